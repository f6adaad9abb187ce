/*
 * RoutingTest expects bizType openCredit to build this; no fields beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.credit.openCredit;

import kd.ebg.egf.common.entity.base.EBRequest;

public class OpenCreditRequest extends EBRequest {
}
