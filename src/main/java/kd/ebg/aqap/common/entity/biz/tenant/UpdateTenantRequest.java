/*
 * RoutingTest expects bizType UpdateTenant to build this; no fields beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.tenant;

import kd.ebg.egf.common.entity.base.EBRequest;

public class UpdateTenantRequest extends EBRequest {
}
