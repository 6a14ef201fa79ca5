/*
 * Lets a logged-in user enter an alias and send it with HttpClient.setAlias. On success the dialog
 * closes, the alias is stored in the saved user info, and the float-ball web page reloads. show
 * opens nothing when LoginPresent.isNoLogin reports no login, and that call also posts the log-in
 * toast. setAlias rejects empty input and fast repeat taps before sending anything.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.widget.EditText;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * 设置账号别名（H5 页面发起）。
 */
public class SetAccountAliasDialog {

    private BaseDialog setAccountAliasDialog;
    private EditText etName;
    private final Activity activity = AwSDK.mActivity;

    public void show() {
        if (LoginPresent.isNoLogin()) {
            return;
        }
        setAccountAliasDialog = new BaseDialog.Builder(activity, "aw_dialog_set_account_alias", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), view -> setAccountAliasDialog.dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), view -> setAlias())
                .build();
        setAccountAliasDialog.show();
        etName = setAccountAliasDialog.findViewById(ResourceUtil.getId(activity, "et_name"));
    }

    private void setAlias() {
        // The input is trimmed, so whitespace-only text counts as empty and a padded alias is sent
        // and stored without its outer spaces.
        String alias = etName.getText().toString().trim();
        if (Kits.Empty.check(alias)) {
            ToastUtil.toast("请输入别名");
            return;
        }
        if (ClickUtils.isFastClick()) {
            return;
        }
        HttpClient.setAlias(activity, alias, new BaseHttpListener<BaseHttpResult>() {
            @Override
            public void onNext(BaseHttpResult result) {
                super.onNext(result);
                setAccountAliasDialog.dismiss();
                // Only the locally saved copy is updated, so later reads of the user info see the
                // new alias. If no user is saved, the update is skipped but the success toast and
                // reload still happen.
                LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
                if (userInfo != null) {
                    userInfo.alias = alias;
                    MMKVUtils.saveUserInfo(userInfo);
                }
                ToastUtil.toast("设置成功");
                // 悬浮球网页显示别名
                FloatBallHelper.get().webViewReLoad();
            }
        });
    }
}
