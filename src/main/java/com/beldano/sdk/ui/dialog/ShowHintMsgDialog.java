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
    private final Activity activity = AwSDK.mActivity;

    public void show() {
        dismiss();
        showHintMsgDialog = new BaseDialog.Builder(activity, "aw_dialog_show_hint_msg", getClass().getName())
                .widthDp(300)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), view -> dismiss())
                .build();
        showHintMsgDialog.show();
    }

    private void dismiss() {
        if (showHintMsgDialog != null) {
            showHintMsgDialog.dismiss();
        }
    }
}
