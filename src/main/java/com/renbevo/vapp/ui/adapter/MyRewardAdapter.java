/*
 * Shows RewardBean items in a RecyclerView, with the row header chosen by the type given to the
 * constructor. Type 1 shows only a creation time; type 2 shows a header with avatar, nickname,
 * time, rank and amount. Apart from type, the row switches between two boxes on the count string:
 * an empty, null or "0" count shows the empty box, and any other count shows the box with the
 * video count. Each box gets the reward sum and the result of Utils.getTimeDifference between now
 * and the end time. The row's grid gets a new RewardGridAdapter when the bean has videos.
 */
package com.renbevo.vapp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.RewardBean;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.utils.Utils;
import com.renbevo.vapp.utils.xUtilsImageUtils;

import java.util.List;

public class MyRewardAdapter extends RecyclerView.Adapter<MyRewardAdapter.RewardView> implements View.OnClickListener {

    private Context context;
    private List<RewardBean> mDatas;
    /**
     * Fixed for the adapter's life; onBindViewHolder handles only 1 and 2, and any other value
     * leaves text_time and lyout_head as inflated.
     */
    private int type;

    public MyRewardAdapter(Context context, List<RewardBean> rewards,int type) {
        this.context = context;
        mDatas = rewards;
        this.type = type;
    }

    @Override
    public RewardView onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_my_reward, parent, false);

        view.setOnClickListener(this);

        return new RewardView(view);
    }

    @Override
    public void onBindViewHolder(RewardView holder, int position) {

        RewardBean bean = mDatas.get(position);

        if (type==1){
            holder.text_time.setText(Utils.showDate(bean.getCreatetime()));
            holder.text_time.setVisibility(View.VISIBLE);
            holder.lyout_head.setVisibility(View.GONE);
        }else if(type==2){
            holder.text_time.setVisibility(View.GONE);
            holder.lyout_head.setVisibility(View.VISIBLE);
            // Here display receives true where other rows pass a number, so a different
            // xUtilsImageUtils.display overload is called.
            xUtilsImageUtils.display(holder.user_avatar, "http://app.example" + bean.getAvatar(), true);
            holder.text_nickname.setText(bean.getNikename());
            holder.tv_time.setText(Utils.showDate(bean.getCreatetime()));
            holder.text_rank.setText(bean.getRank()+"");
            holder.text_amount.setText(String.valueOf(bean.getMoney()));
        }

        holder.text_content.setText(bean.getMotif());
        // The count is a String, and null, empty and "0" all count as none; each branch sets the
        // two boxes to opposite visibilities, so exactly one of them shows.
        if (TextUtils.isEmpty(bean.getCount()) || "0".equals(bean.getCount())) {
            holder.layout_empty.setVisibility(View.VISIBLE);
            holder.layout_yes.setVisibility(View.GONE);
            holder.tv_price.setText(bean.getRewardsum() + "" + "元");
            // The current time is read at bind time, so this text does not change until the row is
            // bound again.
            holder.tv_end_time.setText(Utils.getTimeDifference(System.currentTimeMillis(),bean.getEndtime(),1));
        }else{
            holder.layout_yes.setVisibility(View.VISIBLE);
            holder.layout_empty.setVisibility(View.GONE);
            holder.text_count.setText(bean.getCount() + "" + "个视频");
            holder.text_price.setText(bean.getRewardsum() + "" + "元");
            holder.end_time.setText(Utils.getTimeDifference(System.currentTimeMillis(),bean.getEndtime(),1));
        }
        // A new grid adapter is set only when the video array has entries; otherwise a recycled
        // row's grid is emptied. It is built with the application context, not the adapter's
        // context.
        if (bean.getVideo()!=null&&bean.getVideo().length>0){
            holder.gridView.setAdapter(new RewardGridAdapter(PaishouApplication.getApplication(),bean.getVideo()));
        }else{
            holder.gridView.setAdapter(null);
        }
        // Stored as a String because onClick casts the tag to String.
        holder.itemView.setTag("" + position);

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {

        // Without a registered listener, row clicks are ignored.
        if (mOnItemClickListener != null) {

            mOnItemClickListener.onItemClick(v, (String) v.getTag());

        }
    }

    /**
     * Holds both the type 1 time field and the type 2 header views; onBindViewHolder shows one set
     * and hides the other, depending on the adapter's type.
     */
    public static class RewardView extends RecyclerView.ViewHolder {

        TextView text_time;
        TextView text_content;
        TextView text_price;
        TextView end_time;
        TextView text_count;
        GridView gridView;
        LinearLayout layout_empty;//没有人抢的红包框
        LinearLayout layout_yes;//有人抢了的红包框
        TextView tv_price;
        TextView tv_end_time;

        RelativeLayout lyout_head;
        ImageView user_avatar;
        TextView text_nickname;
        TextView tv_time;
        TextView text_rank;
        TextView text_amount;

        public RewardView(View itemView) {
            super(itemView);
            text_time = itemView.findViewById(R.id.text_time);
            text_content = itemView.findViewById(R.id.text_content);
            text_price = itemView.findViewById(R.id.text_price);
            end_time = itemView.findViewById(R.id.end_time);
            text_count = itemView.findViewById(R.id.text_count);
            gridView = itemView.findViewById(R.id.gridview);
            layout_empty = itemView.findViewById(R.id.layout_empty);
            layout_yes = itemView.findViewById(R.id.layout_yes);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_end_time = itemView.findViewById(R.id.tv_end_time);


            lyout_head = itemView.findViewById(R.id.lyout_head);
            user_avatar = itemView.findViewById(R.id.user_avatar);
            text_nickname = itemView.findViewById(R.id.text_nickname);
            tv_time = itemView.findViewById(R.id.tv_time);
            text_rank = itemView.findViewById(R.id.text_rank);
            text_amount = itemView.findViewById(R.id.text_amount);
        }
    }


    private MyRewardAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //define interface

    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String data);
    }

    public void setOnItemClickListener(MyRewardAdapter.OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
