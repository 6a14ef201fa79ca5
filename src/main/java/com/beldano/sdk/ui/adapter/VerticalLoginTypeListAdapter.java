/*
 * Shows the same rows with the same click handling as the horizontal list, inflated from the
 * vertical row layout.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;

/**
 * 竖屏主登录界面的登录方式列表，条目与横屏的相同。
 */
public class VerticalLoginTypeListAdapter extends HorizontalLoginTypeListAdapter {

    public VerticalLoginTypeListAdapter(Context context) {
        super(context, "aw_item_login_type_vertical");
    }
}
