/*
 * RoutingTest expects bizType openCreditQuery to build this; no fields beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.credit.queryOpenCredit;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryOpenCreditRequest extends EBRequest {
}
