/*
 * Fills a grid with one cell per VideoBean, whose image is a thumbnail of the video's first frame.
 * getView starts a BitMapTask for each bound cell, and the task builds the thumbnail off the UI
 * thread. The cell's tag records which video the cell shows, so a finished task checks it before
 * setting its bitmap. This keeps a recycled cell from showing a stale frame.
 */
package com.renbevo.vapp.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.VideoBean;
import com.renbevo.vapp.utils.Utils;

import java.util.List;

/**
 * Grid of a user's video thumbnails; getItem returns the VideoBean.
 */
public class MyVideoGridAdapter extends BaseAdapter {

    private Context context;
    private List<VideoBean> list;

    public MyVideoGridAdapter(Context context, List<VideoBean> list) {
        this.context = context;
        this.list = list;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_more_myvideo, parent, false);
        }
        ImageView image_video = convertView.findViewById(R.id.image_video);
        // Clears the previous video's frame, so a recycled cell is blank until its own thumbnail
        // arrives.
        image_video.setImageDrawable(null);
        // The tag marks which video this cell now shows; the task compares against it when done.
        image_video.setTag(list.get(position).getPath());
        // Each bind starts a new task, so scrolling back over a cell decodes its frame again.
        new BitMapTask(image_video).execute("http://media.example" + list.get(position).getPath());
        return convertView;
    }

    /**
     * Builds the thumbnail off the UI thread; a recycled view only takes the frame of the video it
     * still shows.
     */
    private static class BitMapTask extends AsyncTask<String, Void, Bitmap> {

        private ImageView imageView;
        /**
         * Captured at creation: the tag the cell had when this task was started.
         */
        private Object tag;

        BitMapTask(ImageView imageView) {
            this.imageView = imageView;
            this.tag = imageView.getTag();
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Yields null when the frame cannot be read, and onPostExecute then leaves the cell
            // blank.
            return Utils.createVideoThumbnail(urls[0], 30, 30);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cell rebound to another video has a different tag object, so this older result is
            // dropped.
            if (bitmap != null && tag == imageView.getTag()) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
