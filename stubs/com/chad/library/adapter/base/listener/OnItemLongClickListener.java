// A stand-in for BaseRecyclerViewAdapterHelper 3.x's OnItemLongClickListener, because that library is not served.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemLongClickListener {
    /** Returns true when the long click is consumed. */
    boolean onItemLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
