/*
 * RoutingTest expects bizType withdrawFromNAcc to build this; nothing beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.withdraw;

import kd.ebg.egf.common.entity.base.EBRequest;

public class CurrentAndFixedExRequest extends EBRequest {
}
