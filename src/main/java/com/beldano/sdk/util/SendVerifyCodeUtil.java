package com.beldano.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * 验证码发送按钮的倒计时：send() 后按钮不可点，每秒显示剩余秒数（如 "59s"），
 * 60 秒后恢复原文字并可再次点击。须在主线程调用。
 */
public class SendVerifyCodeUtil {

    /** 倒计时总秒数 */
    private static final int COUNT_DOWN_SECONDS = 60;

    private final TextView tvSend;
    private final CharSequence originalText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining <= 0) {
                tvSend.setText(originalText);
                tvSend.setEnabled(true);
                return;
            }
            tvSend.setText(remaining + "s");
            handler.postDelayed(this, 1000);
        }
    };

    public SendVerifyCodeUtil(TextView tvSend) {
        this.tvSend = tvSend;
        this.originalText = tvSend.getText();
    }

    /**
     * 开始倒计时；倒计时进行中再次调用无效。
     */
    public void send() {
        if (remaining > 0) {
            return;
        }
        remaining = COUNT_DOWN_SECONDS;
        tvSend.setEnabled(false);
        // 显示剩余秒数 "60s"、"59s" …… "1s"，满 60 秒恢复
        tvSend.setText(remaining + "s");
        handler.postDelayed(tick, 1000);
    }
}
