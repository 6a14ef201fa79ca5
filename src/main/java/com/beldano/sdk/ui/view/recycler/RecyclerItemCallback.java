package com.beldano.sdk.ui.view.recycler;

/**
 * 列表条目点击回调：BaseAdapter 的子类在条目被点击时把位置、数据、标记和 ViewHolder 交给它。
 *
 * @param <T> 条目数据类型
 * @param <F> ViewHolder 类型
 */
public abstract class RecyclerItemCallback<T, F> {

    /**
     * @param position 条目位置
     * @param model    条目数据
     * @param tag      点击的是条目中的哪个部分，整条点击为 0
     * @param holder   条目的 ViewHolder
     */
    public abstract void onItemClick(int position, T model, int tag, F holder);
}
