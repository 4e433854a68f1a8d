/*
 * Callback asked to start dragging the given RecyclerView row.
 */
package com.zentatix.livefb.helper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
