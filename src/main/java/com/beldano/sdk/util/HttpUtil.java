package com.beldano.sdk.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** 同步 HTTP 工具（须在后台线程调用）：JSON POST 返回状态码，以及拼接签名用的参数串。 */
public class HttpUtil {

    private static final int TIMEOUT_MS = 15000;

    /** 发送 JSON POST，header 非 null 时放在 "Authorization" 请求头里；返回 HTTP 状态码如 "200"，连接失败时为错误描述。 */
    public static String sendPost(String url, String header, String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            if (header != null) {
                conn.setRequestProperty("Authorization", header);
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write((json == null ? "" : json).getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // 读完响应体，连接才能被复用
            try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                byte[] buf = new byte[1024];
                while (in != null && in.read(buf) != -1) {
                    // 丢弃响应体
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

    public static String sendPost(String url, String json) {
        return sendPost(url, null, json);
    }

    /** 按 map 的迭代顺序拼成 key1=value1&key2=value2，null 值记为空串。 */
    public static String getParamStr(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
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
