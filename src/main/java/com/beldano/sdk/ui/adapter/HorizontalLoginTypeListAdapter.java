package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 横屏主登录界面的登录方式列表（一行排开）：每项是登录方式的图标和名称，点击交给 RecyclerItemCallback。
 */
public class HorizontalLoginTypeListAdapter extends BaseAdapter<String, HorizontalLoginTypeListAdapter.ViewHolder> {

    public HorizontalLoginTypeListAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "aw_item_login_type_horizontal"), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String loginType = data.get(position);
        bindLoginType(context, loginType, holder.ivIcon, holder.tvName);
        holder.itemView.setOnClickListener(v -> {
            if (recItemClick != null) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    recItemClick.onItemClick(pos, data.get(pos), 0, holder);
                }
            }
        });
    }

    /**
     * 登录方式 → 图标和名称；未知的登录方式只显示其原名。横竖两个列表共用。
     */
    static void bindLoginType(Context context, String loginType, ImageView ivIcon, TextView tvName) {
        String iconName = null;
        String name = loginType;
        switch (loginType) {
            case "LOGIN_USER":
                iconName = "aw_icon_account_user_selected";
                name = "账号登录";
                break;
            case "LOGIN_PHONE":
                iconName = "aw_icon_account_phone_selected";
                name = "手机登录";
                break;
            case "LOGIN_VISITOR":
                iconName = "aw_icon_account_visitor_selected";
                name = "快速游戏";
                break;
            case "LOGIN_WEIXIN":
                iconName = "aw_icon_account_wechat_selected";
                name = "微信登录";
                break;
        }
        if (iconName != null) {
            ivIcon.setImageResource(ResourceUtil.getMipmapId(context, iconName));
        } else {
            ivIcon.setImageDrawable(null);
        }
        tvName.setText(name);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView ivIcon;
        public final TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            ivIcon = itemView.findViewById(ResourceUtil.getId(context, "iv_icon"));
            tvName = itemView.findViewById(ResourceUtil.getId(context, "tv_name"));
        }
    }
}
