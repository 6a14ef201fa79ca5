/*
 * Manages the floating ball over the game screen and the full-screen web dialog it opens, as one
 * shared instance with static flags set elsewhere. init builds the ball hidden and inflates the
 * dialog layout. showFloatBall reveals it only after passing server, login and close checks, and
 * may show a banner once. A click opens the dialog at FLOAT_URL, which hides the ball; dismissing
 * the dialog shows the ball again and may open a ranking dialog. finishFloatBall destroys the web
 * view and drops the view references so the next show rebuilds them.
 */
package com.beldano.sdk.floatball;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.floatball.floatballview.FloatBall;
import com.beldano.sdk.ui.dialog.BannerDialog;
import com.beldano.sdk.ui.dialog.RankingDialog;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.WebViewServicePresent;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SystemBarUtil;
import com.beldano.sdk.util.WebViewConfigUtil;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

public class FloatBallHelper {
    private static final FloatBallHelper mFloatBallHelper = new FloatBallHelper();
    /**
     * Captured when the singleton is created, then refreshed from AwSDK.mActivity in init and
     * showWebDialog.
     */
    private Activity activity = AwSDK.mActivity;
    public static volatile boolean isGameClose = false;//游戏方是否关闭了悬浮球
    public static volatile boolean isClose = false;//服务端是否关闭了悬浮球
    public static volatile boolean isShowFloat;//服务端是否显示悬浮球
    public static volatile boolean isCheckShowBanner = false;//是否检查了显示服务端互娱链接登陆弹窗
    /**
     * Checked in the web dialog's dismiss listener, where the first entry not yet shown opens a
     * ranking dialog.
     */
    public static volatile List<RankingBean.DataBean> rankList;//显示排行榜
    /**
     * Used for both the ball's click handler and webViewReLoad; it must end with "?" or "&"
     * because loadUrl appends parameters with no separator.
     */
    public static volatile String FLOAT_URL;
    public static volatile String RANKING_URL;
    /**
     * When true, ball creation, layout inflation, showing the ball and the web dialog, and
     * RollMsgHelper.show all return early.
     */
    public static boolean notInitWebView;

    private FloatBallHelper() {
    }

    public static FloatBallHelper get() {
        return mFloatBallHelper;
    }


    public FloatBall floatBall;//悬浮球
    public View dialogLayout;//dialog视图
    public WebView webView;
    public BaseDialog webDialog;
    /**
     * Set by showDialog(String, Activity) to "left" or "bottom" and sent to the page by loadUrl.
     */
    public static volatile String gravityUrlParam;

    /**
     * 初始化悬浮球
     */
    public void init() {
        activity = AwSDK.mActivity;
        // Nothing is built without a live activity, so floatBall stays null and showFloatBall will
        // try init again later.
        if (ContextUtil.isDestroy(activity)) return;

        if (notInitWebView) return;

        // Each click records the click, queues an analytics event and then opens the web dialog at
        // FLOAT_URL.
        floatBall = new FloatBall.Builder(activity, AwSDK.parentLayout).setOnClickListener(view -> {

            MMKVUtils.setClickFloat();

            MMKVUtils.saveEventData("app_click_float_ball");

            showWebDialog(FLOAT_URL);

        }).build();

        // The ball starts hidden; only showFloatBall makes it visible after its checks pass.
        floatBall.setVisibility(View.GONE);

        initDialogLayout(activity);

    }

