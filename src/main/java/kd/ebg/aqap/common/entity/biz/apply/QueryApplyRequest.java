/*
 * RoutingTest expects bizType queryApply to build this; no fields beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.apply;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryApplyRequest extends EBRequest {
}
