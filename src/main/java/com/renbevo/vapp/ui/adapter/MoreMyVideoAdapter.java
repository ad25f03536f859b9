/*
 * Shows video thumbnails for a list of VideoBean in a RecyclerView and forwards row clicks. Each
 * bind tags the row with its position and tags the ImageView with the video path, then starts a
 * BitMapTask that builds the thumbnail in the background. The task keeps the tag it saw when it
 * was created. It sets the bitmap only if the ImageView still holds that same tag object, so a
 * recycled view does not take a late thumbnail from an earlier row.
 */
package com.renbevo.vapp.ui.adapter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.VideoBean;
import com.renbevo.vapp.utils.Utils;

import java.util.List;

public class MoreMyVideoAdapter extends RecyclerView.Adapter<MoreMyVideoAdapter.FindView> implements View.OnClickListener {

    private List<VideoBean> mDatas;

    public MoreMyVideoAdapter(List<VideoBean> videos) {
        mDatas = videos;
    }

    @Override
    public FindView onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_more_myvideo, parent, false);

        // The adapter itself is every row's click listener; onClick reads the position tag that
        // onBindViewHolder stores.
        view.setOnClickListener(this);

        return new FindView(view);
    }

    @Override
    public void onBindViewHolder(FindView holder, int position) {

        VideoBean bean = mDatas.get(position);

        // The position is stored as a String because onClick casts the tag to String before
        // passing it to the listener.
        holder.itemView.setTag("" + position);

        // Each bind clears the image and starts a new background task that builds the thumbnail
        // from the video URL.
        holder.image_video.setImageDrawable(null);
        // This has to come before the task is built, because BitMapTask reads the ImageView's tag
        // in its constructor, and onPostExecute compares tags by reference, not with equals.
        holder.image_video.setTag(bean.getPath());
        new BitMapTask(holder.image_video).execute("http://app.example" + bean.getPath());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {

        // With no listener registered, clicks are ignored.
        if (mOnItemClickListener != null) {

            mOnItemClickListener.onItemClick(v, (String) v.getTag());

        }
    }

    public static class FindView extends RecyclerView.ViewHolder {

        ImageView image_video;

        public FindView(View itemView) {
            super(itemView);
            image_video=itemView.findViewById(R.id.image_video);
        }
    }


    private MoreMyVideoAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //define interface

    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String data);
    }

    public void setOnItemClickListener(MoreMyVideoAdapter.OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Produces the thumbnail off the UI thread, then sets it on the ImageView captured at bind
     * time, only if that view still shows the same video.
     */
    public class BitMapTask extends AsyncTask {

        ImageView imageView;
        Object tag;

        BitMapTask(ImageView imageView){
            this.imageView=imageView;
            this.tag=imageView.getTag();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // objects[0] is the full video URL given to execute; the thumbnail is requested at 30
            // by 30.
            return Utils.createVideoThumbnail((String) objects[0], 30, 30);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A null result leaves the ImageView cleared.
            if (o!=null && tag==imageView.getTag())
                imageView.setImageBitmap((Bitmap)o);
        }
    }
}
