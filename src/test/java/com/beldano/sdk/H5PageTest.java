/*
 * Drives the float ball's web page through the Java object the SDK registered on its WebView under
 * "awsdk", calling each bridge method directly and checking the effect on dialogs, toasts, stored
 * user info, the backend and started activities. The test is one long sequence from the logged-in
 * state that LoggedInFlow sets up, so each step relies on what earlier steps left: a dialog a call
 * opens is dismissed before the next call, and several steps read the same stored user record.
 * rolled inspects the roll message bar on the game's own window.
 */
package com.beldano.sdk;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import sdk.weichat.extension.WeChatExtension;

import static com.beldano.sdk.example.StandIns.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ball's page, opened from the banner, calling the SDK through its "awsdk" bridge.
 */
public class H5PageTest extends LoggedInFlow {

    @Test
    public void pageCallsTheBridge() throws Exception {
        assertTrue(waitFor("BannerDialog"));
        click("iv_banner");
        assertTrue(waitFor("FloatBallHelper"));
        WebView web = (WebView) FloatBallHelper.get().webView.getView();
        // The shadow returns the object added under that interface name, so the test calls the
        // bridge as page script would, without running any JavaScript.
        H5JsPresent page = (H5JsPresent) shadowOf(web).getJavascriptInterface("awsdk");
        page.toast("hello");
        assertTrue(waitUntil(() -> "hello".equals(toast())));
        page.closeFloatBall();
        // After closeFloatBall the page is closed by its layout, and the ball is expected hidden
        // once no SDK dialog is showing.
        click("float_layout");
        assertTrue(waitUntil(() -> showing() == null));
        assertEquals(View.GONE, ball().getVisibility());
        // No wait here: showFloatBall must make the ball visible on the calling thread.
        page.showFloatBall();
        assertEquals(View.VISIBLE, ball().getVisibility());

        // queryRollMsg fetches from the backend, so the message is added there first; rolled
        // passes only once the bar has both the text and a negative translation.
        backend.addRollMsg("page msg");
        page.queryRollMsg();
        assertTrue(waitUntil(() -> rolled("page msg")));
        page.showHintMsg();
        assertTrue(waitFor("ShowHintMsgDialog"));
        click("tv_confirm");
        page.reportEvent("{\"event\":\"h5_event\"}");
        // Reads the locally stored event list, not the server, so the event must be saved on the
        // device when reported.
        assertTrue(FastJsonUtils.toJson(MMKVUtils.getLocalEventList(false)).contains("h5_event"));
        page.changeLogin();
        assertTrue(waitFor("SwitchAccountDialog"));
        click("tv_cancel");

        // Certifies on the backend directly with a do-nothing listener; isCertification then has
        // to bring the stored is_cert up to "1".
        HttpClient.certification(game, "张三", "110101199003070011", new BaseHttpListener<>());
        page.isCertification();
        assertTrue(waitUntil(() -> "1".equals(MMKVUtils.getUserInfo().is_cert)));
        page.bindPhone();
        assertTrue(waitFor("BindPhoneDialog"));
        type("et_phone", "13800000001");
        click("tv_send");
        assertTrue(waitUntil(() -> backend.lastSmsCode("13800000001") != null));
        // Types the code the backend issued for this number, read back after the send request
        // reached it.
        type("et_verify", backend.lastSmsCode("13800000001"));
        click("tv_bind");
        assertTrue(waitUntil(() -> MMKVUtils.getUserInfo().is_bind_mobile == 1));

        // bindWX needs the WeChat package on the device.
        install("com.tencent.mm");
        page.bindWX();
        assertTrue(waitUntil(() -> backend.wxAppId.equals(Constants.WX_APP_ID) && WeChatExtension.isBindWeChat));
        List<String> bound = new ArrayList<>();
        // The bound name arrives in this callback; the WeChat answer is faked with a code and fed
        // to WeChatExtension, and exactly one name is expected.
        AwSDK.getInstance().bindWeChat(bound::add);
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "wx-code";
        WeChatExtension.onResp(answer);
        assertTrue(waitUntil(() -> bound.size() == 1 && bound.get(0).startsWith("微信用户")));

        page.setAccountAlias();
        assertTrue(waitFor("SetAccountAliasDialog"));
        type("et_name", "Hero");
        click("tv_confirm");
        assertTrue(waitUntil(() -> "Hero".equals(MMKVUtils.getUserInfo().alias)));
        page.changePassword();
        assertTrue(waitFor("AlterPWDialog"));
        type("et_old_pw", "secret1");
        type("et_new_pw", "secret2");
        // The third field differs on purpose; its toast is asserted without a wait, so that
        // mismatch is caught on click before any request.
        type("et_again_pw", "secret3");
        click("tv_alter");
        assertEquals("两次输入的密码不一致，请重新输入", toast());
        type("et_again_pw", "secret2");
        click("tv_alter");
        assertTrue(waitUntil(() -> "修改密码成功".equals(toast())));
        page.syncPassWord("synced");
        // No wait: syncPassWord must write the stored password before returning.
        assertEquals("synced", MMKVUtils.getUserInfo().pwd);

        page.openBrowser("http://localhost/help");
        page.share("qq");
        // Each getNextStartedActivity call consumes one started intent, so the two assertions
        // below check two different intents, one from each call above; peek leaves the queue as it
        // is.
        assertTrue(waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null));
        assertEquals("com.tencent.mobileqq", shadowOf(game).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("http://localhost/help", shadowOf(game).getNextStartedActivity().getDataString());
        page.loginFailure();
        // loginFailure clears the logged-in flag, shows its toast and brings back the main login
        // dialog.
        assertTrue(waitUntil(() -> !LoginPresent.isLogged && "登录失效".equals(toast())));
        assertTrue(waitFor("MainLoginDialog"));
    }

    /** The roll message bar shows msg scrolled past its start. */
    private boolean rolled(String msg) {
        // The bar may not be on the window yet, hence the null check.
        TextView bar = gameView("tv_msg");
        return bar != null && msg.equals(bar.getText().toString()) && bar.getTranslationX() < 0;
    }
}
