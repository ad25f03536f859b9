/*
 * Shows RewardBean entries as RecyclerView rows: avatar, nickname, creation date, motif, sum, a
 * text from Utils.getTimeDifference between now and the end time, a count, and a nested GridView
 * of the entry's videos built with RewardGridAdapter. The count string decides whether the grid or
 * the no-data text is visible. Row clicks go through the adapter's onClick, which passes the
 * position tag stored at bind time to the listener from setOnItemClickListener.
 */
package com.renbevo.vapp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.RewardBean;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.utils.Utils;
import com.renbevo.vapp.utils.xUtilsImageUtils;

import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.RewardView>
        implements View.OnClickListener {
    /**
     * Held by reference; the caller's later changes appear only after the adapter is notified.
     */
    List<RewardBean> mDatas;

    public RewardAdapter(List<RewardBean> rewards) {
        mDatas = rewards;
    }

    @Override
    public RewardView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_reward, parent, false);
        // One adapter instance listens to every row, and the row is told apart by its tag.
        view.setOnClickListener(this);
        return new RewardView(view);
    }

    @Override
    public void onBindViewHolder(final RewardView holder, final int position) {
        RewardBean entity = mDatas.get(position);
        // The avatar path is relative and is joined to a fixed base URL.
        xUtilsImageUtils.display(holder.imageView, "http://api.example" + entity.getAvatar(), true);
        holder.text_nickname.setText(entity.getNikename());
        holder.text_time.setText(Utils.showDate(entity.getCreatetime()));
        holder.text_content.setText(entity.getMotif());
        // The sum is shown with a fixed suffix appended.
        holder.text_price.setText(entity.getRewardsum() + "元");

        // Computed from the clock at bind time, so the text stays as it is until the row is bound
        // again.
        holder.end_time.setText(Utils.getTimeDifference(System.currentTimeMillis(), entity.getEndtime(), 1));
        // Count is a String: null, empty and "0" all hide the grid and show the no-data text.
        if (TextUtils.isEmpty(entity.getCount()) || "0".equals(entity.getCount())) {
            holder.gridView.setVisibility(View.GONE);
            holder.text_nodata.setVisibility(View.VISIBLE);
        } else {
            holder.gridView.setVisibility(View.VISIBLE);
            holder.text_nodata.setVisibility(View.GONE);
        }
        // Grid visibility follows count, not the video array. The grid adapter is set only when
        // the array is non-empty; otherwise a recycled row's grid is emptied.
        if (entity.getVideo() != null && entity.getVideo().length > 0)
            holder.gridView.setAdapter(new RewardGridAdapter(PaishouApplication.getApplication(), entity.getVideo()));
        else
            holder.gridView.setAdapter(null);
        // A null or empty count displays "0" before the suffix, the same as a count of "0".
        holder.text_count.setText(TextUtils.isEmpty(entity.getCount()) ? "0个视频" : entity.getCount() + "个视频");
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

    /**
     * Null until setOnItemClickListener is called, and clicks before then do nothing.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public static class RewardView extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView text_nickname;
        TextView text_time;
        TextView text_content;
        TextView text_price;
        TextView end_time;
        GridView gridView;
        TextView text_count;
        TextView text_nodata;

        public RewardView(View view) {
            super(view);
            imageView = view.findViewById(R.id.user_avatar);
            text_nickname = view.findViewById(R.id.text_nickname);
            text_time = view.findViewById(R.id.text_time);
            text_content = view.findViewById(R.id.text_content);
            text_price = view.findViewById(R.id.text_price);
            end_time = view.findViewById(R.id.end_time);
            text_count = view.findViewById(R.id.text_count);
            text_nodata = view.findViewById(R.id.text_nodata);
            gridView = view.findViewById(R.id.gridview);
        }
    }

}
