package com.beldano.sdk.util.fastjson;

import com.alibaba.fastjson.JSON;

/**
 * fastjson 的序列化与反序列化入口。
 */
public class FastJsonUtils {

    /** 对象转 JSON 字符串 */
    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    /** JSON 字符串转为 clazz 对象；空串得 null，格式错误抛 JSONException */
    public static <T> T toObj(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
