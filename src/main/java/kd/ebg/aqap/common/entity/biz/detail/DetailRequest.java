/*
 * RoutingTest expects bizType detail to build this; no fields beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.detail;

import kd.ebg.egf.common.entity.base.EBRequest;

public class DetailRequest extends EBRequest {
}
