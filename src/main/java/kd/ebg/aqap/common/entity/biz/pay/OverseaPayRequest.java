/*
 * Built for bizType overseaPay, which EBAsyncServiceImpl dispatches in the background.
 */
package kd.ebg.aqap.common.entity.biz.pay;

import kd.ebg.egf.common.entity.base.EBRequest;

public class OverseaPayRequest extends EBRequest {
}
