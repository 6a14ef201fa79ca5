/*
 * Binds each login-type key string in the adapter's data list to a row with an icon and a display
 * name, using a row layout looked up by name at runtime. onCreateViewHolder inflates that layout,
 * ViewHolder finds its two child views by id name, and onBindViewHolder maps the four known keys
 * to an icon and label. Row clicks go to the shared item-click callback with the row's current
 * position and key.
 */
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
 * 横屏主登录界面的登录方式列表（图标和名称）。
 */
public class HorizontalLoginTypeListAdapter extends BaseAdapter<String, HorizontalLoginTypeListAdapter.ViewHolder> {

    /**
     * Layout resource name, resolved through ResourceUtil each time a view holder is created;
     * subclasses pass another name to reuse the same binding.
     */
    private final String itemLayout;

    public HorizontalLoginTypeListAdapter(Context context) {
        this(context, "aw_item_login_type_horizontal");
    }

    /**
     * Package-private, so only classes in this package, such as the vertical variant, can pick a
     * different row layout.
     */
    HorizontalLoginTypeListAdapter(Context context, String itemLayout) {
        super(context);
        this.itemLayout = itemLayout;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, itemLayout), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String loginType = data.get(position);
        String iconName = null;
        // A key not matched by the switch keeps its raw string as the label and gets no icon, so
        // an unrecognized type still shows a row instead of failing.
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
            holder.ivIcon.setImageResource(ResourceUtil.getMipmapId(context, iconName));
        } else {
            // Holders are recycled, so the drawable must be cleared here; otherwise an unknown key
            // would show the icon from whatever row the holder displayed before.
            holder.ivIcon.setImageDrawable(null);
        }
        holder.tvName.setText(name);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the click happens rather than taken from the bind
            // argument, so clicks after inserts or removals report the current row; NO_POSITION,
            // which occurs while the row is being removed, is ignored.
            int pos = holder.getAdapterPosition();
            if (recItemClick != null && pos != RecyclerView.NO_POSITION) {
                recItemClick.onItemClick(pos, data.get(pos), 0, holder);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            // Both ids are resolved by name through ResourceUtil, so the row layout must contain
            // views named iv_icon and tv_name.
            ivIcon = itemView.findViewById(ResourceUtil.getId(context, "iv_icon"));
            tvName = itemView.findViewById(ResourceUtil.getId(context, "tv_name"));
        }
    }
}
