/*
 * Unlike the other beans, data here is a list. isShow is a flag set on the client, not by the
 * server.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

/** 排行榜列表的返回，每项由 RankingDialog 依次展示。 */
public class RankingBean extends BaseHttpResult {

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String type;//排行类型，见 Constants.NoticeMsgType
        public int rank;//名次
        public String msg;//展示的文字
        public boolean isShow;//本地标记：是否已展示过
    }
}
