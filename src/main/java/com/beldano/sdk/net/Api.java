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
 * 服务端地址和 Retrofit 接口。首个地址来自 manifest 的 meta-data AW_SERVER_URL
 * （Constants.IS_SWITCH_IP 时为 AW_SWITCH_SERVER_URL），SDK 配置到达后由 setDomain 设置各域名；
 * 某个域名未设置时对应接口使用首个地址。地址变化后接口按新地址重新创建。
 */
public class Api {

    //SDK 配置下发的域名，未下发时为空串；不带结尾的 "/"
    public static volatile String API_BASE_URL_PHP = "";
    public static volatile String API_BASE_URL_GO = "";
    public static volatile String PAY_URL = "";
    public static volatile String EVENT_URL = "";
    public static volatile String CHANNEL_REPORT = "";

    private static final String META_SERVER_URL = "AW_SERVER_URL";
    private static final String META_SWITCH_SERVER_URL = "AW_SWITCH_SERVER_URL";
    private static final int TIMEOUT_SECONDS = 15;

    private static volatile String serverUrl = "";
    private static OkHttpClient okHttpClient;
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static final Map<Class<?>, String> serviceUrls = new HashMap<>();

    /**
     * 读取 manifest 中的首个服务端地址，须在 Constants.IS_SWITCH_IP 确定之后调用。
     */
    public static void init() {
        serverUrl = Kits.Package.getAppMetaData(Constants.IS_SWITCH_IP ? META_SWITCH_SERVER_URL : META_SERVER_URL);
        LogTool.e(Constants.LogTag.TAG_OK_HTTP, "服务端地址：" + serverUrl);
    }

    /**
     * 用 SDK 配置的 domain（SdkConfigBean.DataBean.domain）设置各域名，SDKConfigPresent 在配置到达后调用。
     * 空的域名保持为空，对应接口继续使用首个地址；domain 为 null 时不做改动。
     */
    public static void setDomain(SdkConfigBean.DataBean.DomainBean domain) {
        if (domain == null) {
            return;
        }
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

    /**
     * 丢弃已建的 OkHttpClient 和接口，下次获取时按 ApiManage 当前的拦截器重新创建。
     */
    static synchronized void reset() {
        okHttpClient = null;
        services.clear();
        serviceUrls.clear();
    }

    private static synchronized <S> S getService(Class<S> serviceClass, String domainUrl) {
        String url = Kits.Empty.check(domainUrl) ? serverUrl : domainUrl;
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        Object service = services.get(serviceClass);
        if (service == null || !url.equals(serviceUrls.get(serviceClass))) {
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(getClient())
                    .addConverterFactory(new FastJsonConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(serviceClass);
            services.put(serviceClass, service);
            serviceUrls.put(serviceClass, url);
        }
        return serviceClass.cast(service);
    }

    private static OkHttpClient getClient() {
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
        if (url == null) {
            return "";
        }
        String trimmed = url.trim();
        while (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed;
    }
}
