/*
 * Shows a list of VideoCommentBean entries as RecyclerView rows, each with avatar, nickname,
 * content, formatted time and a divider line. onCreateViewHolder inflates a row and makes the
 * adapter itself its click listener. onBindViewHolder fills the row and stores its position as a
 * String tag, which onClick reads back and hands to the listener set through
 * setOnItemClickListener.
 */
package com.renbevo.vapp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.VideoCommentBean;
import com.renbevo.vapp.utils.Utils;
import com.renbevo.vapp.utils.xUtilsImageUtils;

import java.util.List;

public class PersionCommentAdapter extends RecyclerView.Adapter<PersionCommentAdapter.ReleaseView>
        implements View.OnClickListener {
    /**
     * Held by reference to the caller's list, so the caller's changes show only after the caller
     * notifies the adapter.
     */
    List<VideoCommentBean> mDatas;

    public PersionCommentAdapter(List<VideoCommentBean> comments) {
        mDatas = comments;
    }

    @Override
    public ReleaseView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_persion_comment, parent, false);
        view.setOnClickListener(this);
        return new ReleaseView(view);
    }

    @Override
    public void onBindViewHolder(final ReleaseView holder, final int position) {
        VideoCommentBean comment = mDatas.get(position);
        // The avatar path is relative and is joined to a fixed base URL.
        xUtilsImageUtils.display(holder.headImage, "http://api.example" + comment.getAvatar(), true);
        if (!TextUtils.isEmpty(comment.getNikeName())) {
            holder.text_nickname.setText(comment.getNikeName());
        } else {
            // TextUtils.isEmpty covers null too, so a null or empty nickname shows this fixed
            // text.
            holder.text_nickname.setText("匿名");
        }
        holder.comment_content.setText(" : " + comment.getContent());
        holder.comment_time.setText(Utils.showDate(comment.getTime()));
        // The divider is hidden only on the last row; the else branch is needed because recycled
        // holders keep their old visibility, e.g. with 3 comments row 2 hides it and a holder
        // reused for row 0 must show it again.
        if (position == mDatas.size() - 1) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }
        // Stored as a String because onClick casts the tag to String.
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

    public static class ReleaseView extends RecyclerView.ViewHolder {

        ImageView headImage;
        TextView text_nickname;
        TextView comment_content;
        TextView comment_time;
        View view_line;

        public ReleaseView(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.headimage);
            text_nickname = itemView.findViewById(R.id.text_nickname);
            comment_content = itemView.findViewById(R.id.comment_content);
            comment_time = itemView.findViewById(R.id.comment_time);
            view_line = itemView.findViewById(R.id.view_line);
        }
    }

}
