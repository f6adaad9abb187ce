/*
 * RoutingTest expects bizType ebgParam to build this; no fields beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.param;

import kd.ebg.egf.common.entity.base.EBRequest;

public class ParamRequest extends EBRequest {
}
