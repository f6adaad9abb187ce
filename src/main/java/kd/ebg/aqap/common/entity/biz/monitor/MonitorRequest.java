/*
 * RoutingTest expects bizType ping to build this; no fields beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.monitor;

import kd.ebg.egf.common.entity.base.EBRequest;

public class MonitorRequest extends EBRequest {
}
