/*
 * Lets the user pick a payment method for an order. show() builds the dialog with a close button
 * and WeChat and Alipay buttons, then makes visible the buttons whose type appears in
 * Constants.PAY_TYPE_LIST. Closing reports onCancel with the order number to AwSDK.mPayListener,
 * if one is set, and then dismisses. A pay button calls startPayIndent, which requests the payment
 * through HttpClient only when the matching app is installed, and dismisses when the result
 * arrives.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

/**
 * 支付弹窗
 */
public class PayDialog {

    private BaseDialog payDialog;

    public void show(PayData data) {
        Activity activity = AwSDK.mActivity;
        List<String> payTypeList = Constants.PAY_TYPE_LIST;

        // Closes a dialog left from an earlier show() before building a new one.
        dismiss();

        payDialog = new BaseDialog.Builder(activity, "aw_dialog_pay", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), view -> {
                    PayListener payListener = AwSDK.mPayListener;
                    if (payListener != null) {
                        // The cancel is reported before the dialog closes; when no listener is
                        // registered, the dialog just closes.
                        payListener.onCancel(data.orderNum);
                    }
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "bt_wx"), view -> startPayIndent(data, activity, Kits.Package.isWXInstalled(), "PAY_WEIXIN"))
                .addViewOnclick(ResourceUtil.getId(activity, "bt_alipay"), view -> startPayIndent(data, activity, Kits.Package.isAliPayInstalled(), "PAY_ALIPAY"))
                .build();
        payDialog.show();

        // BACK is consumed, so cancelling has to go through iv_close, the path that reports
        // onCancel.
        payDialog.setOnKeyListener((dialog, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });

        Button btWx = payDialog.findViewById(ResourceUtil.getId(activity, "bt_wx"));
        Button btAlipay = payDialog.findViewById(ResourceUtil.getId(activity, "bt_alipay"));
        // Only "PAY_ALIPAY" and "PAY_WEIXIN" change anything; other types are ignored and
        // duplicates only set VISIBLE again. A button whose type is missing keeps the visibility
        // the layout gives it.
        for (String payType : payTypeList) {
            if (payType.equals("PAY_ALIPAY")) {
                btAlipay.setVisibility(View.VISIBLE);
            } else if (payType.equals("PAY_WEIXIN")) {
                btWx.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 下单
     *
     * @param data        订单数据
     * @param activity    上下文
     * @param isPayExist  是否存在支付方式
     * @param payType 支付类型
     */
    public void startPayIndent(PayData data, Activity activity, boolean isPayExist, String payType) {
        // When the payment app is not installed, the click does nothing and no request is sent.
        if (isPayExist) {
            HttpClient.getPayResult(activity, payType, data, new BaseHttpListener<PayResultBean>() {
                @Override
                public void onNext(PayResultBean payResultBean) {
                    // The dialog closes only once the server returns a pay result through onNext.
                    PayDialog.this.dismiss();
                }
            });
        }
    }

    private void dismiss() {
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }
}
