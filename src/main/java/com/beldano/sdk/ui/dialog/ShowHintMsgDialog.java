/*
 * Shows a hint dialog whose text comes from its layout, on the activity read from AwSDK.mActivity
 * at call time; the confirm button dismisses it. Each call builds a new dialog, and no earlier one
 * is closed.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ResourceUtil;

/**
 * H5 页面请求的提示弹窗（提示文字在布局中），点击确定关闭。
 */
public class ShowHintMsgDialog {

    private BaseDialog showHintMsgDialog;

    public void show() {
        Activity activity = AwSDK.mActivity;
        showHintMsgDialog = new BaseDialog.Builder(activity, "aw_dialog_show_hint_msg", getClass().getName())
                .widthDp(300)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), view -> showHintMsgDialog.dismiss())
                .build();
        showHintMsgDialog.show();
    }
}
