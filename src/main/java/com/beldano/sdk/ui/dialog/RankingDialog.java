/*
 * Shows ranking notices one at a time by walking FloatBallHelper.rankList from a given index.
 * Entries that are null or already marked shown are skipped, and each shown entry is marked before
 * its dialog opens. Closing a notice moves on to the next index, while confirming opens the
 * ranking web page and ends the chain.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

/**
 * 上榜提示：依次显示 FloatBallHelper.rankList 中未展示的项，查看时打开排行榜网页。
 */
public class RankingDialog {

    private BaseDialog rankingDialog;
    private final Activity activity = AwSDK.mActivity;

    public void show(int index) {
        List<RankingBean.DataBean> rankList = FloatBallHelper.rankList;
        // The recursion stops at an empty list or an index past the end. For example, show(0) on a
        // three-item list whose first two items are already shown goes straight to item 2.
        if (Kits.Empty.check(rankList) || index >= rankList.size()) {
            return;
        }
        RankingBean.DataBean bean = rankList.get(index);
        if (bean == null || bean.isShow) {
            show(index + 1);
            return;
        }
        // The flag lives on the shared list item, so a later call from any caller will not show
        // this entry again.
        bean.isShow = true;
        rankingDialog = new BaseDialog.Builder(activity, "aw_dialog_ranking", getClass().getName())
                .widthDp(300)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), view -> {
                    rankingDialog.dismiss();
                    show(index + 1);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), view -> {
                    rankingDialog.dismiss();
                    String url = FloatBallHelper.RANKING_URL;
                    // Falls back to FLOAT_URL when RANKING_URL is empty.
                    FloatBallHelper.get().showWebDialog(Kits.Empty.check(url) ? FloatBallHelper.FLOAT_URL : url);
                })
                .build();
        rankingDialog.show();
        ((TextView) rankingDialog.findViewById(ResourceUtil.getId(activity, "tv_title"))).setText("恭喜您获得第" + bean.rank + "名");
        ((TextView) rankingDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"))).setText(bean.msg);
    }
}
