/*
 * Checks the payment order saved through MMKVUtils against the server, then reports success, drops
 * a stale check, or shows a dialog that offers to query again or give up. queryLocalPayIndent is
 * the entry point and passes the saved order to query. Every reply is first compared with the
 * order still saved, using isPending, so an order that was settled or replaced in the meantime
 * only closes the dialog. Success and cancel both clear the saved order and then call the global
 * PayListener.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import sdk.weichat.pay.WeChatRecharge;

/**
 * 查询本地保存的支付订单，未支付时弹窗让用户重新查询或放弃。
 */
public class QueryPayIndentDialog {

    // 下单后和回到前台时都会查询，同一时间只保留一个弹窗
    private static BaseDialog queryPayIndentDialog;
    /**
     * Read once when the instance is created, so a later query or dialog uses the activity that
     * was current at construction.
     */
    private final Activity activity = AwSDK.mActivity;

    /**
     * Can be called repeatedly, because it does nothing when no order is saved.
     */
    public static void queryLocalPayIndent() {
        PayData payData = MMKVUtils.getPayIndent();
        if (payData != null) {
            new QueryPayIndentDialog().show(payData);
        }
    }

    public void show(PayData payData) {
        query(payData, false);
    }

    /**
     * @param isRetry 用户在弹窗中点击重新查询：显示加载框，未支付或失败时提示
     */
    private void query(PayData payData, boolean isRetry) {
        if (isRetry) {
            ProgressDialogUtil.getInstance().show(activity);
        }
        HttpClient.queryPayIndent(payData, new BaseHttpListener<IndentStatusBean>() {
            @Override
            public void onNext(IndentStatusBean bean) {
                super.onNext(bean);
                // Checks run in this order: the order must still be saved, then status 1 is the
                // only value treated as paid. Any other status, a null bean or a null data field
                // counts as unpaid.
                if (!isPending(payData)) {
                    // 微信或支付宝已回调过这笔订单的结果
                    dismiss();
                } else if (bean != null && bean.data != null && bean.data.status == 1) {
                    dismiss();
                    paySuccess(payData);
                } else if (isRetry) {
                    ToastUtil.toast("暂未查询到支付结果");
                } else {
                    showDialog(payData);
                }
            }

            @Override
            protected void onFail(NetError error) {
                // 后台查询失败时订单仍保存在本地，下次回到前台再查
                handleFail(error, isRetry);
            }
        });
    }

    private void showDialog(PayData payData) {
        // The dialog field is static and shared by all instances, so closing it first replaces any
        // dialog still open from an earlier query.
        dismiss();
        queryPayIndentDialog = new BaseDialog.Builder(activity, "aw_dialog_query_pay_indent", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), view -> {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // Retries run on the same instance with isRetry true, which adds the loading
                    // indicator and the toast for unpaid or failed results.
                    query(payData, true);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), view -> {
                    // The dialog closes first. The saved order is cleared and failure reported
                    // only if this order is still the saved one, so an order resolved while the
                    // dialog was open is not reported twice.
                    dismiss();
                    if (!isPending(payData)) {
                        return;
                    }
                    MMKVUtils.savePayIndent(null);
                    PayListener payListener = AwSDK.mPayListener;
                    if (payListener != null) {
                        payListener.onFail(payData.orderNum, payData.getPayOrderNum(), getPayType(payData), "订单未支付");
                    }
                })
                .build();
        queryPayIndentDialog.show();
        // Returning true for the back key consumes it, so the dialog closes only through its two
        // buttons.
        queryPayIndentDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    /**
     * 只处理仍保存在本地的同一订单，避免下单后和回到前台的两次查询、以及微信或支付宝的回调重复通知。
     */
    private static boolean isPending(PayData payData) {
        // Matches on getPayOrderNum using TextUtils.equals, so two null order numbers also count
        // as the same order.
        PayData saved = MMKVUtils.getPayIndent();
        return saved != null && TextUtils.equals(saved.getPayOrderNum(), payData.getPayOrderNum());
    }

    private static void paySuccess(PayData payData) {
        // 渠道上报要求本地订单仍在，所以先上报再清除
        ChannelManage.payChannelReport(payData);
        MMKVUtils.savePayIndent(null);
        PayListener payListener = AwSDK.mPayListener;
        if (payListener != null) {
            payListener.onSuccess(payData.orderNum, payData.getPayOrderNum(), getPayType(payData));
        }
    }

    private static String getPayType(PayData payData) {
        // Any pay type other than the WeChat constant is reported as PAY_ALIPAY.
        return WeChatRecharge.WX_PAY.equals(payData.getPayType()) ? Constants.PayType.PAY_WEIXIN : Constants.PayType.PAY_ALIPAY;
    }

    private static void dismiss() {
        if (queryPayIndentDialog != null) {
            // Clearing the field after dismissing lets later showDialog or dismiss calls skip a
            // dialog that is already closed.
            queryPayIndentDialog.dismiss();
            queryPayIndentDialog = null;
        }
    }
}
