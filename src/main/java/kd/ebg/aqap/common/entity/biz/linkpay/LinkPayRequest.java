/*
 * Built for bizType linkpay, which EBAsyncServiceImpl dispatches in the background.
 */
package kd.ebg.aqap.common.entity.biz.linkpay;

import kd.ebg.egf.common.entity.base.EBRequest;

public class LinkPayRequest extends EBRequest {
}
