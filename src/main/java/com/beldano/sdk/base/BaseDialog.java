/*
 * Dialog whose view, size, gravity, animation and touch-outside behaviour are all fixed through
 * the nested Builder before construction. Each dialog registers itself with DialogManage under its
 * className when shown, and is removed again on dismiss unless isRepeatDelete is set. Around both
 * show and dismiss, the window is briefly made non-focusable while the navigation bar is hidden.
 * Both showing and the full-screen handling on dismiss depend on AwSDK.mActivity still being
 * alive.
 */
package com.beldano.sdk.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SystemBarUtil;

/**
 * 类描述:对话框基类
 **/
public class BaseDialog extends Dialog {

    private final View view;
    private final int width, height;
    private final int gravity;
    private final boolean isFullScreen;
    private final boolean cancelTouchOut;
    private final int styleAnimations;
    /**
     * This is the key used both to register the dialog with DialogManage in show and to delete it
     * in dismiss.
     */
    public String className;
    public boolean isHidden = false;
    /**
     * When true, dismiss closes the window but leaves the DialogManage entry for className in
     * place; it is volatile so a value set on another thread is seen.
     */
    public volatile boolean isRepeatDelete;

    /**
     * build() uses this constructor, passing the theme id resolved from the style name.
     */
    private BaseDialog(Builder builder, int themeResId) {
        super(builder.mContext, themeResId);
        this.view = builder.mView;
        this.cancelTouchOut = builder.cancelTouchOut;
        this.height = builder.height;
        this.width = builder.width;
        this.styleAnimations = builder.styleAnimations;
        this.isFullScreen = builder.isFullScreen;
        this.gravity = builder.gravity;
        this.className = builder.className;
    }

    /**
     * This builds the dialog with the default dialog theme instead of a style id, copying the same
     * builder fields.
     */
    private BaseDialog(Builder builder) {
        super(builder.mContext);
        this.view = builder.mView;
        this.cancelTouchOut = builder.cancelTouchOut;
        this.height = builder.height;
        this.width = builder.width;
        this.styleAnimations = builder.styleAnimations;
        this.isFullScreen = builder.isFullScreen;
        this.gravity = builder.gravity;
        this.className = builder.className;
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCanceledOnTouchOutside(cancelTouchOut);
        Window mWindow = getWindow();
        if (mWindow != null) {
            // A value of 0 means no animation style was set on the Builder, so the theme's own
            // window animation stays in effect.
            if (styleAnimations != 0) {
                mWindow.setWindowAnimations(styleAnimations);
            }

            WindowManager.LayoutParams lp = mWindow.getAttributes();
            // The 0.3 dim only takes effect together with the FLAG_DIM_BEHIND set just below.
            lp.dimAmount = 0.3f;
            // 设置对话框的显示位置
            lp.gravity = gravity;
            // Both default to WRAP_CONTENT unless the Builder set pixel values, dp-converted
            // values or another LayoutParams constant.
            lp.height = height;
            lp.width = width;
            mWindow.setAttributes(lp);
            // 背景变暗
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void show() {
        // When the SDK activity is destroyed, show returns without displaying the dialog or
        // registering it with DialogManage.
        if (ContextUtil.isDestroy(AwSDK.mActivity)) {
            return;
        }
        Window mWindow = getWindow();
        // The Builder fixes isFullScreen at true, so this branch runs whenever the window exists.
        if (isFullScreen && null != mWindow) {
            //设置窗口flag 非focusable 实现点击空白处事件向下传递 不会获得焦点
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // The flag is set before super.show so the window first appears without focus, and it is
        // cleared only after the bars are hidden.
        super.show();
        if (isFullScreen && null != mWindow) {

            //隐藏虚拟按键
            SystemBarUtil.hideBottomUIMenu(this);
            //设置窗口flag 取消Not focusable
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // Registration happens after the window is shown, so a dialog skipped by the
        // destroyed-activity check never enters DialogManage.
        DialogManage.addDialog(this, className);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void dismiss() {

        Window mWindow = getWindow();
        // The focus and bar handling is skipped once the activity is destroyed, but super.dismiss
        // still runs, so the window always closes.
        if (!ContextUtil.isDestroy(AwSDK.mActivity) && isFullScreen && null != mWindow) {
            //设置窗口flag 非focusable 实现点击空白处事件向下传递 不会获得焦点
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.dismiss();
        // With isRepeatDelete left false, each dismiss removes the className entry, including a
        // second dismiss of the same dialog.
        if (!this.isRepeatDelete) {
            DialogManage.deleteDialog(className);
        }

        if (!ContextUtil.isDestroy(AwSDK.mActivity) && isFullScreen && null != mWindow) {
            //隐藏虚拟按键
            SystemBarUtil.hideBottomUIMenu(this);
            //设置窗口flag 取消Not focusable
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }


    public static final class Builder {
        /**
         * This is final and true, so every dialog built here goes through the full-screen focus
         * handling.
         */
        private final boolean isFullScreen = true;
        private Context mContext;
        private View mView;
        private boolean cancelTouchOut = false;
        private int gravity = Gravity.CENTER;

        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int styleAnimations;
        private final String className;

        /**
         * If the given context is destroyed, the Builder falls back to AwSDK.mActivity; if that is
         * also destroyed, it returns with mView still null.
         */
        public Builder(Context context, View view, String className) {
            this.className = className;
            this.mContext = context;
            if (ContextUtil.isDestroy(this.mContext)) {
                LogTool.e("context is null/destroy!");
                if (ContextUtil.isDestroy(AwSDK.mActivity)) {
                    return;
                }
                this.mContext = AwSDK.mActivity;
            }
            this.mView = view;
        }

        public Builder(Context context, String layoutName, String className) {
            this.className = className;
            this.mContext = context;
            if (ContextUtil.isDestroy(this.mContext)) {
                LogTool.e("context is null/destroy!");
                if (ContextUtil.isDestroy(AwSDK.mActivity)) {
                    return;
                }
                this.mContext = AwSDK.mActivity;
            }
            // Inflating with a null parent drops the layout root's own layout params, so the final
            // size comes from the width and height applied to the window in onCreate.
            this.mView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, layoutName), null);
        }

        public Builder setWindowAnimations(int styleAnimations) {
            this.styleAnimations = styleAnimations;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * heightDp and widthDp convert dp through DensityUtil.dp2px, while height and width take
         * raw pixels or LayoutParams constants such as MATCH_PARENT.
         */
        public Builder heightDp(int height) {
            this.height = DensityUtil.dp2px(height);
            return this;
        }

        public Builder widthDp(int width) {
            this.width = DensityUtil.dp2px(width);
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        /**
         * 设置点击事件
         */
        public Builder addViewOnclick(int viewRes, View.OnClickListener listener) {
            if (mView != null) {
                View view = mView.findViewById(viewRes);
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
            return this;
        }

        public Builder cancelTouchOut(boolean cancelTouchOut) {
            this.cancelTouchOut = cancelTouchOut;
            return this;
        }

        public BaseDialog build() {
            // The theme is resolved by its style name at build time using the Builder's context.
            return new BaseDialog(this, ResourceUtil.getStyleId(mContext, "aw_DialogAppTheme"));
        }
    }

}
