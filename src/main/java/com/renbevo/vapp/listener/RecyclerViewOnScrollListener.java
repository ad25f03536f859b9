/*
 * Callback contract that receives a RecyclerView's horizontal and vertical scroll deltas.
 */
package com.renbevo.vapp.listener;

import android.support.v7.widget.RecyclerView;

public interface RecyclerViewOnScrollListener {
    public abstract void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
