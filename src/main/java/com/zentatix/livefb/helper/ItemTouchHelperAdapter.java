/*
 * Contract for an adapter told of item moves between positions and dismissals.
 */
package com.zentatix.livefb.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
