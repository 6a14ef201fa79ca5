/*
 * Supplies Retrofit with a response converter that reads the whole body as a string and parses it
 * with fastjson into the method's declared return type; request bodies are left to other
 * converters.
 */
package com.beldano.sdk.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/** Retrofit 的响应转换：用 fastjson 把 JSON 响应体解析成接口声明的 bean。 */
final class FastJsonConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return body -> {
            try {
                Object result = JSON.parseObject(body.string(), type);
                // A null parse result is thrown as a JSONException, so ApiSubscriber.toNetError
                // reports it as a parse error rather than passing null downstream.
                if (result == null) {
                    throw new JSONException("响应数据为空");
                }
                return result;
            } finally {
                // Closed in finally so the connection is released even when parsing throws.
                body.close();
            }
        };
    }
}
