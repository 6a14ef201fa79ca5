/*
 * Controls a single rolling-message view for the current game activity. show creates the view
 * lazily and displays it only when web views are enabled, the view allows it, the float ball has
 * been shown and the user has not turned messages off. handleShowEffects applies the glitter
 * setting from a server effect response. It also pins the first notice message with a sound, up to
 * three times, and resets that count only when the notice list is empty.
 */
package com.beldano.sdk.floatball;

import android.app.Activity;
import android.media.MediaPlayer;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.ShowEffectsBean;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

public class RollMsgHelper {
    private static final RollMsgHelper mRollMsgHelper = new RollMsgHelper();
    private RollMsgView rollMsgView;
    /**
     * Set true by FloatBallHelper.showFloatBall; until then show does nothing.
     */
    public static boolean isShowFloat = false;

    public static RollMsgHelper get() {
        return mRollMsgHelper;
    }

    private RollMsgHelper() {
    }

    public void initRollMsgView() {
        Activity activity = AwSDK.mActivity;
        // With no live activity the view stays null and show just returns.
        if (ContextUtil.isDestroy(activity)) return;
        rollMsgView = new RollMsgView(activity);
    }

    public void show(boolean isShowFixation) {

        if (FloatBallHelper.notInitWebView) return;

        if (!RollMsgView.isShow) return;

        if (!isShowFloat) return;

        if (MMKVUtils.notShowRollMsg()) return;

        if (rollMsgView == null) {
            initRollMsgView();
        }
        if (rollMsgView != null) {
            // isShowFixation is false for a pinned server notice and true for the normal display.
            rollMsgView.show(isShowFixation);
        }
    }

    public void setY() {

        if (rollMsgView != null) {
            rollMsgView.setY();
        }

    }

    public void hide() {
        if (rollMsgView != null) {
            rollMsgView.hide();
        }
    }

    public void handleShowEffects(ShowEffectsBean.DataBean dataBean) {

        // Only is_glitter equal to 1 turns the float effects on; any other value turns them off.
        MMKVUtils.setShowFloatEffects(dataBean.is_glitter == 1);

        // Requires a non-empty list, a non-empty first entry and a non-empty message; only the
        // first notice is used.
        if (!Kits.Empty.check(dataBean.notice_msg) && !Kits.Empty.check(dataBean.notice_msg.get(0)) && !Kits.Empty.check(dataBean.notice_msg.get(0).msg)) {

            // playNum is static and counts pinned notices across calls; after 3, new notices are
            // ignored until a response with an empty list resets it.
            if (playNum >= 3) return;

            playNum++;
            // Clears the user's earlier close and marks the message as fixed before show(false)
            // displays it.
            RollMsgView.isClickClose = false;
            RollMsgView.isFixationNotify = true;

            RollMsgView.fixedMsg = dataBean.notice_msg.get(0).msg;

            show(false);
            String audioName = "";
            // Each known notice type picks a raw sound resource; any other type leaves audioName
            // empty, so no sound plays.
            switch (dataBean.notice_msg.get(0).type) {
                case "rank":
                    audioName = "aw_rank_hint";
                    break;
                case "charge":
                    audioName = "aw_pay_hint";
                    break;
                case "ad":
                    audioName = "aw_ad_hint";
                    break;
                case "level":
                    audioName = "aw_level_hint";
                    break;
                case "complex":
                    audioName = "aw_high_hint";
                    break;
            }
            if (!Kits.Empty.check(audioName)) {
                int resId = ResourceUtil.getRawId(AwSDK.mActivity, audioName);
                MediaPlayer mediaPlayer = MediaPlayer.create(AwSDK.mActivity, resId);
                if (mediaPlayer != null) {
                    // Each player releases itself when playback finishes, so no reference has to
                    // be kept.
                    mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                    mediaPlayer.start();
                }
            }
        } else {
            // A non-empty list whose first message is empty falls through with no change; only an
            // empty list resets the count and returns to normal display.
            if (Kits.Empty.check(dataBean.notice_msg)) {
                playNum = 0;
                RollMsgView.isFixationNotify = false;
                show(true);
            }
        }

    }

    private static int playNum = 0;
}
