/*
 * RoutingTest expects bizType bankLoginDetail to build this; nothing beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.banklogindetail;

import kd.ebg.egf.common.entity.base.EBRequest;

public class BankLoginDetailRequest extends EBRequest {
}
