/*
 * Lists RewardDetailBean entries as RecyclerView rows and lets the like and pass buttons change an
 * entry's state on the server. Each bind clears the thumbnail and starts a BitMapTask that builds
 * a new one through Utils.createVideoThumbnail off the main thread, then loads the avatar and
 * name. With type 1 it also sets layout_screen, the like_video icon and a ranking badge from
 * RankingBean. Both buttons call changeSatate, which posts the state and reports through the
 * fragment's activity. With type 1 that activity must be a RewardDetailActivity, which is then
 * asked to refresh.
 */
package com.renbevo.vapp.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.RankingBean;
import com.renbevo.vapp.entity.RewardDetailBean;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.activity.RewardDetailActivity;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.utils.Utils;
import com.renbevo.vapp.utils.xUtilsImageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardDetailAdapter extends RecyclerView.Adapter<RewardDetailAdapter.FindView>
        implements View.OnClickListener {
    List<RewardDetailBean> mDatas;
    /**
     * Only its current activity is used, for toasts and the refresh call; once that is null the
     * request callbacks return early.
     */
    private Fragment fragment;
    /**
     * Together with endTime, decides whether layout_screen is shown when type is 1.
     */
    private boolean isMe;
    /**
     * 1 turns on layout_screen handling, the like_video icon, the badges and the refresh after a
     * state change; other values skip all of these.
     */
    private int type;
    private String rewardid;
    /**
     * Compared with System.currentTimeMillis(), so it is epoch milliseconds.
     */
    private long endTime;
    /**
     * May be null, which skips the badges entirely.
     */
    private RankingBean ranking;


    public RewardDetailAdapter(RankingBean ranking, List<RewardDetailBean> entries, int type, boolean isMe, Fragment fragment, String rewardid,long endTime) {
        this.ranking = ranking;
        this.isMe = isMe;
        mDatas = entries;
        this.type = type;
        this.fragment = fragment;
        this.rewardid = rewardid;
        this.endTime = endTime;
    }

    @Override
    public FindView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_video, parent, false);
        // Row clicks go to this adapter, while the like and pass buttons get their own listeners
        // in onBindViewHolder.
        view.setOnClickListener(this);
        return new FindView(view);
    }

    @Override
    public void onBindViewHolder(FindView holder, int position) {
        final RewardDetailBean bean = mDatas.get(position);
        // The thumbnail is taken from the video URL on a background thread, into a cleared view.
        holder.image_thumbnail.setImageDrawable(null);
        // The tag must be set before the task is created, because BitMapTask copies it in its
        // constructor.
        holder.image_thumbnail.setTag(bean.getPath());
        new BitMapTask(holder.image_thumbnail).execute("http://api.example" + bean.getPath());
        xUtilsImageUtils.display(holder.headImageView, "http://api.example" + bean.getAvatar(), true);
        holder.nickname.setText(bean.getNikename());
        if (type == 1) {
            // The end time is checked only at bind time, so a row bound before it passes keeps
            // layout_screen visible until rebound.
            if (isMe && endTime > System.currentTimeMillis()) {
                holder.layout_screen.setVisibility(View.VISIBLE);
            } else {
                holder.layout_screen.setVisibility(View.GONE);
            }
        }
        // Listeners are replaced on each bind and capture this row's bean, so a recycled holder
        // acts on the entry it now shows.
        holder.video_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true is sent for like and false for pass; changeSatate turns them into flag 0
                // and 1.
                changeSatate(bean.getVideoId() + "", true, rewardid);
            }
        });

        holder.video_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSatate(bean.getVideoId() + "", false, rewardid);
            }
        });

        holder.type_info.setBackgroundResource(R.mipmap.video_likes_unchecked);
        // The count is an int, turned into text by appending an empty string.
        holder.text_info.setText(bean.getCount() + "");

        if (type == 1) {
            // Like is a String, and only exactly "1" shows the icon.
            if ("1".equals(bean.getLike())) {
                holder.like_video.setVisibility(View.VISIBLE);
            } else {
                holder.like_video.setVisibility(View.GONE);
            }

            // Badge tier by position: 0, 1 and 2 use first, second and third, 3 to 9 use four, and
            // the rest use five. A position whose own tier is not positive falls to the last
            // branch and uses five. Where no badge applies, a recycled row's badge is hidden.
            holder.layout_top.setVisibility(View.GONE);
            if (ranking != null) {
                if (position == 0 && ranking.getFirst() > 0) {
                    // The shown number is position plus one, so position 4 with a positive fourth
                    // tier reads "NO.5" with that tier's amount.
                    holder.text_topnum.setText("NO." + (position + 1));
                    holder.text_topnum.setTextColor(Color.parseColor("#fbd403"));
                    holder.text_topmoney.setText("￥ " + ranking.getFirst());
                    holder.layout_top.setBackgroundResource(R.mipmap.detail_top_one);
                    holder.layout_top.setVisibility(View.VISIBLE);
                } else if (position == 1 && ranking.getSecond() > 0) {
                    holder.text_topnum.setText("NO." + (position + 1));
                    holder.text_topnum.setTextColor(Color.parseColor("#ffffff"));
                    holder.text_topmoney.setText("￥ " + ranking.getSecond());
                    holder.layout_top.setBackgroundResource(R.mipmap.detail_top_two);
                    holder.layout_top.setVisibility(View.VISIBLE);
                } else if (position == 2 && ranking.getThird() > 0) {
                    holder.text_topnum.setText("NO." + (position + 1));
                    holder.text_topnum.setTextColor(Color.parseColor("#ffffff"));
                    holder.text_topmoney.setText("￥ " + ranking.getThird());
                    holder.layout_top.setBackgroundResource(R.mipmap.detail_top_three);
                    holder.layout_top.setVisibility(View.VISIBLE);
                } else if (position >= 3 && position < 10 && ranking.getFour() > 0) {
                    holder.text_topnum.setText("NO." + (position + 1));
                    holder.text_topnum.setTextColor(Color.parseColor("#ffffff"));
                    holder.text_topmoney.setText("￥ " + ranking.getFour());
                    holder.layout_top.setBackgroundResource(R.mipmap.detail_top_ather);
                    holder.layout_top.setVisibility(View.VISIBLE);
                } else {
                    if (ranking.getFive() > 0) {
                        holder.text_topnum.setText("NO." + (position + 1));
                        holder.text_topnum.setTextColor(Color.parseColor("#ffffff"));
                        holder.text_topmoney.setText("¥ " + ranking.getFive());
                        holder.layout_top.setBackgroundResource(R.mipmap.detail_top_ather);
                        holder.layout_top.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // onClick casts this tag back to String, so it must stay a String.
        holder.itemView.setTag(position + "");
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {

        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (String) v.getTag());
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String data);
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public static class FindView extends RecyclerView.ViewHolder {
        ImageView image_thumbnail;
        ImageView headImageView;
        TextView nickname;
        LinearLayout layout_top;
        TextView text_topnum;
        TextView text_topmoney;
        LinearLayout layout_screen;
        LinearLayout video_like;
        LinearLayout video_pass;
        TextView text_info;
        View type_info;
        ImageView like_video;

        public FindView(View view) {
            super(view);
            image_thumbnail = view.findViewById(R.id.image_thumbnail);
            headImageView = view.findViewById(R.id.headImageView);
            nickname = view.findViewById(R.id.nickname);
            layout_top = view.findViewById(R.id.layout_top);
            text_topnum = view.findViewById(R.id.text_topnum);
            text_topmoney = view.findViewById(R.id.text_topmoney);
            layout_screen = view.findViewById(R.id.layout_screen);
            video_like = view.findViewById(R.id.video_like);
            video_pass = view.findViewById(R.id.video_pass);
            text_info = view.findViewById(R.id.text_info);
            type_info = view.findViewById(R.id.type_info);
            like_video = view.findViewById(R.id.like_video);
        }
    }

    /**
     * Raw AsyncTask. The first argument must be the URL String, and the result is a Bitmap or
     * null. A view rebound since keeps its new thumbnail.
     */
    public class BitMapTask extends AsyncTask {

        ImageView imageView;
        Object tag;

        BitMapTask(ImageView imageView) {
            this.imageView = imageView;
            // Copied once here; onPostExecute compares it by identity with the view's tag at that
            // time.
            this.tag = imageView.getTag();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return Utils.createVideoThumbnail((String) objects[0], 30, 30);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A null thumbnail, or a view rebound since, leaves the ImageView unchanged.
            if (o != null && tag == imageView.getTag()) {
                imageView.setImageBitmap((Bitmap) o);
            }
        }
    }

    /**
     * Nests the fields under a single "main" key, e.g. a like on video 42 of reward "r1" sends
     * main = {videoid "42", flag 0, rewardid "r1"}, and a pass sends flag 1.
     */
    private void changeSatate(String videoid, boolean flag, String rewardid) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> main = new HashMap<>();
        main.put("videoid", videoid);
        main.put("flag", flag ? 0 : 1);
        main.put("rewardid", rewardid);
        map.put("main", main);
        HttpApi.requestHttpPost("updatestate", HttpApi.UPDATE_STATUS, map, new HttpCallback() {
            @Override
            public void onSuccess(String result, String whereRequest) {
                Log.e("111", result);
                // The status field is read as a String; "100" picks the first fixed message and
                // any other status the second.
                String status = (String) JSON.parseObject(result).get("status");
                // Nothing to show once the screen is gone.
                if (fragment.getActivity() == null) return;
                if (status.equals("100")) {
                    ToastUtils.showToast(fragment.getActivity(), "成功");
                } else {
                    ToastUtils.showToast(fragment.getActivity(), "失败");
                }

                // The refresh follows either message, and the cast needs the fragment to sit in a
                // RewardDetailActivity.
                if (type == 1)
                    ((RewardDetailActivity) fragment.getActivity()).beginRefreshing();
            }

            @Override
            public void onError(String errorMsg, String whereRequest) {
                // A request error shows the same message as a status other than "100", unless the
                // screen is gone.
                if (fragment.getActivity() == null) return;
                ToastUtils.showToast(fragment.getActivity(), "失败");
            }
        });
    }
}
