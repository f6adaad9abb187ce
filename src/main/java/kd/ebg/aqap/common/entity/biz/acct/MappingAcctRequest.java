/*
 * RoutingTest expects bizType syncMappedAcct to build this; no fields beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.acct;

import kd.ebg.egf.common.entity.base.EBRequest;

public class MappingAcctRequest extends EBRequest {
}
