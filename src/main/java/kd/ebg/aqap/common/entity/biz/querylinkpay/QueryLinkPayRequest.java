/*
 * RoutingTest expects bizType queryLinkpay to build this; no fields beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.querylinkpay;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryLinkPayRequest extends EBRequest {
}
