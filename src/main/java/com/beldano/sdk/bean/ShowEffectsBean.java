/*
 * Nests two levels under the common envelope: data holds the glitter flag (1 turns it on) and a
 * list of notices, each pairing a type with its text.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

/** 悬浮球效果查询的返回（RollMsgHelper.handleShowEffects）：是否闪烁和要固定播报的通知。 */
public class ShowEffectsBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public int is_glitter;//1-悬浮球闪烁
        public List<NoticeMsgBean> notice_msg;

        public static class NoticeMsgBean implements Serializable {
            public String type;//见 Constants.NoticeMsgType，决定提示音
            public String msg;
        }
    }
}
