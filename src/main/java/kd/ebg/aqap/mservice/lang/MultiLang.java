/*
 * Localized messages for gateway refusals: each method loads key MultiLang_N from the
 * ebg-aqap-mservice resources, with the Chinese text as default.
 */
package kd.ebg.aqap.mservice.lang;

import kd.bos.dataentity.resource.ResManager;

public class MultiLang {

    public static String getLimitTip() {
        return ResManager.loadKDString("系统繁忙, 请求已被限流, 请稍后重试。", "MultiLang_0", "ebg-aqap-mservice", new Object[0]);
    }

    public static String getSingleLimitTip() {
        return ResManager.loadKDString("当前租户请求过于频繁, 已被限流, 请稍后重试。", "MultiLang_1", "ebg-aqap-mservice", new Object[0]);
    }

    public static String getTSOverTimeTip(String time) {
        // The %s is filled after localization, so each translation must keep exactly one %s;
        // RulesTest passes \\d+ here to build a regex.
        return String.format(ResManager.loadKDString("请求时间戳超出允许范围, 与服务器时间相差%s毫秒。", "MultiLang_2",
                "ebg-aqap-mservice", new Object[0]), time);
    }

    public static String getSignCheckErrorTip() {
        return ResManager.loadKDString("签名校验失败。", "MultiLang_3", "ebg-aqap-mservice", new Object[0]);
    }

    public static String getEncryptCheckErrorTip() {
        return ResManager.loadKDString("请求数据解密失败或不是合法的JSON。", "MultiLang_4", "ebg-aqap-mservice", new Object[0]);
    }

    public static String getDataEmptyTip() {
        return ResManager.loadKDString("请求数据为空。", "MultiLang_5", "ebg-aqap-mservice", new Object[0]);
    }
}
