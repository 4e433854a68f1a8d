/*
 * Contract for a row notified when it is selected and later cleared.
 */
package com.zentatix.livefb.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
