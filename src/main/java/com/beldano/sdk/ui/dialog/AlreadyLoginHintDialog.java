/*
 * Shows a fixed-width notice with the stored user's account name and an icon for how they logged
 * in. The dialog registers no click handlers and consumes the back key, so it stays up until the
 * caller closes the BaseDialog that show returns.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

public class AlreadyLoginHintDialog {

    private BaseDialog alreadyLoginHintDialog;

    public BaseDialog show(Activity activity) {
        dismiss();
        alreadyLoginHintDialog = new BaseDialog.Builder(activity, "aw_dialog_already_login_hint", getClass().getName())
                .widthDp(300)
                .build();
        alreadyLoginHintDialog.show();
        // Returning true for KEYCODE_BACK consumes it, so back cannot close this dialog; other
        // keys pass through.
        alreadyLoginHintDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        ImageView ivHead = alreadyLoginHintDialog.findViewById(ResourceUtil.getId(activity, "iv_head"));
        TextView tvAccount = alreadyLoginHintDialog.findViewById(ResourceUtil.getId(activity, "tv_account"));
        LoginResultBean.DataBean info = MMKVUtils.getUserInfo();
        // With no stored user, the layout's default text and image are left as they are.
        if (info != null) {
            String show = info.show_account;
            // Prefers show_account and falls back to the raw account when show_account is empty.
            tvAccount.setText(Kits.Empty.check(show) ? info.account : show);
            // A type other than the three handled below leaves the default head image.
            if (!Kits.Empty.check(info.type)) {
                switch (info.type) {
                    case "LOGIN_USER":
                        ivHead.setImageResource(ResourceUtil.getMipmapId(activity, "aw_icon_account_user_selected"));
                        break;
                    case "LOGIN_PHONE":
                        ivHead.setImageResource(ResourceUtil.getMipmapId(activity, "aw_icon_account_phone_selected"));
                        break;
                    case "LOGIN_VISITOR":
                        ivHead.setImageResource(ResourceUtil.getMipmapId(activity, "aw_icon_account_visitor_selected"));
                        break;
                }
            }
        }
        return alreadyLoginHintDialog;
    }

    private void dismiss() {
        if (alreadyLoginHintDialog != null) alreadyLoginHintDialog.dismiss();
    }

}
