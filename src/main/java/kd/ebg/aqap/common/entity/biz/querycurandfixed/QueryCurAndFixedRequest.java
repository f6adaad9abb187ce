/*
 * RoutingTest expects bizType queryCurrentAndFixed to build this; nothing beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.querycurandfixed;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryCurAndFixedRequest extends EBRequest {
}
