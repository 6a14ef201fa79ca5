package com.beldano.sdk.util;

import android.os.Handler;
import android.os.Looper;

/** A Handler on the main looper: post/postDelayed run the work on the main (UI) thread. */
public class MainLooper extends Handler {

    private static final class Holder {
        private static final MainLooper INSTANCE = new MainLooper();
    }

    private MainLooper() {
        super(Looper.getMainLooper());
    }

    public static MainLooper getInstance() {
        return Holder.INSTANCE;
    }
}
