package com.beldano.sdk.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 简单的同步 HTTP 工具：以 JSON 体发送 POST 请求并返回状态码，以及拼接签名用的参数串。
 * 须在后台线程调用。
 */
public class HttpUtil {

    /** 连接与读取超时（毫秒） */
    private static final int TIMEOUT = 15000;

    /**
     * 发送 JSON POST 请求，header 为调用方签好的值，放在 "Authorization" 请求头里。
     *
     * @return HTTP 状态码，如 "200"；连接失败时为错误描述
     */
    public static String sendPost(String url, String header, String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            if (header != null) {
                conn.setRequestProperty("Authorization", header);
            }
            byte[] body = (json == null ? "" : json).getBytes(StandardCharsets.UTF_8);
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            // 读完响应体，连接才能被复用
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buf = new byte[1024];
                    while (stream.read(buf) != -1) {
                        // 丢弃响应体
                    }
                }
            }
            return String.valueOf(code);
        } catch (Exception e) {
            return "error: " + e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 发送不带签名头的 JSON POST 请求。
     *
     * @return HTTP 状态码，如 "200"；连接失败时为错误描述
     */
    public static String sendPost(String url, String json) {
        return sendPost(url, null, json);
    }

    /**
     * 按 map 的迭代顺序拼成 key1=value1&key2=value2，null 值记为空串。
     */
    public static String getParamStr(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        if (map == null) {
            return "";
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object value = entry.getValue();
            sb.append(entry.getKey()).append('=').append(value == null ? "" : value);
        }
        return sb.toString();
    }
}
