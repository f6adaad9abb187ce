/*
 * RoutingTest expects bizType register to build this; no fields beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.register;

import kd.ebg.egf.common.entity.base.EBRequest;

public class RegisterRequest extends EBRequest {
}
