/*
 * Static registry of custom business types keyed by bizType, shared across threads.
 */
package kd.ebg.aqap.mservice.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("rawtypes")
public class CustomizeService {

    // 定制业务: bizType -> {"requestClass": 请求类}, 由定制代码注册, 经服务customize处理
    public static final Map<String, Map<String, Class>> customizeMethodCache = new ConcurrentHashMap<>();
}
