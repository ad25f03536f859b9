/*
 * Binds video list items that show the uploader's nickname and avatar, a thumbnail built in the
 * background, a mode-specific info line and a reward badge. The mode fixed in the constructor
 * decides whether the info line shows creation time, like count or distance. Each bind clears the
 * thumbnail, tags the image view with the video path and starts a BitMapTask, which writes its
 * bitmap only if the view's tag is unchanged. Row positions reach the click listener through
 * string tags.
 */
package com.renbevo.vapp.ui.adapter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.VideoBean;
import com.renbevo.vapp.utils.Utils;
import com.renbevo.vapp.utils.xUtilsImageUtils;

import java.math.BigDecimal;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoView> implements View.OnClickListener {

    private List<VideoBean> mDatas;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private int type;   //1 最新 2最热 3附近


    public VideoAdapter(List<VideoBean> videos, int type) {
        this.mDatas = videos;
        this.type = type;
    }

    @Override
    public VideoView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        view.setOnClickListener(this);
        return new VideoView(view);
    }


    @Override
    public void onBindViewHolder(VideoView holder, int position) {
        VideoBean bean = mDatas.get(position);
        //nickname
        holder.nickname.setText(TextUtils.isEmpty(bean.getNikename()) ? "匿名" : bean.getNikename());
        //head
        xUtilsImageUtils.display(holder.headImageView, "http://media.example" + bean.getAvatar(), true);
        //video thumbnail
        holder.image_thumbnail.setImageDrawable(null);
        // Clearing first keeps the old thumbnail from showing while the new one loads. The tag set
        // here is what BitMapTask captures and later compares.
        holder.image_thumbnail.setTag(bean.getPath());
        // No earlier task for this view is cancelled; the tag check in onPostExecute is what
        // discards a stale result.
        new BitMapTask(holder.image_thumbnail).execute("http://media.example" + bean.getPath());

        //type

        if (type == 1) {

            holder.type_info.setBackgroundResource(R.mipmap.video_time);
            holder.text_info.setText(Utils.showDate(bean.getCreatetime()));


        } else if (type == 2) {

            holder.type_info.setBackgroundResource(R.mipmap.video_likes_unchecked);
            holder.text_info.setText(bean.getLikeCount() + "");


        } else if (type == 3) {

            holder.type_info.setBackgroundResource(R.mipmap.video_location);

            // Example: a distance of 3.14159 rounds half up to 3.14 and shows "3.14km". A distance
            // of 2.5 stays 2.5 as a float and shows "2.5km", with no trailing zero.
            BigDecimal bigDecimal = new BigDecimal(bean.getDistance());
            float fNum = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();


            // A distance of zero or less shows "0km", and the rounded value is not used.
            holder.text_info.setText(bean.getDistance() <= 0 ? "0km" : fNum + "km");


        }

        // Both branches set visibility, so a recycled row does not keep the badge from an earlier
        // reward video.
        if (bean.getType() == 1) {
            holder.reward_video.setVisibility(View.VISIBLE);
        } else {
            holder.reward_video.setVisibility(View.GONE);
        }


        holder.itemView.setTag("" + position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (String) v.getTag());
        }
    }

    //define interface
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    public static class VideoView extends RecyclerView.ViewHolder {
        ImageView image_thumbnail;
        TextView nickname;
        ImageView headImageView;
        TextView text_info;
        View type_info;
        ImageView reward_video;


        public VideoView(View itemView) {
            super(itemView);

            image_thumbnail = itemView.findViewById(R.id.image_thumbnail);
            nickname = itemView.findViewById(R.id.nickname);
            headImageView = itemView.findViewById(R.id.headImageView);
            text_info = itemView.findViewById(R.id.text_info);
            type_info = itemView.findViewById(R.id.type_info);
            reward_video = itemView.findViewById(R.id.reward_video);
        }


    }


    /**
     * Builds a 30 by 30 thumbnail from the video URL in the background. A null result leaves the
     * image cleared, and a view rebound to another video meanwhile is left alone.
     */
    public class BitMapTask extends AsyncTask {

        ImageView imageView;
        /**
         * Holds the path tag captured when the task is created, before the background work starts.
         */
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
            // Compared by reference with ==, not equals, against the view's current tag. A rebind
            // to another video sets that video's path, so a late result for the earlier video is
            // dropped.
            if (o != null && tag == imageView.getTag()) {
                imageView.setImageBitmap((Bitmap) o);
            }
        }
    }


}
