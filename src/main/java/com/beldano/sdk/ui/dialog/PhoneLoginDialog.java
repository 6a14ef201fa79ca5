/*
 * Phone login dialog with two modes: verification code and password. show() builds the dialog,
 * then looks up its views into fields and starts in code mode. The selected state of btVerifyLogin
 * is the mode flag that tv_login reads. Login checks the phone number, then either the code or the
 * password, applies a fast-click guard and calls LoginRegisterPresent.login with "LOGIN_PHONE" or
 * "LOGIN_PHONE_PWD". sendVerify asks the server for a code and starts sendVerifyCodeUtil on
 * success. The click lambdas read the view fields, which are set only after build() and show(), so
 * they rely on show() having finished.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * 手机号登录/注册
 */
public class PhoneLoginDialog {

    //输入手机号和密码账号
    private EditText etPhone;
    private EditText etPw;
    private EditText etVerify;
    private Button btVerifyLogin;
    private Button btPdLogin;
    private ImageView ivShow;
    /**
     * Replaced on every show(); dismiss() closes the earlier one first.
     */
    private BaseDialog phoneLoginDialog;
    /**
     * 是否显示密码明文
     */
    private boolean isShow;
    /**
     * Shared framework instances that iv_show swaps on etPw to show or mask the password.
     */
    private final HideReturnsTransformationMethod showMethod = HideReturnsTransformationMethod.getInstance();
    private final TransformationMethod hideMethod = PasswordTransformationMethod.getInstance();
    /**
     * Wraps tv_send and is created on every show(); sendVerify calls its send() only after the
     * server accepts the request.
     */
    private SendVerifyCodeUtil sendVerifyCodeUtil;
    /**
     * Containers for the code input and the password input; selectLoginType shows one and hides
     * the other.
     */
    private RelativeLayout rlVerifyLayout;
    private RelativeLayout rlPwLayout;

    public void show(Activity activity) {
        dismiss();

        phoneLoginDialog = new BaseDialog.Builder(activity, "aw_dialog_phone_login", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agreement"), v -> new AgreementDialog().show(activity, Constants.AGREEMENT_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), v -> new AgreementDialog().show(activity, Constants.PRIVACY_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), v -> sendVerify(activity))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_login"), v -> {
                    // The phone number is checked first in both modes; a failed Kits.checkPhone
                    // stops the login.
                    String phone = etPhone.getText().toString();
                    if (!Kits.checkPhone(phone)) {
                        return;
                    }
                    // The selected state of btVerifyLogin decides the mode: selected means code
                    // login, otherwise password login.
                    if (btVerifyLogin.isSelected()) {
                        String verifyCode = etVerify.getText().toString();
                        if (!Kits.checkVerifyCode(verifyCode)) {
                            return;
                        }
                        // The fast-click guard runs only after the input passes its checks.
                        if (ClickUtils.isFastClick()) {
                            LogTool.e("登录防爆点击");
                            return;
                        }
                        // Code mode passes the phone number third and the code fourth; the other
                        // arguments are null.
                        LoginRegisterPresent.login(null, null, phone, verifyCode, "LOGIN_PHONE");
                    } else {
                        String pw = etPw.getText().toString();
                        if (!Kits.checkPW(pw)) {
                            return;
                        }
                        if (ClickUtils.isFastClick()) {
                            LogTool.e("登录防爆点击");
                            return;
                        }
                        // Password mode passes the MD5 hash of the password second and the phone
                        // number third, so the plain password is never sent.
                        LoginRegisterPresent.login(null, MD5Util.md5Encode(pw), phone, null, "LOGIN_PHONE_PWD");
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "bt_verify_login"), v -> {
                    // Tapping the tab that is already active does nothing.
                    if (btVerifyLogin.isSelected()) {
                        return;
                    }
                    // This shows the code input and hides the password input.
                    selectLoginType(activity, true, "aw_theme_color", false, "aw_color_5d5d5d", View.VISIBLE, View.GONE);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "bt_pd_login"), v -> {
                    if (btPdLogin.isSelected()) {
                        return;
                    }
                    // Opposite of the code tab: shows the password input, hides the code input and
                    // swaps the two tab colours.
                    selectLoginType(activity, false, "aw_color_5d5d5d", true, "aw_theme_color", View.GONE, View.VISIBLE);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_show"), v -> {
                    // Each tap flips isShow and applies the matching transformation; setSelection
                    // then keeps the cursor at the end of the text.
                    isShow = !isShow;
                    etPw.setTransformationMethod(isShow ? showMethod : hideMethod);
                    etPw.setSelection(etPw.getText().length());
                    // The icon follows isShow, so it always matches how the password is shown.
                    ivShow.setImageResource(ResourceUtil.getMipmapId(activity, isShow ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
                })
                .build();

        phoneLoginDialog.show();

        TextView tvAnd = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_and"));
        TextView tvPrivacy = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_privacy"));
        if (Kits.Empty.check(Constants.PRIVACY_URL)) {
            tvAnd.setVisibility(View.GONE);
            tvPrivacy.setVisibility(View.GONE);
        }

        etPhone = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        etVerify = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "et_verify"));
        TextView tvSend = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        sendVerifyCodeUtil = new SendVerifyCodeUtil(tvSend);
        ivShow = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_show"));
        etPw = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "et_pw"));
        // The password starts masked, matching the hint icon.
        etPw.setTransformationMethod(hideMethod);
        btVerifyLogin = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "bt_verify_login"));
        btPdLogin = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "bt_pd_login"));
        rlVerifyLayout = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "rl_verify_layout"));
        rlPwLayout = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "rl_pw_layout"));

        // Every show() opens in code mode, and this sets the btVerifyLogin flag that tv_login
        // reads.
        selectLoginType(activity, true, "aw_theme_color", false, "aw_color_5d5d5d", View.VISIBLE, View.GONE);
    }

    /**
     * Callers pass a matching set of values, with one tab selected in the theme colour and its
     * input visible; the method itself does not check that they agree.
     */
    public void selectLoginType(Activity activity, boolean verifySelected, String verifyColorName,
                                boolean pwSelected, String pwColorName, int verifyVisibility, int pwVisibility) {
        btVerifyLogin.setSelected(verifySelected);
        btVerifyLogin.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, verifyColorName)));
        btPdLogin.setSelected(pwSelected);
        btPdLogin.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, pwColorName)));
        rlVerifyLayout.setVisibility(verifyVisibility);
        rlPwLayout.setVisibility(pwVisibility);
    }

    /**
     * 发送验证码
     */
    private void sendVerify(Activity activity) {
        // The same phone check as login runs first, so an invalid number sends no request.
        String phone = etPhone.getText().toString();
        if (!Kits.checkPhone(phone)) {
            return;
        }

        // "login" is the purpose passed along with the phone number when the code is requested.
        HttpClient.sendVerifyCodePhoneRegister(activity, phone, "login", new BaseHttpListener<BaseHttpResult>() {
            @Override
            public void onNext(BaseHttpResult baseHttpResult) {
                super.onNext(baseHttpResult);
                // The resend control is started only after the server reports success, so a failed
                // request leaves tv_send unchanged.
                PhoneLoginDialog.this.sendVerifyCodeUtil.send();
                ToastUtil.toast("验证码已发送");
            }
        });
    }


    /**
     * Does nothing before the first show().
     */
    private void dismiss() {
        if (phoneLoginDialog != null) {
            phoneLoginDialog.dismiss();
        }
    }
}
