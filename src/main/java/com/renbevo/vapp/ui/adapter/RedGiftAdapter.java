/*
 * Lists the fixed tip amounts as centred text rows. getItem returns the bare amount string, and
 * the row text adds the 元 unit. Positions are the indexes into AMOUNTS.
 */
package com.renbevo.vapp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 打赏红包金额适配器: the tip amounts, in the order of VideoDetailActivity.rewardNum.
 */
public class RedGiftAdapter extends BaseAdapter {

    private static final String[] AMOUNTS = {"1", "2", "5", "10", "20", "50", "80", "100"};

    private Context context;

    public RedGiftAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return AMOUNTS.length;
    }

    @Override
    public Object getItem(int position) {
        // The amount without its unit, e.g. "5" at position 2.
        return AMOUNTS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view only when it is a TextView.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 48 dp row height; at density 2 that is 96 px.
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.parseColor("#FF5A5F"));
        textView.setText(AMOUNTS[position] + "元");
        return textView;
    }
}
