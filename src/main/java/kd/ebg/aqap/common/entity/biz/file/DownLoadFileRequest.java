/*
 * RoutingTest expects bizType downloadBankFile to build this; nothing beyond EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.file;

import kd.ebg.egf.common.entity.base.EBRequest;

public class DownLoadFileRequest extends EBRequest {
}
