/*
 * Builds a RecyclerView with a header row at position 0 and one row from the release_tab layout
 * after it. getItemViewType marks position 0 with type 666, and onCreateViewHolder picks the
 * layout from that type. The header's search icon opens SearchActivity, and binding only tags each
 * row with its position.
 */
package com.renbevo.vapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbevo.vapp.R;
import com.renbevo.vapp.ui.activity.SearchActivity;

import java.util.List;

public class ReleaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<Object> mDatas;
    /**
     * Used to start SearchActivity from the header, so it must be a context that can start an
     * activity without extra intent flags, such as an Activity.
     */
    private Context context;

    public ReleaseAdapter(Context context,List<Object> rows) {
        mDatas = rows;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LeaseView viewHolder = null;
        // Any type other than 666 gets a tab row; getItemViewType produces 666 only for position
        // 0.
        if (viewType != 666) {
            View view = LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.release_tab, parent, false);
            // Width is set to fill the parent and height to wrap content, whatever the layout root
            // declares.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            viewHolder = new LeaseView(view);
        } else {
            View headerView = LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.item_release_header, parent, false);
            headerView.findViewById(R.id.image_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SearchActivity.class);
                    context.startActivity(intent);
                }
            });
            viewHolder = new LeaseView(headerView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position + "");
    }

    @Override
    public int getItemCount() {
        // Fixed at two: the header at position 0 and one tab row at position 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // header item type
            return 666;
        }
        // Other positions fall back to the default type, 0.
        return super.getItemViewType(position);
    }

    public static class LeaseView extends RecyclerView.ViewHolder {

        public LeaseView(View itemView) {
            super(itemView);
        }

    }

}
