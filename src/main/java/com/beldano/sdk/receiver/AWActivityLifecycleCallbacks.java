/*
 * Counts started activities to tell foreground from background. When the count reaches zero while
 * a user is logged in and the anti-addiction task is still pending, it cancels that task. It then
 * adds the seconds since LoginPresent.USER_LOGIN_TIME to the stored user's online_time and moves
 * the start time to now. When the first activity starts again after such a pause, it resets the
 * start time and calls AuthNamePresent.exeAntiAddiction.
 */
package com.beldano.sdk.receiver;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.ui.present.AuthNamePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;

/** 应用前后台监听：防沉迷只计前台时间，进入后台时把前台时长计入在线时间并暂停防沉迷，回到前台时重新安排。 */
public class AWActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private int startedCount;//已 start 未 stop 的 Activity 数
    /**
     * Set only by the stop path, so a resume happens only after this class itself paused the task.
     */
    private boolean isAntiAddictionPaused;//进入后台时是否暂停了防沉迷定时任务

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the step from zero to one resumes the task, so moving between activities while in
        // the foreground does nothing.
        if (startedCount == 1 && isAntiAddictionPaused) {
            isAntiAddictionPaused = false;
            LogTool.e("回到前台，恢复防沉迷计时");
            LoginPresent.USER_LOGIN_TIME = System.currentTimeMillis() / 1000;
            AuthNamePresent.exeAntiAddiction();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero, so a stop with no counted start cannot push the count negative.
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount > 0 || !LoginPresent.isLogged) {
            return;
        }
        // There is nothing to pause if no task was scheduled or it has already finished.
        if (AuthNamePresent.scheduledFuture == null || AuthNamePresent.scheduledFuture.isDone()) {
            return;
        }
        AuthNamePresent.scheduledFuture.cancel(true);
        isAntiAddictionPaused = true;
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        if (user != null) {
            long now = System.currentTimeMillis() / 1000;
            // With online_time 600, a login time of 1000 and now 1300, online_time becomes 900.
            // The start time then moves to now so the same span is not added twice.
            user.online_time = (int) (user.online_time + now - LoginPresent.USER_LOGIN_TIME);
            LoginPresent.USER_LOGIN_TIME = now;
            MMKVUtils.saveUserInfo(user);
        }
        LogTool.e("进入后台，暂停防沉迷计时");
    }

    // 其余生命周期与前后台无关，不处理

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
