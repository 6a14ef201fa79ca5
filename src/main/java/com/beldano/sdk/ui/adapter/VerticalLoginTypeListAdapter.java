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
 * 竖屏主登录界面的登录方式列表（一项一行）：每项是登录方式的图标和名称，点击交给 RecyclerItemCallback。
 */
public class VerticalLoginTypeListAdapter extends BaseAdapter<String, VerticalLoginTypeListAdapter.ViewHolder> {

    public VerticalLoginTypeListAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "aw_item_login_type_vertical"), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String loginType = data.get(position);
        HorizontalLoginTypeListAdapter.bindLoginType(context, loginType, holder.ivIcon, holder.tvName);
        holder.itemView.setOnClickListener(v -> {
            if (recItemClick != null) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    recItemClick.onItemClick(pos, data.get(pos), 0, holder);
                }
            }
        });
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
