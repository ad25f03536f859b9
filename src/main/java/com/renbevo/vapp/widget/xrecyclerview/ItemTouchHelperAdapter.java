/*
 * Callbacks for moving an item between positions and removing one.
 */
package com.renbevo.vapp.widget.xrecyclerview;

public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
