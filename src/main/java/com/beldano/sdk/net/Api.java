/*
 * Hands out Retrofit services, cached by interface type and base URL, so each pair is built once.
 * Any service whose domain field is empty uses the manifest address that init read. setDomain
 * replaces the domain fields from the SDK config. Because the URL is part of the cache key, the
 * next lookup after a change builds a fresh service. Every service shares one lazily built
 * OkHttpClient carrying ApiManage's interceptors, and reset discards that client along with the
 * cache.
 */
package com.beldano.sdk.net;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 服务端地址和 Retrofit 接口：首个地址来自 manifest 的 AW_SERVER_URL（IS_SWITCH_IP 时 AW_SWITCH_SERVER_URL），
 * SDK 配置的 domain 设置各域名，未设置的域名用首个地址；地址变化后接口重新创建。
 */
public class Api {

    //SDK 配置下发的域名，未下发时为空串，不带结尾的 "/"
    public static volatile String API_BASE_URL_PHP = "";
    public static volatile String API_BASE_URL_GO = "";
    public static volatile String PAY_URL = "";
    public static volatile String EVENT_URL = "";
    public static volatile String CHANNEL_REPORT = "";

    private static final int TIMEOUT_SECONDS = 15;

    private static volatile String serverUrl = "";
    private static OkHttpClient okHttpClient;
    /**
     * The key joins the interface's class name to its base URL, which ends in a slash. Entries for
     * a replaced URL stay until reset.
     */
    private static final Map<String, Object> services = new HashMap<>();//按 接口名 + 地址

    /** 须在 Constants.IS_SWITCH_IP 确定之后调用。 */
    public static void init() {
        // Read only here, so a change to IS_SWITCH_IP takes effect only when init runs again.
        serverUrl = Kits.Package.getAppMetaData(Constants.IS_SWITCH_IP ? "AW_SWITCH_SERVER_URL" : "AW_SERVER_URL");
        LogTool.e(Constants.LogTag.TAG_OK_HTTP, "服务端地址：" + serverUrl);
    }

    /** SDK 配置到达后设置各域名；domain 为 null 时不做改动。 */
    public static void setDomain(SdkConfigBean.DataBean.DomainBean domain) {
        if (domain == null) {
            return;
        }
        // Every field is replaced, even when its domain value is null; a null becomes "", so that
        // service falls back to serverUrl.
        API_BASE_URL_PHP = trimUrl(domain.API_BASE_URL_PHP);
        API_BASE_URL_GO = trimUrl(domain.API_BASE_URL_GO);
        PAY_URL = trimUrl(domain.PAY_URL);
        EVENT_URL = trimUrl(domain.EVENT_URL);
        CHANNEL_REPORT = trimUrl(domain.CHANNEL_REPORT);
        LogTool.e(Constants.LogTag.TAG_OK_HTTP, "PHP:" + API_BASE_URL_PHP + "，GO:" + API_BASE_URL_GO + "，PAY:" + PAY_URL
                + "，EVENT:" + EVENT_URL + "，CHANNEL_REPORT:" + CHANNEL_REPORT);
    }

    public static ApiService getApiService() {
        return getService(ApiService.class, API_BASE_URL_PHP);
    }

    public static ApiServiceGo getApiServiceGo() {
        return getService(ApiServiceGo.class, API_BASE_URL_GO);
    }

    public static PayService getPayService() {
        return getService(PayService.class, PAY_URL);
    }

    /** 丢弃已建的接口，下次获取时按 ApiManage 当前的拦截器重新创建。 */
    static synchronized void reset() {
        okHttpClient = null;
        services.clear();
    }

    private static synchronized <S> S getService(Class<S> serviceClass, String domainUrl) {
        // An empty domain selects the manifest address; Retrofit requires a base URL ending in
        // "/", hence the appended slash.
        String url = Kits.Empty.check(domainUrl) ? serverUrl : domainUrl;
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        String key = serviceClass.getName() + url;
        Object service = services.get(key);
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(getClient())
                    .addConverterFactory(new FastJsonConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(serviceClass);
            services.put(key, service);
        }
        // The map holds Object, and because the key includes the class name, the stored service
        // always has the requested type.
        return serviceClass.cast(service);
    }

    private static OkHttpClient getClient() {
        // Only called from the synchronized getService, so the lazy check is not raced. Once
        // built, the client is reused until reset.
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            for (Interceptor interceptor : ApiManage.getInterceptors()) {
                builder.addInterceptor(interceptor);
            }
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    private static String trimUrl(String url) {
        // Trims whitespace and strips all trailing slashes, so "api/v1//" becomes "api/v1";
        // getService appends exactly one slash later.
        return url == null ? "" : url.trim().replaceAll("/+$", "");
    }
}
