/*
 * Response codes the gateway returns, each with a Chinese default message that is localized when
 * read.
 */
package kd.ebg.aqap.common.front.api.biz;

import kd.bos.dataentity.resource.ResManager;

public enum EBResponseCode {

    BIZ_SUCCESS("0000", "业务处理成功"),
    BIZ_ERROR("1001", "业务处理失败"),
    BASE_ERROR("1002", "前置处理失败"),
    DUBBO_ERROR("1003", "业务服务调用异常"),
    SECURITY_ERROR("1004", "安全校验失败");

    private final String responseCode;
    private final String responseMessage;

    EBResponseCode(String responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        // The resource key is built from ordinal(), so inserting or reordering constants changes
        // which stored translation each constant gets.
        return ResManager.loadKDString(responseMessage, "EBResponseCode_" + ordinal(), "ebg-aqap-common", new Object[0]);
    }
}
