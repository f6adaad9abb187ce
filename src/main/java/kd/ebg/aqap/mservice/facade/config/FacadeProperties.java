/*
 * Spring binds these fields from ebg.* properties, and Lombok generates their getters.
 */
package kd.ebg.aqap.mservice.facade.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import lombok.Getter;

// 请求时间戳校验配置, 单位毫秒
@Getter
@Component
public class FacadeProperties {

    /**
     * True when ebg.timeLimitCheck is not set.
     */
    @Value("${ebg.timeLimitCheck:true}")
    private boolean timeLimitCheck;

    // 请求时间早于当前时间的最大间隔
    @Value("${ebg.timeLimit:300000}")
    private long timeLimit;

    // 请求时间晚于当前时间的最大容差
    @Value("${ebg.timeTolerate:60000}")
    private long timeTolerate;
}
