/*
 * RoutingTest expects bizType buyFinancing to build this; no fields beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.financing.buy;

import kd.ebg.egf.common.entity.base.EBRequest;

public class BuyFinancingRequest extends EBRequest {
}
