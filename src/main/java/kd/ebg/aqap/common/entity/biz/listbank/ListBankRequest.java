/*
 * RoutingTest expects bizType listBank to build this; no fields beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.listbank;

import kd.ebg.egf.common.entity.base.EBRequest;

public class ListBankRequest extends EBRequest {
}
