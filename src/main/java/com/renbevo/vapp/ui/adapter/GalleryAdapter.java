/*
 * Supplies one framed thumbnail per bitmap to a Gallery. The frame comes from padding over a
 * background colour, which is only set on the selected position. Callers change the selection
 * through setSelectItem.
 */
package com.renbevo.vapp.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * 视频帧画廊适配器: one framed thumbnail per bitmap; the selected one gets a coloured frame.
 */
public class GalleryAdapter extends BaseAdapter {

    private Context context;
    private List<Bitmap> bitmaps;
    /**
     * -1 selects nothing, since no position matches it.
     */
    private int selectItem = -1;

    public GalleryAdapter(Context context, List<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    public void setSelectItem(int selectItem) {
        // Refreshes only on a real change, so repeated calls with the same position cost no
        // redraw.
        if (this.selectItem != selectItem) {
            this.selectItem = selectItem;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView; otherwise a fresh one is built.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        float density = context.getResources().getDisplayMetrics().density;
        int frame = (int) (3 * density);
        // Sizes are in dp: at density 2 a thumbnail is 160 x 240 px with a 6 px frame on each
        // side.
        imageView.setLayoutParams(new Gallery.LayoutParams((int) (80 * density), (int) (120 * density)));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPadding(frame, frame, frame, frame);
        imageView.setImageBitmap(bitmaps.get(position));
        // the padding shows the background as a frame around the selected thumbnail
        imageView.setBackgroundColor(position == selectItem ? Color.parseColor("#FF5A5F") : Color.TRANSPARENT);
        return imageView;
    }
}
