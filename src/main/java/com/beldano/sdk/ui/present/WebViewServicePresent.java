package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.LogTool;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 悬浮球 H5 页面（X5 WebView）的文件选择：页面里的 &lt;input type=file&gt; 打开系统的选择界面，
 * 选中的结果经游戏 Activity 的 onActivityResult（AwSDK.onActivityResult 转到这里）交回页面。
 */
public class WebViewServicePresent {

    /**
     * 打开文件选择界面时用的 requestCode，onActivityResult 只处理它。
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 10010;

    /**
     * 页面等待结果的回调，同一时刻只有一个；交回结果（或取消时交回 null）后清空。
     */
    private static ValueCallback<Uri[]> filePathCallback;
    private static ValueCallback<Uri> singleFileCallback;

    public static void init(WebView webView) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                cancelPending();
                filePathCallback = callback;
                Intent intent = params != null ? params.createIntent() : null;
                return openChooser(intent, params != null && params.getAcceptTypes() != null && params.getAcceptTypes().length > 0
                        ? params.getAcceptTypes()[0] : null);
            }

            /**
             * X5 内核只给出一个文件时走这个旧入口。
             */
            @Override
            public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
                cancelPending();
                singleFileCallback = callback;
                openChooser(null, acceptType);
            }
        });
    }

    /**
     * intent 为 null 时按 acceptType（为空则任意类型）打开可读文件的选择；打不开时把 null 交回页面，
     * 页面的 input 才能再次点击。
     */
    private static boolean openChooser(Intent intent, String acceptType) {
        Activity activity = AwSDK.mActivity;
        if (intent == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        }
        if (ContextUtil.isDestroy(activity)) {
            cancelPending();
            return false;
        }
        try {
            activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_CHOOSER_REQUEST_CODE);
            return true;
        } catch (ActivityNotFoundException e) {
            LogTool.e(e);
            cancelPending();
            return false;
        }
    }

    /**
     * 上一次选择还没有结果时先以 null 结束它，否则页面一直在等待。
     */
    private static void cancelPending() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (singleFileCallback != null) {
            singleFileCallback.onReceiveValue(null);
            singleFileCallback = null;
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE) {
            return;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
        if (singleFileCallback != null) {
            Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
            singleFileCallback.onReceiveValue(uri);
            singleFileCallback = null;
        }
    }
}
