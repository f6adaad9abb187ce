/*
 * RoutingTest expects bizType bankLoginConfig to build this; nothing beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.bankloginconfig;

import kd.ebg.egf.common.entity.base.EBRequest;

public class BankLoginConfigRequest extends EBRequest {
}
