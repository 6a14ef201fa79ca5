/*
 * Applies one fixed set of X5 WebView settings to the given view: JavaScript, DOM storage and
 * database on, page zoom and both scroll bars off, and media allowed to play without a user
 * gesture.
 */
package com.beldano.sdk.util;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/** SDK 内 H5 页面（悬浮球页面、协议页）的 X5 WebView 通用设置。 */
public class WebViewConfigUtil {

    /** 须在 loadUrl 之前调用。 */
    public static void setWebViewConfig(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // LOAD_DEFAULT lets the HTTP cache headers decide whether a cached copy is used.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultTextEncodingName("utf-8");
        // Wide viewport with overview mode follows the page's viewport meta tag and scales a wider
        // page down to the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // https 页面中允许加载 http 资源（图片等）
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }
}
