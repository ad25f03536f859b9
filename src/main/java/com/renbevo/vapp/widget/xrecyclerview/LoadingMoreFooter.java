/*
 * Builds the load-more row from a spinner and a fixed loading text, centred and full width.
 * setLoading shows or hides both children together. With both GONE, the wrap-content row has no
 * content and so no height while idle.
 */
package com.renbevo.vapp.widget.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.vapp.widget.xrecyclerview.progressindicator.IndicatorView;

/** Last row of the list: a spinner and a text while a page loads, no height otherwise. */
class LoadingMoreFooter extends LinearLayout {

    private final IndicatorView mProgress;
    private final TextView mText;

    LoadingMoreFooter(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        int icon = (int) (24 * density);
        int gap = (int) (10 * density);
        setGravity(Gravity.CENTER);
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mProgress = new IndicatorView(context);
        LayoutParams lp = new LayoutParams(icon, icon);
        // The spinner's vertical margins set the row's height while loading: 24dp plus 20dp.
        lp.setMargins(0, gap, 0, gap);
        addView(mProgress, lp);
        mText = new TextView(context);
        mText.setTextColor(Color.GRAY);
        mText.setPadding(gap, 0, 0, 0);
        mText.setText("正在加载...");
        addView(mText);
        setLoading(false);
    }

    void setLoading(boolean loading) {
        mProgress.setVisibility(loading ? VISIBLE : GONE);
        mText.setVisibility(loading ? VISIBLE : GONE);
    }
}
