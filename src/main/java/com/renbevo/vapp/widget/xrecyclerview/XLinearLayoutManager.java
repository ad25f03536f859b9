/*
 * A plain LinearLayoutManager; being one, it passes XRecyclerView's load-more check, which finds
 * the last visible row.
 */
package com.renbevo.vapp.widget.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** Linear layout manager for XRecyclerView lists. */
public class XLinearLayoutManager extends LinearLayoutManager {

    public XLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
