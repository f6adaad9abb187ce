/*
 * RoutingTest expects bizType listBankLogin to build this; nothing beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.listbanklogin;

import kd.ebg.egf.common.entity.base.EBRequest;

public class ListBankLoginRequest extends EBRequest {
}
