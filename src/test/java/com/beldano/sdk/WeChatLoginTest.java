/*
 * Plays two WeChat logins. Without com.tencent.mm installed, only a toast comes. Once installed,
 * the auth answer with a new code leads to binding a phone. After logout, the same code logs the
 * same account in without binding. Between the two logins it checks the stored user type, the
 * float ball, the online state, the login-success flag and the GDTAction log.
 */
package com.beldano.sdk;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;

import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.example.StandIns;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.wxapi.WXEntryActivity;
import com.qq.gdt.action.GDTAction;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat login: the first one binds a phone, a later one logs the same account straight in; what
 * every login success does.
 */
public class WeChatLoginTest extends SdkFlow {

    @Test
    public void firstWeChatLoginBindsPhoneThenLogsInDirectly() throws Exception {
        ChannelManage.channelType = "tencent";//a Tencent-ads build's AW_SDK_CHANNEL_TYPE
        ChannelManage.initTencent();
        clickLoginType("微信登录");
        // No WeChat package is installed yet, so the click ends in a toast. WX_APP_ID matches the
        // server's wx/config answer.
        assertTrue(waitUntil(() -> "您还未安装微信客户端".equals(toast())));
        assertEquals(StandIns.backend.wxAppId, Constants.WX_APP_ID);

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("00")};//not WeChat's own: sendReq is refused
        // A package named com.tencent.mm is enough for the SDK to go on past its install check.
        shadowOf(game.getPackageManager()).installPackage(weChat);
        clickLoginType("微信登录");
        // The server maps wx-code-1 to one open_id. That open_id has no account yet, so the server
        // answers with only the open_id and the SDK asks for a phone.
        weChatAnswers("wx-code-1");
        assertTrue(waitFor("BindPhoneDialog"));
        type("et_phone", "13900139000");
        click("tv_send");
        assertTrue(waitUntil(() -> StandIns.backend.lastSmsCode("13900139000") != null));
        type("et_verify", StandIns.backend.lastSmsCode("13900139000"));
        click("tv_bind");
        assertTrue(heard("onLoginSuccess"));
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        assertEquals(Constants.LoginType.LOGIN_WEIXIN, user.type);
        assertEquals(View.VISIBLE, FloatBallHelper.get().floatBall.getVisibility());
        assertTrue(waitUntil(() -> StandIns.gameData.online.contains(user.account)));
        assertTrue(HttpClient.isLoginSuccessRequest);
        // GDTAction.ACTIONS records each action reported, in order.
        assertEquals("[START_APP null, LOGIN LOGIN_WEIXIN, REGISTER LOGIN_WEIXIN]", GDTAction.ACTIONS.stream()
                .map(action -> action.get("action_type") + " " + action.get("method")).toList().toString());

        AwSDK.getInstance().logout();
        assertTrue(waitFor("MainLoginDialog"));
        clickLoginType("微信登录");
        // The same code gives the same open_id, which bind_phone_login tied to the account, so
        // this login goes straight through.
        weChatAnswers("wx-code-1");
        assertTrue(heard("onLoginSuccess: account=" + user.account));
    }

    /** WeChat's answer to the auth request, sent as WeChat sends it to the game's .wxapi.WXEntryActivity. */
    private void weChatAnswers(String code) {
        // The Resp is written into a bundle with WeChat's token key and sent as a message.
        // Robolectric only records the started intent, so the test builds WXEntryActivity from
        // that intent itself to let it handle the response.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = game.getPackageName();
        args.content = Constants.WX_APP_ID;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(game, args);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }
}
