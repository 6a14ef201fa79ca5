/*
 * Shows the main login chooser and sends the user to the login flow they pick. show() filters the
 * configured login types into loginTypeList, sizes and wires the dialog, adjusts links and the
 * back button from config and saved accounts, then fills a RecyclerView whose item clicks go to
 * clickItem. clickItem starts a flow only while the agreement checkbox ivSelect is selected;
 * otherwise it shows a reminder toast. The fields are shared between calls: loginTypeList must be
 * set before the adapters read it, and count and startMillis drive a five-tap debug-log toggle on
 * the logo.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.ui.adapter.HorizontalLoginTypeListAdapter;
import com.beldano.sdk.ui.adapter.VerticalLoginTypeListAdapter;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import sdk.weichat.extension.WeChatExtension;

/**
 * 主登录界面
 */
public class MainLoginDialog {

    /**
     * Rebuilt on every show(); dismiss() closes the previous instance first, so one object never
     * has two dialogs open.
     */
    private BaseDialog mainLoginDialog;
    /**
     * Agreement checkbox; its selected state is the gate that clickItem checks before starting any
     * login.
     */
    private ImageView ivSelect;
    private List<String> loginTypeList;
    /**
     * Tap counter and the time of the first tap in the current window for the logo toggle; both go
     * back to 0 after a toggle.
     */
    private int count = 0;
    private long startMillis = 0;

    public void show(Activity activity) {
        // Closes any dialog still open from an earlier show() on this object before a new one is
        // built.
        dismiss();
        // Must run before initRecyclerView, because both adapters read loginTypeList through
        // setData.
        loginTypeList = handleAdapterData();
        int widthDp = 320;
        // Landscape with more than three types, e.g. four, widens the dialog from 320dp to 400dp
        // so the horizontal row has more room; portrait always stays at 320dp.
        if (Constants.IS_LANDSCAPE && loginTypeList.size() > 3) {
            widthDp = 400;
        }
        mainLoginDialog = new BaseDialog.Builder(activity, "aw_dialog_main_login", getClass().getName())
                .widthDp(widthDp)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service"), v -> new ServiceDialog().show(activity))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), v -> ivSelect.setSelected(!ivSelect.isSelected()))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), v -> new AgreementDialog().show(activity, Constants.AGREEMENT_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), v -> new AgreementDialog().show(activity, Constants.PRIVACY_URL))
                .build();
        mainLoginDialog.show();

        // ivSelect is assigned only after build(), which is fine because the iv_select click
        // lambda reads the field when clicked, not when it is created.
        ivSelect = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
        // The checkbox starts selected, so the agreement counts as accepted unless the user
        // unticks it.
        ivSelect.setSelected(true);
        TextView tvAnd = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_and"));
        TextView tvPrivacy = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_privacy"));
        // With no privacy URL, the "and" text and the privacy link are hidden and only the service
        // agreement stays.
        if (Kits.Empty.check(Constants.PRIVACY_URL)) {
            tvAnd.setVisibility(View.GONE);
            tvPrivacy.setVisibility(View.GONE);
        }
        TextView tvService = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_service"));
        SdkConfigBean.DataBean.KefuBean kefuBean = Constants.KEFU_BEAN;
        // The service entry is hidden when there is no contact config, or when qq, weixin and
        // phone are all empty.
        if (kefuBean == null) {
            hideService(tvService);
        } else {
            if (Kits.Empty.check(kefuBean.qq) && Kits.Empty.check(kefuBean.weixin) && Kits.Empty.check(kefuBean.phone)) {
                hideService(tvService);
            }
        }

        ImageView ivBack = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_back"));
        ArrayList<LoginResultBean.DataBean> userInfoList = MMKVUtils.getUserInfoList();
        // With no saved accounts, the back button is hidden and the key listener returns true for
        // BACK, so the user cannot leave this dialog with either one.
        ivBack.setVisibility(Kits.Empty.check(userInfoList) ? View.GONE : View.VISIBLE);
        if (Kits.Empty.check(userInfoList)) {
            mainLoginDialog.setOnKeyListener((dialog, keyCode, event) -> {
                return keyCode == KeyEvent.KEYCODE_BACK;
            });
        }

        initRecyclerView(activity);
    }

    /**
     * INVISIBLE rather than GONE keeps the view's space in the layout; the padding becomes 10dp on
     * the left, top and right and 0 at the bottom.
     */
    public void hideService(TextView tvService) {
        int padding = DensityUtil.dp2px(10);
        tvService.setVisibility(View.INVISIBLE);
        tvService.setPadding(padding, padding, padding, 0);
    }

