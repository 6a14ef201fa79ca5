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
 * 悬浮球 H5 页面的文件选择：打开系统选择界面，结果经 AwSDK.onActivityResult 交回页面。
 */
public class WebViewServicePresent {

    public static final int FILE_CHOOSER_REQUEST_CODE = 10010;

    // 页面等待结果的回调，交回结果后清空
    private static ValueCallback<Uri[]> filePathCallback;
    private static ValueCallback<Uri> singleFileCallback;

    public static void init(WebView webView) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                cancelPending();
                filePathCallback = callback;
                String[] acceptTypes = params.getAcceptTypes();
                return openChooser(params.createIntent(), acceptTypes != null && acceptTypes.length > 0 ? acceptTypes[0] : null);
            }

            // X5 内核只选一个文件时走这个旧入口
            @Override
            public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
                cancelPending();
                singleFileCallback = callback;
                openChooser(null, acceptType);
            }
        });
    }

    /**
     * 打不开时把 null 交回页面，页面的 input 才能再次点击。
     */
    private static boolean openChooser(Intent intent, String acceptType) {
        Activity activity = AwSDK.mActivity;
        if (intent == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        }
        try {
            if (!ContextUtil.isDestroy(activity)) {
                activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_CHOOSER_REQUEST_CODE);
                return true;
            }
        } catch (ActivityNotFoundException e) {
            LogTool.e(e);
        }
        cancelPending();
        return false;
    }

    /**
     * 以 null 结束上一次还在等待的选择，否则页面一直在等。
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
            singleFileCallback.onReceiveValue(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
            singleFileCallback = null;
        }
    }
}
