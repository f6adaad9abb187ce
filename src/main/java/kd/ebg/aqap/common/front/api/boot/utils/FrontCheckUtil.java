/*
 * Static checks on an incoming service request: a required bizType and a timestamp kept within a
 * window.
 */
package kd.ebg.aqap.common.front.api.boot.utils;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.entity.service.EBServiceRequest;
import kd.ebg.egf.common.exception.EBSecurityException;
import kd.ebg.egf.common.utils.string.StringUtils;

public class FrontCheckUtil {

    public static void checkRequest(EBServiceRequest request) {
        // A null or empty bizType throws EBSecurityException with a localized message.
        if (StringUtils.isEmpty(request.getBizType()))
            throw new EBSecurityException(ResManager.loadKDString("请求缺少业务类型bizType。", "FrontCheckUtil_0",
                    "ebg-aqap-common", new Object[0]));
    }

    // 请求时间不早于当前时间timeLimit毫秒, 不晚于当前时间timeTolerate毫秒
    public static boolean checkTimeLimited(EBServiceRequest request, long timeLimit, long timeTolerate) {
        // With limits 300000 and 60000, a timestamp 30000 ms ahead gives elapsed -30000 and
        // passes; 600000 ms behind or ahead fails.
        long elapsed = System.currentTimeMillis() - request.getTimestamp();
        return elapsed <= timeLimit && -elapsed <= timeTolerate;
    }
}
