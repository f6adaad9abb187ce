/*
 * RoutingTest expects bizType cert to build this; no fields beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.cert;

import kd.ebg.egf.common.entity.base.EBRequest;

public class CertRequest extends EBRequest {
}
