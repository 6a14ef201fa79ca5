/*
 * Sends a WeChat Pay request built from server-issued order fields and turns the later result into
 * calls on the SDK pay listener. recharge keeps the order data in static fields, and payResult
 * reads them, so payResult must follow a recharge and applies to the latest one.
 */
package sdk.weichat.pay;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.util.MMKVUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatRecharge
{
    public static final String WX_PAY = "wechat";
    public static IWXAPI iWxApi;

    private static PayData mPayData;
    private static PayResultBean.DataBean mDataBean;

    public static void init(Activity activity)
    {
        // recharge uses this api instance, so init must run before it.
        iWxApi = WXAPIFactory.createWXAPI(activity, Constants.WX_APP_ID, true);
    }

    public static void recharge(PayResultBean.DataBean dataBean, PayData payData)
    {
        mDataBean = dataBean;
        mPayData = payData;
        PayReq payReq = new PayReq();
        payReq.appId = mDataBean.appid;//appID
        payReq.partnerId = mDataBean.partnerid;//商户号
        payReq.prepayId = mDataBean.prepayid;//预支付交易会话ID
        payReq.packageValue = mDataBean.package_str;//扩展字段
        payReq.nonceStr = mDataBean.noncestr;//随机字符串
        payReq.timeStamp = mDataBean.timestamp;// 时间戳
        payReq.sign = mDataBean.sign;//签名
        // The app is registered with the appId from the server data right before sending, rather
        // than only with the constant used in init.
        iWxApi.registerApp(payReq.appId);
        iWxApi.sendReq(payReq);
    }

    public static void payResult(BaseResp resp)
    {
        PayListener payListener = AwSDK.mPayListener;
        // Only ERR_OK counts as success: it reports the channel, clears the saved pay indent and
        // calls onSuccess. Any other code calls onFail with errStr.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK)
        {
            mPayData.setPayType(WX_PAY);
            ChannelManage.payChannelReport(mPayData);
            MMKVUtils.savePayIndent(null);
            if (payListener != null)
            {
                payListener.onSuccess(mPayData.orderNum, mDataBean.ORDER_NO, "PAY_WEIXIN");
            }
        } else
        {
            if (payListener != null)
            {
                payListener.onFail(mPayData.orderNum, mDataBean.ORDER_NO, "PAY_WEIXIN", resp.errStr);
            }
        }
    }
}
