/*
 * Adapts an array to the wheel adapter interface: the item count is the array length, and each
 * item view is a centred TextView holding the element's toString(), with a null element shown as
 * empty text. A convertView that is already a TextView is blanked and reused instead of building a
 * new one. Data-set observers are kept in a DataSetObservable.
 */
package com.renbevo.vapp.wheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组表盘适配器: each item is shown as the text of its element.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private Context context;
    private T[] items;
    private DataSetObservable observable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // The view is reused or created first, so the text set here replaces the blanked text;
        // index is not range-checked, so it has to lie in 0..length-1.
        TextView view = (TextView) getEmptyItem(convertView, parent);
        view.setText(items[index] == null ? "" : items[index].toString());
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView instanceof TextView) {
            ((TextView) convertView).setText("");
            return convertView;
        }
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
