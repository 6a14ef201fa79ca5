/*
 * Static wrappers that pass straight to fastjson's JSON class, for object to string and back, with
 * no extra options.
 */
package com.beldano.sdk.util.fastjson;

import com.alibaba.fastjson.JSON;

/** fastjson 的序列化与反序列化入口。 */
public class FastJsonUtils {

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    public static <T> T toObj(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
