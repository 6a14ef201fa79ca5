/*
 * Shows a dialog that loads a service-agreement or privacy URL in a WebView, with a single button
 * that closes it. When FloatBallHelper.notInitWebView is set, the URL is blanked, so the call
 * falls into the empty-URL branch: a toast and no dialog.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.WebViewConfigUtil;
import com.tencent.smtt.sdk.WebView;

public class AgreementDialog {

    private BaseDialog agreementDialog;

    public void show(Activity activity, String url) {
        if (FloatBallHelper.notInitWebView) url = "";
        dismiss();
        if (Kits.Empty.check(url)) {
            ToastUtil.toast("链接地址为空");
            return;
        }
        // Landscape gets the wider 400 dp layout.
        int width = Constants.IS_LANDSCAPE ? 400 : 320;
        agreementDialog = new BaseDialog.Builder(activity, "aw_dialog_agreement", getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agree"), view -> dismiss())
                .build();
        agreementDialog.show();
        TextView tvName = agreementDialog.findViewById(ResourceUtil.getId(activity, "tv_name"));
        // Only an exact match with Constants.AGREEMENT_URL gets the agreement title; every other
        // URL, the privacy one included, gets the privacy title.
        tvName.setText(url.equals(Constants.AGREEMENT_URL) ? "服务协议" : "隐私策略");
        WebView webView = agreementDialog.findViewById(ResourceUtil.getId(activity, "webView"));
        WebViewConfigUtil.setWebViewConfig(webView);
        webView.loadUrl(url);
        LogTool.e("url:" + url);
    }

    private void dismiss() {
        if (agreementDialog != null) agreementDialog.dismiss();
    }

}
