/*
 * Base Activity for SDK screens that shows an untitled full-screen window. It inflates a layout
 * chosen by name, then calls the setEvent and initData hooks in that order. It hides the
 * navigation bar on every resume and closes the shared progress dialog when the activity is
 * destroyed.
 */
package com.beldano.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SystemBarUtil;

public class BaseActivity extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This runs only after the title feature and flags are set, since requesting a window
        // feature after content has been added throws; an empty layout name skips setContentView
        // entirely.
        if (!Kits.Empty.check(getLayoutName())) {
            setContentView(ResourceUtil.getLayoutId(this, getLayoutName()));
        }
        // Listeners are attached before data loads, so views filled by initData can already react
        // to events.
        setEvent();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on each resume rather than once in onCreate, so the bars are hidden again
        // whenever the activity returns to the front.
        SystemBarUtil.hideBottomUIMenu(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog is a shared singleton, so closing it here keeps a dialog opened by
        // this screen from staying up after it is gone.
        ProgressDialogUtil.getInstance().close();
    }

    /**
     * Subclasses override this to return a layout resource name; the default empty string means no
     * content view is set.
     */
    public String getLayoutName() {
        return "";
    }

    public void setEvent() {

    }

    public void initData() {
    }
}
