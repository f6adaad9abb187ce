/*
 * RoutingTest expects bizType syncBankLogin to build this; nothing beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.syncbanklogin;

import kd.ebg.egf.common.entity.base.EBRequest;

public class SyncBankLoginRequest extends EBRequest {
}
