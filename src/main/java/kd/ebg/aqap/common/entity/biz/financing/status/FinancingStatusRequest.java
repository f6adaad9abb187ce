/*
 * RoutingTest expects bizType updateFinancingStatus to build this; nothing beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.financing.status;

import kd.ebg.egf.common.entity.base.EBRequest;

public class FinancingStatusRequest extends EBRequest {
}
