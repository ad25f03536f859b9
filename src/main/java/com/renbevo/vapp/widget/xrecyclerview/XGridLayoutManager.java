package com.renbevo.vapp.widget.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/** Grid layout manager; in an XRecyclerView the header and footer rows take the full width. */
public class XGridLayoutManager extends GridLayoutManager {

    public XGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
