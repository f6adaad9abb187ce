/*
 * Logs incoming service requests: a short summary at info level and the whole request at debug
 * level.
 */
package kd.ebg.aqap.mservice.facade.utils;

import kd.ebg.egf.common.entity.service.EBServiceRequest;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.JsonUtil;

public class LogUtil {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(LogUtil.class);

    public static void infoRequest(EBServiceRequest request) {
        // Only header fields are logged here; data and sign are left out.
        logger.info("收到请求: 租户 {}, 业务类型 {}, 版本 {}, 时间戳 {}", request.getCustomerID(), request.getBizType(),
                request.getVersion(), request.getTimestamp());
    }

    public static void debugRequest(EBServiceRequest request) {
        // Writes the whole request, data and sign included, on one line.
        logger.debug("请求报文: {}", JsonUtil.toJsonLine(request));
    }
}
