/*
 * RoutingTest expects bizType updatePayStatus to build this; nothing beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.paystatus;

import kd.ebg.egf.common.entity.base.EBRequest;

public class PayStatusRequest extends EBRequest {
}