    public void initDialogLayout(Activity activity) {
        if (notInitWebView) return;

        String layoutName = "";
        // Landscape uses a side layout and portrait a bottom layout, matching the gravity chosen
        // in showDialog(String, Activity).
        if (Constants.IS_LANDSCAPE) {
            layoutName = "aw_floating_view_horizontal";
        } else {
            layoutName = "aw_floating_view_vertical_bottom";
        }
        // Inflated with no parent, because BaseDialog takes the view as its content.
        dialogLayout = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, layoutName), null);
    }

    /**
     * 显示悬浮球
     */
    public void showFloatBall() {

        if (notInitWebView) return;

        // The checks run in order: server flag, stored token, login state, then the server or game
        // close flags. Failing any one leaves the ball in its current state.
        if (!isShowFloat) {
            LogTool.e("服务端控制，不显示悬浮球！");
            return;
        }

        if (Kits.Empty.check(MMKVUtils.getToken())) return;

        if (!LoginPresent.isLogged) return;

        if (isClose || isGameClose) return;


        // The rolling message is offered before the web-dialog check, so it can appear even when
        // the ball stays hidden below.
        RollMsgHelper.isShowFloat = true;
        RollMsgHelper.get().show(true);

        //判断web弹窗状态，有打开、或者正在处理广告时，不显示悬浮球

        if (webDialog != null) {
            // isHidden on the dialog also blocks the ball, as the comment above notes for ad
            // handling.
            if (webDialog.isShowing() || webDialog.isHidden) {
                return;
            }
        }
        // Rebuilds the ball lazily, for example after finishFloatBall cleared it.
        if (floatBall == null) {
            init();
        }

        if (floatBall != null) {
            floatBall.setVisibility(View.VISIBLE);
            floatBall.wakeUp();
        }


        // The banner check runs at most once while isCheckShowBanner stays true, and the flag is
        // set before the check so a skipped banner also counts.
        if (!BannerDialog.isShowBanner) return;

        if (isCheckShowBanner) return;

        isCheckShowBanner = true;
        //需要时显示横幅弹框
        if (MMKVUtils.isShowBannerDialog()) {
            // No banner is shown for the "box" or "share" float types.
            if (FloatBall.type.equals("box")) return;

            if (FloatBall.type.equals("share")) return;

            new BannerDialog().show();
        }
    }

    /**
     * 隐藏悬浮球
     */
    public void hideFloatBall() {

        if (floatBall != null) {
            floatBall.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化webdialog
     */
    private void showDialog(String url, Activity activity) {

        // Landscape slides in from the start edge with the "left" parameter; portrait rises from
        // the bottom with "bottom".
        int gravity = Gravity.BOTTOM;
        int animId = 0;
        if (Constants.IS_LANDSCAPE) {
            gravity = Gravity.START;
            animId = ResourceUtil.getStyleId(activity, "dialog_anim_horizontal");
            gravityUrlParam = "left";

        } else {
            gravity = Gravity.BOTTOM;
            animId = ResourceUtil.getStyleId(activity, "dialog_anim_bottom");
            gravityUrlParam = "bottom";

        }

        // The layout may have been cleared by finishFloatBall, so it is inflated again here.
        if (dialogLayout == null) {
            initDialogLayout(activity);
        }

        // The dialog fills the window, touching outside cancels it, and a click on float_layout
        // closes it and brings the ball back.
        webDialog = new BaseDialog.Builder(activity, dialogLayout, getClass().getName())
                .setWindowAnimations(animId)
                .height(WindowManager.LayoutParams.MATCH_PARENT)
                .width(WindowManager.LayoutParams.MATCH_PARENT)
                .gravity(gravity)
                .cancelTouchOut(true)
                .addViewOnclick(ResourceUtil.getId(activity, "float_layout"), view -> {
                    closeDialog();
                })
                .build();

        // Shown before the lookup below, and the ball is hidden here as well.
        showDialog();

        webView = webDialog.findViewById(ResourceUtil.getId(activity, "web_game_view"));

        WebViewConfigUtil.setWebViewConfig(webView);

        WebViewServicePresent.init(webView);

        // Exposes H5JsPresent to the page's JavaScript under the name "awsdk".
        webView.addJavascriptInterface(new H5JsPresent(activity), "awsdk");

        // On dismiss, the ball comes back first. Then at most one ranking dialog opens, for the
        // first non-null entry whose isShow is false, with its list index passed along.
        webDialog.setOnDismissListener(dialog -> {
            showFloatBall();
            //关闭盒子后判断是否弹出排行榜
            if (Kits.Empty.check(rankList)) return;
            for (int i = 0; i < rankList.size(); i++) {
                RankingBean.DataBean bean = rankList.get(i);
                if (bean != null && !bean.isShow) {
                    new RankingDialog().show(i);
                    break;
                }
            }
        });
        loadUrl(url);
    }

    private void loadUrl(String url) {
        // For url "X?" with token T in portrait this loads "X?token=T&gravity=bottom&standard=1".
        String myUrl = url + "token=" + MMKVUtils.getToken() + "&gravity=" + gravityUrlParam + "&standard=1";
        webView.loadUrl(myUrl);
        LogTool.e("url:" + myUrl);
        // The system bars are hidden on both the game activity and the dialog window after each
        // load.
        SystemBarUtil.hideBottomUIMenu(AwSDK.mActivity);
        SystemBarUtil.hideBottomUIMenu(webDialog);
    }

    /**
     * 显示悬浮球h5页面对应的dialog
     */
    public void showWebDialog(String url) {

        if (notInitWebView) return;
        activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) return;

        MMKVUtils.isShowBannerDialog();
        // An existing dialog and web view are reused: the dialog is shown again if needed and the
        // page is reloaded. Otherwise both are rebuilt from scratch.
        if (webDialog != null && webView != null) {
            if (!webDialog.isShowing()) showDialog();
            loadUrl(url);
        } else {
            webView = null;
            showDialog(url, activity);
        }
    }

    /**
     * 重新加载悬浮球网页
     */
    public void webViewReLoad() {
        // Posted to the main looper, and skipped when no web view exists yet.
        MainLooper.getInstance().post(() -> {
            if (webView != null) {
                loadUrl(FLOAT_URL);
            }
        });
    }

    /**
     * 销毁webView，并关闭web webDialog、悬浮球等；之后再显示时全部重新创建
     */
    public void finishFloatBall() {
        // Runs on the main looper. The web view is destroyed before the dialog closes, and all
        // four references are then nulled so later calls rebuild them through init and showDialog.
        MainLooper.getInstance().post(() -> {

            if (webView != null) {
                webView.destroy();
            }
            closeAllFloat();
            webView = null;
            webDialog = null;
            dialogLayout = null;
            floatBall = null;
        });
    }


    public void closeAllFloat() {

        if (webDialog != null) {
            webDialog.dismiss();
        }
        hideFloatBall();
        // Closing also hides the rolling message, unlike hideFloatBall alone.
        RollMsgHelper.get().hide();
    }


    private void showDialog() {

        if (webDialog != null) webDialog.show();
        // The ball is hidden whenever the web dialog is shown, even if webDialog is null.
        hideFloatBall();
    }

    private void closeDialog() {

        if (webDialog != null) {
            webDialog.dismiss();
        }
        // When the dialog was built by showDialog(String, Activity), its dismiss listener also
        // calls showFloatBall.
        showFloatBall();
    }

    public ViewGroup.MarginLayoutParams getLayoutParams() {

        if (floatBall != null) {

            // Returns null when no ball has been built; otherwise the cast assumes the ball's
            // parent uses margin layout params.
            return (ViewGroup.MarginLayoutParams) floatBall.getLayoutParams();
        }
        return null;
    }
}
