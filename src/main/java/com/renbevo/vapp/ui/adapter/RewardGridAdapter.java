package com.renbevo.vapp.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.RewardVideoBean;
import com.renbevo.vapp.utils.Utils;

/**
 * Grid adapter over a fixed array of reward videos, where an item's position is its rank.
 */
public class RewardGridAdapter extends BaseAdapter {

    Context context;
    RewardVideoBean[] data;

    public RewardGridAdapter(Context context, RewardVideoBean[] data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        // Position is the item id, so ids follow array order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_reward, null);
        }

        RewardVideoBean bean = data[position];


        TextView text_sort = convertView.findViewById(R.id.text_sort);
        text_sort.setVisibility(View.VISIBLE);

        // Only the first five positions get a rank badge background; a recycled cell loses its
        // badge from position five on.
        if (position == 0) {
            text_sort.setBackgroundResource(R.mipmap.top_one);
        } else if (position == 1) {
            text_sort.setBackgroundResource(R.mipmap.top_two);
        } else if (position == 2) {
            text_sort.setBackgroundResource(R.mipmap.top_three);
        } else if (position == 3) {
            text_sort.setBackgroundResource(R.mipmap.top_four);
        } else if (position == 4) {
            text_sort.setBackgroundResource(R.mipmap.top_five);
        } else {
            text_sort.setBackgroundResource(0);
        }
        // Rank is one-based: position 0 shows "1".
        text_sort.setText(position + 1 + "");

        ImageView image_thumbnail = convertView.findViewById(R.id.image_thumbnail);
        // Each bind clears the cell and starts a new task that loads the thumbnail off the main
        // thread.
        image_thumbnail.setImageDrawable(null);
        image_thumbnail.setTag(bean.getPath());
        new BitMapTask(image_thumbnail).execute("http://media.example" + bean.getPath());

        return convertView;
    }


    /**
     * Builds a 30 by 30 video thumbnail from the URL in params[0], then sets it on the view if the
     * view still shows that video.
     */
    public class BitMapTask extends AsyncTask {

        ImageView imageView;
        Object tag;

        BitMapTask(ImageView imageView) {
            this.imageView = imageView;
            this.tag = imageView.getTag();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return Utils.createVideoThumbnail((String) params[0], 30, 30);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A null result, or a cell rebound since, leaves the image view as it was.
            if (o != null && tag == imageView.getTag()) {
                imageView.setImageBitmap((Bitmap) o);
            }
        }
    }

}
