/*
 * One tick runnable reposts itself on the main looper every second while remaining is positive. A
 * positive remaining is the running state that makes send ignore repeat taps.
 */
package com.beldano.sdk.util;

import android.widget.TextView;

/** 验证码发送按钮的倒计时：send() 后按钮不可点，每秒显示剩余秒数，60 秒后恢复。须在主线程调用。 */
public class SendVerifyCodeUtil {

    private final TextView tvSend;
    private final CharSequence originalText;
    private int remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Starting from send's 60, tick shows 59s after one second, and so on. The 60th tick
            // reaches 0, restores the saved text and enables the button.
            remaining--;
            if (remaining <= 0) {
                tvSend.setText(originalText);
                tvSend.setEnabled(true);
                return;
            }
            tvSend.setText(remaining + "s");
            MainLooper.getInstance().postDelayed(this, 1000);
        }
    };

    public SendVerifyCodeUtil(TextView tvSend) {
        this.tvSend = tvSend;
        this.originalText = tvSend.getText();
    }

    public void send() {
        if (remaining > 0) {
            return;
        }
        remaining = 60;
        tvSend.setEnabled(false);
        tvSend.setText(remaining + "s");
        MainLooper.getInstance().postDelayed(tick, 1000);
    }
}
