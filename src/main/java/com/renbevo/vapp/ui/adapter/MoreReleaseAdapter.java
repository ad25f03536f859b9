/*
 * Binds each RentBean in a list to an item_more_release row in a RecyclerView. A row shows a cover
 * image, nickname, sex badge, age, price per unit, skill name, update time and order count.
 * onBindViewHolder sets all nine holder views on every bind and tags the row with its position. A
 * click on any row reaches the adapter, which passes the view and that position string to the
 * listener given to setOnItemClickListener.
 */
package com.renbevo.vapp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.RentBean;
import com.renbevo.vapp.utils.Utils;
import com.renbevo.vapp.utils.xUtilsImageUtils;

import java.util.List;

public class MoreReleaseAdapter extends RecyclerView.Adapter<MoreReleaseAdapter.ReleaseView> implements View.OnClickListener {

    private List<RentBean> mDatas;

    public MoreReleaseAdapter(List<RentBean> rents) {
        mDatas = rents;
    }

    @Override
    public ReleaseView onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_more_release, parent, false);

        view.setOnClickListener(this);

        return new ReleaseView(view);
    }

    @Override
    public void onBindViewHolder(ReleaseView holder, int position) {

        RentBean bean = mDatas.get(position);

        xUtilsImageUtils.display(holder.imageView, "http://app.example" + bean.getPath(), 5);
        holder.text_nickname.setText(bean.getNikename());
        // Sex 0 selects the pink background and the girl icon; every other value selects the blue
        // background and the man icon.
        holder.linear_sex_bg.setBackgroundResource(bean.getSex() == 0 ? R.drawable.shape_sex_pink_radio : R.drawable.shape_sex_blue_radio);
        holder.view_sex.setBackgroundResource(bean.getSex() == 0 ? R.mipmap.girl : R.mipmap.man);
        // Appending an empty string means setText always receives a String, whatever type the
        // getter returns.
        holder.text_age.setText(bean.getAge() + "");
        // Price reads as cost, a slash, then unit; for example, cost 50 and unit "hour" give
        // "50/hour".
        holder.text_price.setText(bean.getCost() + "" + "/" + bean.getUnit() + "");
        holder.text_skillname.setText(bean.getSkillname());
        holder.text_time.setText(Utils.showDate(bean.getUpdatetime()));
        holder.text_count.setText("接单" + bean.getCount() + "次");
        holder.itemView.setTag("" + position);

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {

        if (mOnItemClickListener != null) {

            // The tag is the position string set during binding; without a registered listener the
            // click does nothing.
            mOnItemClickListener.onItemClick(v, (String) v.getTag());

        }
    }

    public static class ReleaseView extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView text_nickname;
        LinearLayout linear_sex_bg;
        View view_sex;
        TextView text_age;
        TextView text_price;
        TextView text_skillname;
        TextView text_time;
        TextView text_count;

        /**
         * Each child view is looked up once when the holder is created, so later binds write
         * straight to the cached fields.
         */
        public ReleaseView(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            text_nickname = itemView.findViewById(R.id.text_nickname);
            linear_sex_bg = itemView.findViewById(R.id.linear_sex_bg);
            view_sex = itemView.findViewById(R.id.view_sex);
            text_age = itemView.findViewById(R.id.text_age);
            text_price = itemView.findViewById(R.id.text_price);
            text_skillname = itemView.findViewById(R.id.text_skillname);
            text_time = itemView.findViewById(R.id.text_time);
            text_count = itemView.findViewById(R.id.text_count);

        }
    }


    private MoreReleaseAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //define interface

    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String data);
    }

    public void setOnItemClickListener(MoreReleaseAdapter.OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
