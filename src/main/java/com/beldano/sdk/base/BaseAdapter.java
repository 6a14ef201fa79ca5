/*
 * Keeps its own list that a RecyclerView adapter draws from, plus a click callback for subclasses
 * to use.
 */
package com.beldano.sdk.base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类：数据列表和条目点击回调。
 */
public abstract class BaseAdapter<T, F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<F> {

    protected final Context context;
    protected final List<T> data = new ArrayList<>();
    protected RecyclerItemCallback<T, F> recItemClick;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the items into the adapter's own list, so later edits to the caller's list do not
     * show, then redraws everything.
     */
    public void setData(List<T> list) {
        data.clear();
        data.addAll(list);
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
