package com.beldano.sdk.base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类：持有数据列表和条目点击回调，子类只负责创建和绑定 ViewHolder。
 */
public abstract class BaseAdapter<T, F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<F> {

    protected final Context context;
    protected final List<T> data = new ArrayList<>();
    protected RecyclerItemCallback<T, F> recItemClick;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * 替换全部数据并刷新列表，传 null 即清空。
     */
    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setRecItemClick(RecyclerItemCallback<T, F> recItemClick) {
        this.recItemClick = recItemClick;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
