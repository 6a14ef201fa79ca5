/*
 * Reacts to each connectivity broadcast. A connected state closes the hint dialog. A lost
 * connection schedules the dialog on the main looper, delayed by noNetworkTime seconds for
 * single-player games and shown at once otherwise.
 */
package com.beldano.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.beldano.sdk.ui.dialog.NetworkHintDialog;
import com.beldano.sdk.ui.present.SingleGamePresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;

/** 网络状态监听：断网时显示 NetworkHintDialog（单机游戏延后 noNetworkTime 秒），网络恢复时关闭它。 */
public class NetworkReceiver extends BroadcastReceiver {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in one field so removeCallbacks matches the same Runnable instance that was posted.
     */
    private final Runnable showHint = NetworkHintDialog::show;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any pending show is cancelled first, so reconnecting within the delay prevents the
        // dialog and repeated disconnect broadcasts do not stack.
        handler.removeCallbacks(showHint);
        if (Kits.isNetConnected(context)) {
            NetworkHintDialog.close();
            return;
        }
        LogTool.e("网络已断开");
        handler.postDelayed(showHint, SingleGamePresent.isSingleGame ? SingleGamePresent.noNetworkTime * 1000L : 0);
    }
}
