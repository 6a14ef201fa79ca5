/*
 * Each entry point sets one fixed flag set on a window's decor view. Activities and dialogs have
 * separate windows, so a dialog over the game must be hidden on its own.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/** Hides the navigation bar (hideAllBottomUIMenu: the status bar too) of a game window, immersive sticky. */
public class SystemBarUtil {

    /**
     * LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION lay content out as if the bar were gone, so the
     * content does not jump. IMMERSIVE_STICKY lets a swipe show the bars briefly and then hide
     * them again.
     */
    private static final int HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private static final int HIDE_ALL = HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_FULLSCREEN;

    public static void hideBottomUIMenu(Activity activity) {
        if (activity != null) {
            hide(activity.getWindow(), HIDE_NAVIGATION);
        }
    }

    public static void hideBottomUIMenu(Dialog dialog) {
        if (dialog != null) {
            hide(dialog.getWindow(), HIDE_NAVIGATION);
        }
    }

    public static void hideAllBottomUIMenu(Activity activity) {
        if (activity != null) {
            hide(activity.getWindow(), HIDE_ALL);
        }
    }

    private static void hide(Window window, int flags) {
        if (window != null) {
            // setSystemUiVisibility replaces the whole set, so any flags set earlier on this view
            // are dropped.
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }
}
