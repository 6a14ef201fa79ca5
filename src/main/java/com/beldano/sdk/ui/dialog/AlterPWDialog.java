/*
 * Shows a change-password dialog with old, new and repeat fields, each with its own eye icon that
 * toggles plain-text display. The change button checks all three entries locally and sends them
 * through HttpClient.alterPW. On success, the returned user data replaces the stored copy and the
 * dialog closes. The activity is read from AwSDK.mActivity when the instance is created, so an
 * instance keeps using that activity even if the SDK's reference changes later.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class AlterPWDialog {

    private BaseDialog alterPWDialog;
    private EditText etOldPW;
    private EditText etNewPW;
    private EditText etAgainPW;
    private ImageView ivOldShow;
    private ImageView ivNewShow;
    private ImageView ivAgainShow;
    /**
     * One visibility flag per field, flipped only by that field's own eye icon.
     */
    private boolean isOldShow;
    private boolean isNewShow;
    private boolean isAgainShow;
    private final HideReturnsTransformationMethod showMethod = HideReturnsTransformationMethod.getInstance();
    private final TransformationMethod hideMethod = PasswordTransformationMethod.getInstance();
    private final Activity activity = AwSDK.mActivity;

    public void show() {
        dismiss();
        alterPWDialog = new BaseDialog.Builder(activity, "aw_dialog_alter_pw", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), view -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "iv_old_show"), view -> {
                    isOldShow = !isOldShow;
                    setShowModel(etOldPW, isOldShow, ivOldShow);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_new_show"), view -> {
                    isNewShow = !isNewShow;
                    setShowModel(etNewPW, isNewShow, ivNewShow);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_again_show"), view -> {
                    isAgainShow = !isAgainShow;
                    setShowModel(etAgainPW, isAgainShow, ivAgainShow);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_alter"), view -> alterPw())
                .build();
        alterPWDialog.show();
        ivOldShow = alterPWDialog.findViewById(ResourceUtil.getId(activity, "iv_old_show"));
        ivNewShow = alterPWDialog.findViewById(ResourceUtil.getId(activity, "iv_new_show"));
        ivAgainShow = alterPWDialog.findViewById(ResourceUtil.getId(activity, "iv_again_show"));
        etOldPW = alterPWDialog.findViewById(ResourceUtil.getId(activity, "et_old_pw"));
        etNewPW = alterPWDialog.findViewById(ResourceUtil.getId(activity, "et_new_pw"));
        etAgainPW = alterPWDialog.findViewById(ResourceUtil.getId(activity, "et_again_pw"));
        // All three fields start masked each time the dialog is shown.
        etOldPW.setTransformationMethod(hideMethod);
        etNewPW.setTransformationMethod(hideMethod);
        etAgainPW.setTransformationMethod(hideMethod);
    }

    /**
     * Applies one field's visibility: plain text when isShow is true and masked otherwise, with
     * the cursor moved back to the end and the matching eye icon set. Null views are skipped, so a
     * toggle before the views are looked up changes only the flag.
     */
    private void setShowModel(EditText editText, boolean isShow, ImageView imageView) {
        if (editText != null) {
            editText.setTransformationMethod(isShow ? showMethod : hideMethod);
            editText.setSelection(editText.getText().length());
        }
        if (imageView != null) {
            imageView.setImageResource(ResourceUtil.getMipmapId(activity, isShow ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
        }
    }

    /**
     * Sends nothing unless Kits.checkPW accepts all three entries and the new one equals the
     * repeat; a mismatch such as "abc123" against "abc124" shows a toast and stops.
     */
    private void alterPw() {
        String oldPw = etOldPW.getText().toString();
        String newPw = etNewPW.getText().toString();
        String againNewPw = etAgainPW.getText().toString();
        if (Kits.checkPW(oldPw) && Kits.checkPW(newPw) && Kits.checkPW(againNewPw)) {
            if (!newPw.equals(againNewPw)) {
                ToastUtil.toast("两次输入的密码不一致，请重新输入");
                return;
            }
            // The repeat entry is sent along with the new one, even though the two were just
            // checked to be equal.
            HttpClient.alterPW(activity, oldPw, newPw, againNewPw, new BaseHttpListener<LoginResultBean>() {
                @Override
                public void onNext(LoginResultBean bean) {
                    super.onNext(bean);
                    // The user data in the response replaces the stored copy before the dialog is
                    // closed.
                    MMKVUtils.saveUserInfo(bean.data);
                    ToastUtil.toast("修改密码成功");
                    AlterPWDialog.this.dismiss();
                }
            });
        }
    }

    private void dismiss() {
        if (alterPWDialog != null) alterPWDialog.dismiss();
    }

}