    /**
     * 初始化登录方式列表
     */
    public void initRecyclerView(Activity activity) {
        RecyclerView recyclerView = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        ImageView ivLogo = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));

        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap more than 3000 ms after the window started begins a new window at count 1.
                // For example, taps at 0, 500, 1000, 1500 and 2000 ms reach count 5 and flip
                // LogTool.isDebug.
                long currentTimeMillis = System.currentTimeMillis();
                if (startMillis == 0 || currentTimeMillis - startMillis > 3000) {
                    startMillis = currentTimeMillis;
                    count = 1;
                } else {
                    count++;
                }
                if (count == 5) {
                    LogTool.isDebug = !LogTool.isDebug;
                    String msg = LogTool.isDebug ? "打开日志" : "关闭日志";
                    Log.d(LogTool.TAG_PUBLIC, msg);
                    // Resetting both values means the next tap starts a new window, so the log
                    // mode never flips twice from one burst of taps.
                    count = 0;
                    startMillis = 0;
                }
            }
        });

        // Both layout managers and both adapters are built, but only the pair that matches
        // Constants.IS_LANDSCAPE is attached.
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(Constants.IS_LANDSCAPE ? horizontalLayoutManager : verticalLayoutManager);

        BaseAdapter horizontalAdapter = initHorizontalAdapter(activity);
        VerticalLoginTypeListAdapter verticalAdapter = initVerticalAdapter(activity);
        recyclerView.setAdapter(Constants.IS_LANDSCAPE ? horizontalAdapter : verticalAdapter);
    }

    private VerticalLoginTypeListAdapter initVerticalAdapter(Activity activity) {
        VerticalLoginTypeListAdapter adapter = new VerticalLoginTypeListAdapter(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<String, VerticalLoginTypeListAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, String model, int tag, VerticalLoginTypeListAdapter.ViewHolder holder) {
                clickItem(activity, model);
            }
        });
        adapter.setData(loginTypeList);
        return adapter;
    }

    private HorizontalLoginTypeListAdapter initHorizontalAdapter(Activity activity) {
        HorizontalLoginTypeListAdapter adapter = new HorizontalLoginTypeListAdapter(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<String, HorizontalLoginTypeListAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, String model, int tag, HorizontalLoginTypeListAdapter.ViewHolder holder) {
                clickItem(activity, model);
            }
        });
        adapter.setData(loginTypeList);
        return adapter;
    }

    /**
     * 处理适配器数据，过滤不需要显示的登录方式
     */
    private List<String> handleAdapterData() {
        // Works on a copy, so removing the visitor type never changes Constants.LOGIN_TYPE_LIST
        // itself.
        List<String> list = new ArrayList<>(Constants.LOGIN_TYPE_LIST);
        boolean randomCreate = Constants.DEVICE_CODE_IS_RANDOM_CREATE;
        // Visitor login is removed when the device code was randomly created, or when IMEI, OAID
        // and ADID are all empty.
        if (randomCreate || (Kits.Empty.check(Constants.IMEI) && Kits.Empty.check(Constants.OAID) && Kits.Empty.check(Constants.ADID))) {
            if (!Kits.Empty.check(list)) {
                list.remove("LOGIN_VISITOR");
            }
        }
        return list;
    }

    private void clickItem(Activity activity, String loginType) {
        // A null ivSelect, meaning show() has not yet looked it up, is treated as agreed.
        if (ivSelect == null || ivSelect.isSelected()) {
            // Login types with no matching case do nothing.
            switch (loginType) {
                case "LOGIN_USER":
                    //通用账号登录
                    MMKVUtils.saveEventData("app_login_account");
                    new AccountLoginDialog().show(activity);
                    break;
                case "LOGIN_PHONE":
                    //手机号登录
                    MMKVUtils.saveEventData("app_login_phone");
                    new PhoneLoginDialog().show(activity);
                    break;
                case "LOGIN_VISITOR":
                    //快速游戏
                    if (ClickUtils.isFastClick()) {
                        LogTool.e("快速登录防爆点击");
                        return;
                    }
                    MMKVUtils.saveEventData("app_login_fast");
                    // Visitor registration passes nothing but the type; every other argument is
                    // null.
                    LoginRegisterPresent.register(null, null, null, null, "LOGIN_VISITOR");
                    break;
                case "LOGIN_WEIXIN":
                    //微信登录
                    WeChatExtension.startLogin();
                    break;
            }
        } else {
            // The reminder names the privacy policy only when a privacy URL is set, which matches
            // the links show() leaves visible.
            String msg = "请阅读并同意《服务协议》" +
                    (!Kits.Empty.check(Constants.PRIVACY_URL) ? "和《隐私策略》" : "");
            ToastUtil.toast(msg);
        }
    }


    /**
     * Does nothing before the first show().
     */
    public void dismiss() {
        if (mainLoginDialog != null) {
            mainLoginDialog.dismiss();
        }
    }
}
