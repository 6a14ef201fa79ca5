/*
 * Runs the real-name and anti-addiction timers for the stored user. exeAntiAddiction cancels the
 * shared scheduledFuture, then handles a user who is not a certified adult. Depending on
 * Constants.NAME_AUTH_STRATEGY, it picks either the minor play limit (handleMinor) or the trial
 * limit (handleNotAuthName). Each of these either shows a dialog now or schedules work in seconds.
 * Server checks through exeQueryInfoTask end in one of two ways: handleAlreadyAuthName, which
 * updates and saves the user and reruns exeAntiAddiction, or the auth dialog shown again.
 */
package com.beldano.sdk.ui.present;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.dialog.AuthNameDialog;
import com.beldano.sdk.ui.dialog.IndulgeHintDialog;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AuthNamePresent {
    /**
     * Pending timer task shared by all methods. exeAntiAddiction cancels it with interruption
     * before choosing a new schedule. It is volatile so that writes from one thread are visible to
     * others.
     */
    public volatile static ScheduledFuture<?> scheduledFuture;

    public static void handleAlreadyAuthName(int is_adult, int sex, int age) {
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        if (user != null) {
            // Adds the seconds since LoginPresent.USER_LOGIN_TIME to online_time and advances that
            // mark by the same amount, so the next difference starts from now. For example, with
            // the mark at 1000, now at 1600 and online_time at 300, online_time becomes 900 and
            // the mark becomes 1600.
            long timeDiff = System.currentTimeMillis() / 1000 - LoginPresent.USER_LOGIN_TIME;
            user.online_time = (int) (user.online_time + timeDiff);
            LoginPresent.USER_LOGIN_TIME += timeDiff;
            user.is_cert = "1";
            user.is_adult = is_adult;
            user.sex = sex;
            user.age = age;
            MMKVUtils.saveUserInfo(user);
            exeAntiAddiction();
        }
    }

    public static void exeAntiAddiction() {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        if (user == null) {
            return;
        }
        // 已认证成年
        if (user.is_cert.equals("1") && user.is_adult == 1) {
            return;
        }
        int online_time = user.online_time;
        LogTool.e("当天在线时间online_time:" + online_time);
        // GOV and NORMAL put limits on both certified minors and uncertified users. Every other
        // strategy times only uncertified users, so a certified minor gets no timer.
        switch (Constants.NAME_AUTH_STRATEGY) {
            case "GOV":
            case "NORMAL":
                // 已认证未成年
                if (user.is_cert.equals("1")) {
                    handleMinor(online_time);
                } else {
                    handleNotAuthName(online_time);
                }
                break;
            case "LOWFREQ":
            case "DEFAULT":
            default:
                // 未认证
                if (!user.is_cert.equals("1")) {
                    handleNotAuthName(online_time);
                }
                break;
        }
    }

    public static void handleMinor(int online_time) {
        // Remaining seconds are the daily limit minus today's online seconds. For example, with a
        // limit of 5400, online 5000 schedules the hint in 400 s, and online 6000 shows it at
        // once.
        int holdTime = Constants.IS_HOLIDAY ? Constants.HOLIDAY_LIMIT : Constants.WORKDAY_LIMIT;
        int remainTime = holdTime - online_time;
        if (remainTime <= 0) {
            // 已超出防沉迷保护时间
            showIndulgeHintDialog();
        } else {
            // 设置防沉迷定时任务
            scheduledFuture = AppExecutors.getInstance().scheduledExecutor().schedule(AuthNamePresent::showIndulgeHintDialog, remainTime, TimeUnit.SECONDS);
        }
    }

    public static void handleNotAuthName(int online_time) {
        int exp_limit = Constants.EXP_LIMIT;
        int remainTime = exp_limit - online_time;
        // isMainThread only records that the auth dialog was already shown now. When EXPIRE_GUIDE
        // is <= 0, this skips scheduling, so an expired trial shows the dialog once and nothing
        // repeats.
        boolean isMainThread = false;
        if (remainTime <= 0) {
            isMainThread = true;
            // 已超出体验时间
            showAuthNameDialog();
            remainTime = Constants.EXPIRE_GUIDE;
        }
        // With a positive EXPIRE_GUIDE, the query repeats every EXPIRE_GUIDE seconds after the
        // first delay. For example, with EXP_LIMIT 3600 and online 3000, the first query comes at
        // 600 s. Once past the limit, the first delay is EXPIRE_GUIDE as well. With EXPIRE_GUIDE
        // <= 0, a single query runs when the trial ends.
        if (Constants.EXPIRE_GUIDE <= 0) {
            // 不主动请求
            if (!isMainThread) {
                // 设置实名认证定时任务
                scheduledFuture = AppExecutors.getInstance().scheduledExecutor().schedule(AuthNamePresent::exeQueryInfoTask, remainTime, TimeUnit.SECONDS);
            }
        } else {
            // 设置请求接口定时任务
            scheduledFuture = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(
                    AuthNamePresent::exeQueryInfoTask,
                    remainTime,
                    Constants.EXPIRE_GUIDE,
                    TimeUnit.SECONDS);
        }
    }

    public static void exeQueryInfoTask() {
        // Skipped when the stored token is empty, so no request is made and nothing is shown.
        if (Kits.Empty.check(MMKVUtils.getToken())) {
            return;
        }
        HttpClient.queryUserInfo(new BaseHttpListener<QueryUserInfoBean>() {

            @Override
            public void onNext(QueryUserInfoBean bean) {
                // A missing body or data, or any is_cert other than 1, falls through to showing
                // the auth dialog again.
                if (bean != null && bean.data != null) {
                    if (bean.data.is_cert == 1) {
                        // 已认证，结束认证倒计时，处理防沉迷
                        AuthNamePresent.handleAlreadyAuthName(bean.data.is_adult, bean.data.sex, bean.data.age);
                        return;
                    }
                }
                AuthNamePresent.showAuthNameDialog();
            }

            @Override
            protected void onFail(NetError error) {
                // Failures go to handleFail with false, and no dialog is shown from here.
                super.handleFail(error, false);
            }

        });
    }

    public static void showAuthNameDialog() {
        // The first argument is true only under the GOV strategy; the second is always false here.
        boolean isJustAuthName = Constants.NAME_AUTH_STRATEGY.equals("GOV");
        new AuthNameDialog().show(isJustAuthName, false);
    }

    public static void showIndulgeHintDialog() {
        new IndulgeHintDialog().show("对不起，您已达到防沉迷保护时间！请明天再来！");
    }

}
