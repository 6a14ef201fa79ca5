/*
 * Base network subscriber for results extending BaseHttpResult that closes the shared progress
 * dialog on both success and failure. On failure it can show a toast and, for an error type of
 * 401, triggers LoginPresent.handleLogout.
 */
package com.beldano.sdk.base;

import com.beldano.sdk.net.frame.ApiSubscriber;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ToastUtil;

public class BaseHttpListener<T extends BaseHttpResult> extends ApiSubscriber<T> {

    @Override
    protected void onFail(NetError e) {
        // The default failure path always allows the toast; subclasses can call handleFail with
        // false to stay silent.
        handleFail(e,true);
    }

    protected void handleFail(NetError e,boolean isToast){
        ProgressDialogUtil.getInstance().close();
        if (e != null) {
            String msg = e.getMessage();
            if(isToast){
                // A connection error always shows the fixed message instead of the error's own
                // text; other errors show a toast only when their message is non-empty.
                if (e.getType() == NetError.CONNECT_ERROR) {
                    ToastUtil.toast("连接服务器异常");
                } else if (!Kits.Empty.check(msg)) {
                    ToastUtil.toast(msg);
                }
            }

            // 401时退出登录
            if(e.getType() == 401){
                LoginPresent.handleLogout();
            }
        }
    }

    @Override
    public void onNext(T result) {
        // Subclasses that override onNext should call super so the progress dialog still closes.
        ProgressDialogUtil.getInstance().close();
    }

}
