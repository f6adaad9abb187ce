/*
 * RoutingTest expects bizType queryCredit to build this; no fields beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.credit;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryCreditRequest extends EBRequest {
}
