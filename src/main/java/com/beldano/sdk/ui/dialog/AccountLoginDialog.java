/*
 * Shows an account-and-password login dialog whose account field can be filled from a drop-down of
 * accounts saved on the device. show builds the dialog and wires its buttons, then looks up the
 * input views and fills the drop-down. The toggles, the drop-down and the login button all use
 * those view fields, so they work only after show has finished. login checks the input and passes
 * the account and the MD5 of the password to LoginRegisterPresent as an account login.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.ArrayList;

/**
 * 账号密码登录，可从本机登录过的账号中选择。
 */
public class AccountLoginDialog {

    private BaseDialog accountLoginDialog;
    private EditText etAccount;
    private EditText etPw;
    private ListView lvAccount;
    /**
     * Whether the password is shown as plain text; it starts false to match the masked state that
     * show sets.
     */
    private boolean isShow;

    public void show(Activity activity) {
        accountLoginDialog = new BaseDialog.Builder(activity, "aw_dialog_account_login", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), view -> accountLoginDialog.dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_register"), view -> new AccountRegisterDialog().show(activity))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_more"), view ->
                        lvAccount.setVisibility(lvAccount.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_show"), view -> {
                    // Each tap flips between plain and masked text. Moving the selection to the
                    // end afterwards keeps the cursor after the last character, and the eye icon
                    // is switched to match.
                    isShow = !isShow;
                    etPw.setTransformationMethod(isShow ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                    etPw.setSelection(etPw.getText().length());
                    ((ImageView) view).setImageResource(ResourceUtil.getMipmapId(activity, isShow ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_login"), view -> login())
                .build();
        accountLoginDialog.show();
        // The view fields are assigned after the dialog is built and shown; the click handlers
        // above use them, so they must be set before any tap is handled.
        etAccount = accountLoginDialog.findViewById(ResourceUtil.getId(activity, "et_account"));
        etPw = accountLoginDialog.findViewById(ResourceUtil.getId(activity, "et_pw"));
        lvAccount = accountLoginDialog.findViewById(ResourceUtil.getId(activity, "lv_account"));
        etPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        initAccountList(activity);
    }

    private void initAccountList(Activity activity) {
        ArrayList<String> names = new ArrayList<>();
        // Only saved users whose type is account login or visitor login are listed, and all other
        // types are skipped. The label prefers show_account and falls back to account; an entry
        // with both empty is dropped, and duplicate names are kept.
        for (LoginResultBean.DataBean user : MMKVUtils.getUserInfoList()) {
            if (!Constants.LoginType.LOGIN_USER.equals(user.type) && !Constants.LoginType.LOGIN_VISITOR.equals(user.type)) {
                continue;
            }
            String name = Kits.Empty.check(user.show_account) ? user.account : user.show_account;
            if (!Kits.Empty.check(name)) {
                names.add(name);
            }
        }
        // The drop-down toggle is hidden when no account qualifies, so an empty list can never be
        // opened.
        accountLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_more")).setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
        lvAccount.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        lvAccount.setOnItemClickListener((parent, view, position, id) -> {
            // Picking an account clears the password, so a password typed for a different account
            // is not sent with the new name, and then closes the list.
            etAccount.setText(names.get(position));
            etAccount.setSelection(etAccount.getText().length());
            etPw.setText("");
            lvAccount.setVisibility(View.GONE);
        });
    }

    private void login() {
        // The account is trimmed but the password is taken exactly as typed, so spaces in it
        // count.
        String account = etAccount.getText().toString().trim();
        String pw = etPw.getText().toString();
        if (Kits.Empty.check(account)) {
            ToastUtil.toast("请输入账号");
            return;
        }
        // An invalid password returns here without a toast from this method; Kits.checkPW alone
        // decides validity.
        if (!Kits.checkPW(pw)) {
            return;
        }
        // The fast-click check runs after validation, so repeated taps on bad input still show the
        // prompts and only a valid submission is throttled.
        if (ClickUtils.isFastClick()) {
            LogTool.e("登录防爆点击");
            return;
        }
        // 只发送密码的 MD5
        LoginRegisterPresent.login(account, MD5Util.md5Encode(pw), null, null, Constants.LoginType.LOGIN_USER);
    }
}
