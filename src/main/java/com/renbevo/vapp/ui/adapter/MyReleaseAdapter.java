/*
 * Binds each RentBean to an item_my_release row in a RecyclerView, showing a cover image, the
 * skill name, price per unit, a flag label and an order count. Each row is tagged with its
 * position. The adapter is every row's click listener and hands that position string to the
 * registered listener.
 */
package com.renbevo.vapp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.RentBean;
import com.renbevo.vapp.utils.xUtilsImageUtils;

import java.util.List;

public class MyReleaseAdapter extends RecyclerView.Adapter<MyReleaseAdapter.ReleaseView> implements View.OnClickListener {

    private List<RentBean> mDatas;

    public MyReleaseAdapter(List<RentBean> rents) {
        mDatas = rents;
    }

    @Override
    public ReleaseView onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_release, parent, false);

        view.setOnClickListener(this);

        return new ReleaseView(view);
    }

    @Override
    public void onBindViewHolder(ReleaseView holder, int position) {

        RentBean bean = mDatas.get(position);

        xUtilsImageUtils.display(holder.imageView, "http://app.example" + bean.getPath(), 5);
        // text_nickname receives the skill name, not a nickname.
        holder.text_nickname.setText(bean.getSkillname());
        // The price text is cost, a slash and the unit, each turned into a String by
        // concatenation.
        holder.text_price.setText(bean.getCost() + "" + "/" + bean.getUnit() + "");
        // The flag is a String compared with "1"; any other value, empty included, picks the
        // second label, and a null flag throws NullPointerException here.
        if (bean.getFlag().equals("1")) {
            holder.text_flagname.setText("租约");
        } else {
            holder.text_flagname.setText("邀约");
        }
        holder.text_count.setText("接单" + bean.getCount() + "次");
        // Stored as a String because onClick casts the tag to String.
        holder.itemView.setTag("" + position);

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {

        // Without a registered listener, clicks are ignored.
        if (mOnItemClickListener != null) {

            mOnItemClickListener.onItemClick(v, (String) v.getTag());

        }
    }

    public static class ReleaseView extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView text_nickname;
        TextView text_price;
        TextView text_flagname;
        TextView text_count;

        public ReleaseView(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            text_nickname = itemView.findViewById(R.id.text_nickname);
            text_price = itemView.findViewById(R.id.text_price);
            text_flagname = itemView.findViewById(R.id.text_flagname);
            text_count = itemView.findViewById(R.id.text_count);

        }
    }


    private MyReleaseAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //define interface

    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String data);
    }

    public void setOnItemClickListener(MyReleaseAdapter.OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
