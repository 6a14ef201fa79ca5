/*
 * Shows a customer-service dialog built from Constants.KEFU_BEAN. It lists each contact field that
 * has a value, with its label, and offers a button that opens the contact link in a browser.
 * Nothing is shown when that config is null; otherwise an app_contact_service event is saved
 * through MMKVUtils before the dialog opens.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 联系客服：配置中的客服电话、QQ、微信和在线客服链接。
 */
public class ServiceDialog {

    private BaseDialog serviceDialog;

    public void show(Activity activity) {
        SdkConfigBean.DataBean.KefuBean kefuBean = Constants.KEFU_BEAN;
        if (kefuBean == null) {
            return;
        }
        MMKVUtils.saveEventData("app_contact_service");
        serviceDialog = new BaseDialog.Builder(activity, "aw_dialog_service", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), view -> serviceDialog.dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_contact"), view -> Kits.App.openBrowser(activity, kefuBean.contact_kefu))
                .build();
        serviceDialog.show();
        // The rows are filled after show. Each empty value hides its row instead of showing a bare
        // label; for example, an empty weixin value hides tv_weixin entirely.
        setItem(activity, "tv_phone", "客服电话：", kefuBean.phone);
        setItem(activity, "tv_qq", "客服QQ：", kefuBean.qq);
        setItem(activity, "tv_weixin", "客服微信：", kefuBean.weixin);
        // The contact button is hidden when no link is configured, so its handler is never reached
        // with an empty address.
        serviceDialog.findViewById(ResourceUtil.getId(activity, "tv_contact"))
                .setVisibility(Kits.Empty.check(kefuBean.contact_kefu) ? View.GONE : View.VISIBLE);
    }

    /**
     * The label is prepended to the value, so a phone value of 123 is shown as the phone label
     * followed by 123.
     */
    private void setItem(Activity activity, String idName, String label, String value) {
        TextView textView = serviceDialog.findViewById(ResourceUtil.getId(activity, idName));
        if (Kits.Empty.check(value)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(label + value);
        }
    }
}
