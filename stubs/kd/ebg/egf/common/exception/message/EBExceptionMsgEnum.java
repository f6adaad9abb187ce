// Replacement for the framework's error texts.
package kd.ebg.egf.common.exception.message;

import kd.bos.dataentity.resource.ResManager;

public enum EBExceptionMsgEnum {

    TENANT_MATCH_ERROR("当前租户[%s]与请求租户不匹配。");

    private final String errorMsg;

    EBExceptionMsgEnum(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg(Object... args) {
        return String.format(ResManager.loadKDString(errorMsg, "EBExceptionMsgEnum_" + ordinal(), "ebg-egf-common", new Object[0]), args);
    }
}
