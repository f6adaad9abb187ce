/*
 * Built for background pay and for synchronous mockPayTest; no own fields.
 */
package kd.ebg.aqap.common.entity.biz.pay;

import kd.ebg.egf.common.entity.base.EBRequest;

public class PayRequest extends EBRequest {
}
