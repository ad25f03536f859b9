/*
 * Lists nearby map points of interest, showing the name and address of each. The row whose
 * position equals the static index gets the "checked" icon, and every other row gets the unchecked
 * one. getPoi returns the entry at that index.
 */
package com.renbevo.vapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.renbevo.vapp.R;

import java.util.ArrayList;

public class AddressListAdapter extends BaseAdapter {
    private ArrayList<PoiInfo> list;
    private Context context;
    /**
     * Static, so it is shared by every instance of this adapter. -1 means no row is chosen.
     */
    public static int index = -1;

    public AddressListAdapter(Context context, ArrayList<PoiInfo> nearList) {
        // Keeps the caller's list itself, so the caller's later changes show once the adapter is
        // notified.
        list = nearList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. The child views are still looked up on every
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_addr, null);
        }
        TextView text_name = convertView.findViewById(R.id.text_name);
        TextView text_addr = convertView.findViewById(R.id.text_addr);
        ImageView location_hint = convertView.findViewById(R.id.location_hint);
        PoiInfo info = list.get(position);
        text_name.setText(info.name);
        text_addr.setText(info.address);

        // Every bind sets the icon one way or the other, so a reused row never keeps the previous
        // row's mark.
        if (position == index) {
            location_hint.setBackgroundResource(R.mipmap.authentication_true);
        } else {
            location_hint.setBackgroundResource(R.mipmap.authentication_false);
        }
        return convertView;
    }

    /**
     * Callers must set index to a valid position first. At -1, the list lookup throws.
     */
    public PoiInfo getPoi() {
        return list.get(index);
    }
}
