/*
 * RoutingTest expects bizType cancelNotification to build this; nothing beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.cancel;

import kd.ebg.egf.common.entity.base.EBRequest;

public class CurrentAndFixedExRequest extends EBRequest {
}
