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
 * 上榜提示：显示 FloatBallHelper.rankList 中的一项并标记为已展示。查看打开排行榜网页，
 * 网页关闭后由 FloatBallHelper 显示下一项未展示的；直接关闭则接着显示下一项。
 */
public class RankingDialog {

    private BaseDialog rankingDialog;
    private final Activity activity = AwSDK.mActivity;

    public void show(int index) {
        List<RankingBean.DataBean> rankList = FloatBallHelper.rankList;
        if (Kits.Empty.check(rankList) || index < 0 || index >= rankList.size()) {
            return;
        }
        RankingBean.DataBean bean = rankList.get(index);
        if (bean == null || bean.isShow) {
            show(index + 1);
            return;
        }
        bean.isShow = true;
        dismiss();
        rankingDialog = new BaseDialog.Builder(activity, "aw_dialog_ranking", getClass().getName())
                .widthDp(300)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), view -> {
                    dismiss();
                    show(index + 1);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), view -> {
                    dismiss();
                    String url = FloatBallHelper.RANKING_URL;
                    FloatBallHelper.get().showWebDialog(Kits.Empty.check(url) ? FloatBallHelper.FLOAT_URL : url);
                })
                .build();
        rankingDialog.show();
        TextView tvTitle = rankingDialog.findViewById(ResourceUtil.getId(activity, "tv_title"));
        TextView tvMsg = rankingDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        tvTitle.setText("恭喜您获得第" + bean.rank + "名");
        tvMsg.setText(bean.msg);
    }

    private void dismiss() {
        if (rankingDialog != null) {
            rankingDialog.dismiss();
        }
    }
}
