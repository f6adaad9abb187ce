// Replacement for the framework's JSON helper, over fastjson.
package kd.ebg.egf.common.utils;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

    public static <T> T json2Obj(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static String toJsonLine(Object object) {
        return JSON.toJSONString(object);
    }
}
