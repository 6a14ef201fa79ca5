/*
 * Wraps the announcement strings, one per entry in data.list, in the common code and msg envelope.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

/** 滚动公告的返回；data.list 交给 RollMsgView.rollMsgList 轮播。 */
public class RollMsgBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public List<String> list;//公告文字
    }
}
