/*
 * Holds the interceptor list that the network layer reads. registerProvider replaces it with one
 * logging interceptor and then calls Api.reset, and getInterceptors hands the current list to
 * callers in the same package. The interceptor logs each request's method, URL and form fields,
 * then the status, elapsed time and the start of the body, but only while LogTool.isDebug is set.
 */
package com.beldano.sdk.net;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.LogTool;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** 网络层的公共配置：AwSDKImpl.init 时注册 OkHttp 日志拦截器（只在 LogTool.isDebug 时输出）。 */
public class ApiManage {

    /**
     * Starts empty until registerProvider runs; volatile so a thread reading it after registration
     * sees the new list.
     */
    private static volatile List<Interceptor> interceptors = Collections.emptyList();

    public static void registerProvider() {
        // Replaced rather than appended to, so calling this twice still leaves exactly one logging
        // interceptor.
        interceptors = Collections.singletonList(new LogInterceptor());
        Api.reset();
    }

    static List<Interceptor> getInterceptors() {
        return interceptors;
    }

    private static class LogInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The flag is checked on every request, so switching it takes effect without
            // registering again.
            if (!LogTool.isDebug) {
                return chain.proceed(request);
            }
            StringBuilder sb = new StringBuilder();
            sb.append(request.method()).append(' ').append(request.url());
            if (request.body() instanceof FormBody) {
                FormBody body = (FormBody) request.body();
                for (int i = 0; i < body.size(); i++) {
                    // Fields start on a new line joined by '&'; for fields a=1 and b=2 the log
                    // line reads a=1&b=2.
                    sb.append(i == 0 ? "\n" : "&").append(body.name(i)).append('=').append(body.value(i));
                }
            }
            LogTool.v(Constants.LogTag.TAG_OK_HTTP, sb.toString());
            long start = System.currentTimeMillis();
            Response response = chain.proceed(request);
            // peekBody copies at most 4096 bytes and leaves the original body unread, so the
            // converter can still parse it.
            LogTool.v(Constants.LogTag.TAG_OK_HTTP, response.code() + " " + request.url() + " ("
                    + (System.currentTimeMillis() - start) + "ms)\n" + response.peekBody(4096).string());
            return response;
        }
    }
}
