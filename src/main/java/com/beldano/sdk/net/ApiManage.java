package com.beldano.sdk.net;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.LogTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络层的公共配置：AwSDKImpl.init 时注册 OkHttp 拦截器（请求与响应日志，标签 aw_okHttp，
 * 只在 LogTool.isDebug 时输出），Api 之后创建的接口都经过它们。
 */
public class ApiManage {

    private static final long MAX_LOG_BODY = 4096;

    private static volatile List<Interceptor> interceptors = Collections.emptyList();

    public static void registerProvider() {
        List<Interceptor> list = new ArrayList<>();
        list.add(new LogInterceptor());
        interceptors = Collections.unmodifiableList(list);
        Api.reset();
    }

    static List<Interceptor> getInterceptors() {
        return interceptors;
    }

    /**
     * 打印请求地址、表单字段、响应码和响应体。
     */
    private static class LogInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (!LogTool.isDebug) {
                return chain.proceed(request);
            }
            StringBuilder sb = new StringBuilder();
            sb.append(request.method()).append(' ').append(request.url());
            if (request.body() instanceof FormBody) {
                FormBody body = (FormBody) request.body();
                for (int i = 0; i < body.size(); i++) {
                    sb.append(i == 0 ? "\n" : "&").append(body.name(i)).append('=').append(body.value(i));
                }
            }
            LogTool.v(Constants.LogTag.TAG_OK_HTTP, sb.toString());
            long start = System.currentTimeMillis();
            Response response = chain.proceed(request);
            LogTool.v(Constants.LogTag.TAG_OK_HTTP, response.code() + " " + request.url() + " ("
                    + (System.currentTimeMillis() - start) + "ms)\n" + response.peekBody(MAX_LOG_BODY).string());
            return response;
        }
    }
}
