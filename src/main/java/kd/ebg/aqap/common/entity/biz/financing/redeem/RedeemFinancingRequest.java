/*
 * RoutingTest expects bizType redeemFinancing to build this; nothing beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.financing.redeem;

import kd.ebg.egf.common.entity.base.EBRequest;

public class RedeemFinancingRequest extends EBRequest {
}
