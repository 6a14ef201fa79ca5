/*
 * Shows a phone-binding dialog that takes a phone number and a verification code, in one of two
 * modes: a WeChat first-login mode or an ordinary bind for the current account. show builds the
 * dialog and wires the close, send and bind buttons. sendVerify requests a code and starts the
 * send-button countdown only after the request succeeds. bindPhone either logs in through
 * LoginRegisterPresent with the openId or calls HttpClient.bindPhone with the stored token. The
 * field views and SendVerifyCodeUtil are set in show, so both request methods rely on show having
 * run first.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

public class BindPhoneDialog {
    private EditText etPhone;
    private EditText etVerifyCode;
    private SendVerifyCodeUtil sendVerifyCodeUtil;
    private BaseDialog bindPhoneDialog;

    /**
     * Read once when the object is created, so the dialog, resource lookups and requests all use
     * whichever Activity AwSDK held at that moment.
     */
    private final Activity activity = AwSDK.mActivity;

    public void show() {
        // Ordinary account binding: not the WeChat mode, so no openId is needed.
        show(false, null);
    }

    public void show(boolean isWeChatLogin, String openId) {
        // Closes a dialog left from an earlier show on this same object before the field is
        // replaced, so two dialogs are not stacked.
        dismiss();
        bindPhoneDialog = new BaseDialog.Builder(activity, "aw_dialog_bind_phone", getClass().getName()).widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), view -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), view -> sendVerify(isWeChatLogin))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_bind"), view -> bindPhone(activity, isWeChatLogin, openId))
                .build();
        bindPhoneDialog.show();

        etPhone = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        etVerifyCode = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "et_verify"));
        TextView tvSend = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        // Wraps the send button; its send() is called only from a successful code request in
        // sendVerify.
        sendVerifyCodeUtil = new SendVerifyCodeUtil(tvSend);

        if (isWeChatLogin) {
            // 微信登录时，顶部提示文案需要更改一下，同时不显示关闭按钮，屏蔽返回键
            TextView tvHint = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "tv_hint"));
            tvHint.setText("首次微信登录，需要您绑定手机号");
            ImageView ivClose = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "iv_close"));
            // INVISIBLE hides the close button but keeps its space in the layout.
            ivClose.setVisibility(View.INVISIBLE);
            // Returning true for KEYCODE_BACK consumes the key, so in WeChat mode neither the
            // close button nor back can close the dialog; other keys pass through.
            bindPhoneDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerify(boolean isWeChatLogin) {
        String phone = etPhone.getText().toString();
        // An invalid number ends the call with no request sent.
        if (!Kits.checkPhone(phone)) {
            return;
        }
        HttpClient.sendVerifyCodeBindPhone(activity, isWeChatLogin, phone, new BaseHttpListener<BaseHttpResult>() {
            @Override
            public void onNext(BaseHttpResult baseHttpResult) {
                super.onNext(baseHttpResult);
                // The countdown on the send button starts only after the request succeeds, so a
                // failed request leaves the button as it was.
                sendVerifyCodeUtil.send();
                ToastUtil.toast("验证码已发送");
            }

            @Override
            protected void onFail(NetError e) {
                super.onFail(e);
                // An error of type 401 closes the dialog; other failures keep it open so the user
                // can retry.
                if (e.getType() == 401) {
                    dismiss();
                }
            }
        });
    }

    private void bindPhone(Activity activity, boolean isWeChatLogin, String openId) {
        String phone = etPhone.getText().toString();
        String verifyCode = etVerifyCode.getText().toString();
        if (!Kits.checkPhone(phone) || !Kits.checkVerifyCode(verifyCode)) {
            return;
        }

        // WeChat mode: the openId goes with the number and code to a login call, and the dialog
        // closes only on success; failures get the listener's default handling.
        if (isWeChatLogin) {
            LoginRegisterPresent.bindPhoneLogin(phone, verifyCode, openId, new BaseHttpListener<LoginResultBean>() {
                @Override
                public void onNext(LoginResultBean loginResultBean) {
                    super.onNext(loginResultBean);
                    dismiss();
                }
            });
            return;
        }

        // Ordinary mode binds the number to the account identified by the token stored in MMKV.
        HttpClient.bindPhone(activity, phone, verifyCode, MMKVUtils.getToken(), new BaseHttpListener<BaseHttpResult>() {
            @Override
            public void onNext(BaseHttpResult baseHttpResult) {
                super.onNext(baseHttpResult);
                // The cached user info is updated in place, so later reads see is_bind_mobile as 1
                // without a new fetch; if nothing is cached, the flag is not written.
                LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
                if (userInfo != null) {
                    userInfo.is_bind_mobile = 1;
                    MMKVUtils.saveUserInfo(userInfo);
                }
                ToastUtil.toast("绑定成功");
                dismiss();

                // 刷新悬浮球网页
                FloatBallHelper.get().webViewReLoad();
            }

            @Override
            protected void onFail(NetError e) {
                super.onFail(e);
                if (e.getType() == 401) {
                    dismiss();
                }
            }
        });
    }

    private void dismiss() {
        // Does nothing when no dialog has been built yet, which lets show call it first.
        if (bindPhoneDialog != null) {
            bindPhoneDialog.dismiss();
        }
    }

}
