/*
 * Attaches a global layout listener to an activity's decor view. The keyboard counts as shown when
 * the visible frame is more than a quarter shorter than the view. The callback fires only when
 * that state changes. The instance is created through setListener and stays reachable through the
 * view tree observer.
 */
package com.beldano.sdk.receiver;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/** 软键盘显示/隐藏监听：可见区域比 decorView 矮出四分之一以上即视为软键盘弹出，状态变化时回调。 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void onChange(boolean isShow);
    }

    private final View decorView;
    private final OnSoftKeyBoardChangeListener listener;
    /**
     * Starts false, so a keyboard already up on the first layout is reported, but a hidden one at
     * start is not.
     */
    private boolean isShow;

    private SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        this.decorView = activity.getWindow().getDecorView();
        this.listener = listener;
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this::onGlobalLayout);
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity, listener);
    }

    private void onGlobalLayout() {
        int rootHeight = decorView.getHeight();
        // Height is zero before the first layout; skipping that pass avoids reading the whole view
        // as covered.
        if (rootHeight == 0) {
            return;
        }
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // Integer division: with a root of 2000 px and a visible height of 1200, the gap 800 > 500
        // means shown; a visible height of 1900 gives 100, so hidden.
        boolean show = rootHeight - rect.height() > rootHeight / 4;
        if (show != isShow) {
            isShow = show;
            listener.onChange(show);
        }
    }
}
