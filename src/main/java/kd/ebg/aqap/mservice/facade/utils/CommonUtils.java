/*
 * Reformats a JSON string for display.
 */
package kd.ebg.aqap.mservice.facade.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class CommonUtils {

    public static String prettyJson(String json) {
        // OrderedField keeps keys in input order; invalid JSON makes fastjson throw.
        return JSON.toJSONString(JSON.parse(json, Feature.OrderedField), SerializerFeature.PrettyFormat);
    }
}
