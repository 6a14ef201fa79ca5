package com.beldano.sdk.ui.view.recycler;

/**
 * 列表条目点击回调；tag 是点击的部分，整条为 0。
 */
public abstract class RecyclerItemCallback<T, F> {

    public abstract void onItemClick(int position, T model, int tag, F holder);
}
