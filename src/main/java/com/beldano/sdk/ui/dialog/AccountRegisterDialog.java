/*
 * Shows the account-and-password registration dialog, wires its back, agreement, privacy,
 * password-visibility and register clicks, then looks up the input views once it is shown. The
 * register click checks the typed account and password. If they pass, it calls
 * LoginRegisterPresent.register as a LOGIN_USER registration, with the password run through
 * MD5Util.md5Encode. The click lambdas read etAccount, etPW and ivShow, which are only assigned
 * after show() has displayed the dialog, so they depend on clicks arriving after that.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class AccountRegisterDialog {

    private BaseDialog accountRegisterDialog;
    private EditText etAccount;
    private EditText etPW;
    private ImageView ivShow;
    /**
     * Tracks whether the password is currently shown as plain text; the eye icon flips it and each
     * show resets it.
     */
    private boolean isShow;
    private final HideReturnsTransformationMethod showMethod = HideReturnsTransformationMethod.getInstance();
    private final TransformationMethod hideMethod = PasswordTransformationMethod.getInstance();

    public void show(Activity activity) {
        MMKVUtils.saveEventData("app_register_account");
        // Closes only the dialog this same instance opened earlier; another AccountRegisterDialog
        // instance keeps its own.
        dismiss();
        accountRegisterDialog = new BaseDialog.Builder(activity, "aw_dialog_account_register", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), view -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agreement"), view -> new AgreementDialog().show(activity, Constants.AGREEMENT_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), view -> new AgreementDialog().show(activity, Constants.PRIVACY_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_show"), view -> {
                    isShow = !isShow;
                    etPW.setTransformationMethod(isShow ? showMethod : hideMethod);
                    // Puts the cursor back at the end of the text, since swapping the
                    // transformation method can move it.
                    etPW.setSelection(etPW.getText().length());
                    ivShow.setImageResource(ResourceUtil.getMipmapId(activity, isShow ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_register"), view -> {
                    String account = etAccount.getText().toString();
                    String pw = etPW.getText().toString();
                    if (Kits.Empty.check(account)) {
                        ToastUtil.toast("请输入账号");
                        return;
                    }
                    // The account must be at least four characters: "abc" is rejected here, while
                    // "abcd" goes on to the password check.
                    if (account.length() < 4) {
                        ToastUtil.toast("账号长度至少4位");
                        return;
                    }
                    // Registration only proceeds when Kits.checkPW accepts the password; otherwise
                    // the click ends with nothing sent from here.
                    if (Kits.checkPW(pw)) {
                        if (ClickUtils.isFastClick()) {
                            LogTool.e("快速登录防爆点击");
                            return;
                        }
                        LoginRegisterPresent.register(account, MD5Util.md5Encode(pw), null, null, "LOGIN_USER");
                    }
                })
                .build();
        accountRegisterDialog.show();
        TextView tvAnd = accountRegisterDialog.findViewById(ResourceUtil.getId(activity, "tv_and"));
        TextView tvPrivacy = accountRegisterDialog.findViewById(ResourceUtil.getId(activity, "tv_privacy"));
        // With no privacy URL configured, the privacy link and the tv_and text beside it are
        // hidden, leaving only the agreement link.
        if (Kits.Empty.check(Constants.PRIVACY_URL)) {
            tvAnd.setVisibility(View.GONE);
            tvPrivacy.setVisibility(View.GONE);
        }
        etAccount = accountRegisterDialog.findViewById(ResourceUtil.getId(activity, "et_account"));
        etPW = accountRegisterDialog.findViewById(ResourceUtil.getId(activity, "et_pw"));
        ivShow = accountRegisterDialog.findViewById(ResourceUtil.getId(activity, "iv_show"));
        // Starts masked, with isShow back to false to match.
        isShow = false;
        etPW.setTransformationMethod(hideMethod);
    }

    private void dismiss() {
        if (accountRegisterDialog != null) accountRegisterDialog.dismiss();
    }

}
