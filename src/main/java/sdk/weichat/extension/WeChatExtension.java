/*
 * Runs WeChat OAuth for either login or account binding. registerWeChatAppId must run first, since
 * the auth request is sent through the api it creates. The static isBindWeChat flag, set by
 * whichever start method ran, decides in onResp whether the returned code binds the account or
 * logs in.
 */
package sdk.weichat.extension;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatExtension
{
    public static IWXAPI api;
    public static volatile boolean isBindWeChat;

    public static void registerWeChatAppId(Activity activity)
    {
        api = WXAPIFactory.createWXAPI(activity, Constants.WX_APP_ID, true);
        api.registerApp(Constants.WX_APP_ID);
    }

    public static void startWeChatAuthorize()
    {
        // Without WeChat installed it returns without setting the flag or sending a request.
        if (!Kits.Package.isWXInstalled()) return;
        isBindWeChat = true;
        startWeChat();
    }

    public static void startLogin()
    {
        // With no app id yet, it only requests one from the server and returns; no authorization
        // starts on this call.
        if (Kits.Empty.check(Constants.WX_APP_ID))
        {
            HttpClient.getWXAppId(AwSDK.mActivity, true);
            return;
        }
        if (Kits.Package.isWXInstalled())
        {
            isBindWeChat = false;
            startWeChat();
        }
    }

    public static void startWeChat()
    {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk";
        api.sendReq(req);
    }

    public static void onResp(BaseResp baseResp)
    {
        if (baseResp == null)
        {
            ToastUtil.toast("微信授权回调数据为空");
            return;
        }
        // Denied and cancelled authorization only show a toast; any other non-OK code shows the
        // SDK's errStr.
        switch (baseResp.errCode)
        {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //拒绝授权
                ToastUtil.toast("拒绝授权");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: //取消授权
                ToastUtil.toast("取消授权");
                break;
            case BaseResp.ErrCode.ERR_OK:
                // An OK response that is not an auth response is ignored.
                if (baseResp instanceof SendAuth.Resp)
                {
                    String code = ((SendAuth.Resp) baseResp).code;
                    // The flag reflects the most recent start call, so a login started after a
                    // bind, before the response returns, sends the code to login.
                    if (isBindWeChat)
                    {
                        HttpClient.bindWX(code);
                    } else
                    {
                        ClickUtils.lastClickTime = 0;
                        LoginRegisterPresent.login(null, null, null, code, "LOGIN_WEIXIN");
                    }
                }
                break;
            default:
                ToastUtil.toast(baseResp.errStr);
        }
    }
}
