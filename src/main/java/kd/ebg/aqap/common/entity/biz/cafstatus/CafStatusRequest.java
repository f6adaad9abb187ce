/*
 * RoutingTest expects bizType updateCurAndFixedStatus to build this; no own fields.
 */
package kd.ebg.aqap.common.entity.biz.cafstatus;

import kd.ebg.egf.common.entity.base.EBRequest;

public class CafStatusRequest extends EBRequest {
}
