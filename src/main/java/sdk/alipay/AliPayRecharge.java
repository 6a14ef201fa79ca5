/*
 * Starts an Alipay payment on a background executor and hands the result back through a static
 * Handler, which reports success or failure to the SDK-wide pay listener. recharge stores the
 * order data in static fields before starting, and the handler reads them when the result arrives,
 * so it sees whichever pair the latest call stored.
 */
package sdk.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;

import java.util.Map;

public class AliPayRecharge
{
    public static final String ALI_PAY = "alipay";
    private static PayData mPayData;
    private static PayResultBean.DataBean mDataBean;

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Created without an explicit Looper, so it posts to the Looper of the thread that first loads
     * this class; only SDK_PAY_FLAG messages are acted on.
     */
    private static final Handler mHandler = new Handler(new Handler.Callback()
    {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg)
        {
            if (msg.what == SDK_PAY_FLAG)
            {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                PayListener payListener = AwSDK.mPayListener;
                // Any status other than "9000", including a missing one, goes to onFail with the
                // result memo.
                if (TextUtils.equals(resultStatus, "9000"))//支付成功
                {
                    mPayData.setPayType(ALI_PAY);
                    ChannelManage.payChannelReport(mPayData);
                    // The saved pay indent is cleared only on success; a failed payment leaves it
                    // stored.
                    MMKVUtils.savePayIndent(null);
                    if (payListener != null)
                    {
                        payListener.onSuccess(mPayData.orderNum, mDataBean.ORDER_NO, "PAY_ALIPAY");
                    }
                } else
                {
                    if (payListener != null)
                    {
                        payListener.onFail(mPayData.orderNum, mDataBean.ORDER_NO, "PAY_ALIPAY",
                                payResult.getMemo());
                    }
                }
            }
            return true;
        }
    });

    public static void recharge(Activity context, PayResultBean.DataBean dataBean, PayData payData)
    {
        mDataBean = dataBean;
        mPayData = payData;
        AppExecutors.getInstance().networkIO().execute(new Runnable()
        {
            @Override
            public void run()
            {
                PayTask alipay = new PayTask(context);
                LogTool.d("拉支付宝response：" + dataBean.response);
                // payV2 blocks until the payment flow returns, which is why it runs on the network
                // executor rather than on the caller's thread.
                Map<String, String> result = alipay.payV2(dataBean.response, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }
}
