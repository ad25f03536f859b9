/*
 * Binds a list of search results to RecyclerView rows that show avatar, nickname, sex badge, age,
 * city, update time and a row of colored chips, one for each offering a result has. Every inflated
 * row shares a single click listener, the adapter itself. Each bind stores the row's position as a
 * string tag, and onClick passes that string to the registered listener, if there is one.
 */
package com.renbevo.vapp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.SearchBean;
import com.renbevo.vapp.utils.Utils;
import com.renbevo.vapp.utils.xUtilsImageUtils;
import com.renbevo.vapp.widget.TagLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchView> implements View.OnClickListener {

    private List<SearchBean> mDatas;
    private Context context;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * Chip styles are chosen by chip index, not by chip kind: the i-th chip added gets drawable[i]
     * and textColor[i]. Both arrays hold four entries, one for each of the four possible chips.
     */
    int[] drawable = {R.drawable.shape_line_blue_radio, R.drawable.shape_line_yellow_radio, R.drawable.shape_line_green_radio, R.drawable.shape_line_red_radio};
    int[] textColor = {R.color.blue, R.color.yellow, R.color.green, R.color.red};

    public SearchAdapter(List<SearchBean> results, Context context) {
        this.mDatas = results;
        this.context = context;
    }

    @Override
    public SearchView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
        // Every row uses the adapter as its click listener, so each click reaches onClick, which
        // reads the position back from the row's tag.
        view.setOnClickListener(this);
        return new SearchView(view);
    }


    @Override
    public void onBindViewHolder(SearchView holder, int position) {
        SearchBean bean = mDatas.get(position);
        xUtilsImageUtils.display(holder.imageView, "http://media.example" + bean.getAvatar(), 5);

        holder.nickname.setText(TextUtils.isEmpty(bean.getNikename()) ? "匿名" : bean.getNikename());

        // Only sex values 0 and 1 set the badge; any other value leaves the badge backgrounds the
        // holder already had.
        if (bean.getSex() == 0) {
            holder.linear_sex_bg.setBackgroundResource(R.drawable.shape_sex_pink_radio);
            holder.view_sex.setBackgroundResource(R.mipmap.girl);
        } else if (bean.getSex() == 1) {
            holder.linear_sex_bg.setBackgroundResource(R.drawable.shape_sex_blue_radio);
            holder.view_sex.setBackgroundResource(R.mipmap.man);
        }
        holder.text_age.setText(bean.getAge() + "");

        holder.text_city.setText(bean.getCity());

        holder.text_time.setText(Utils.showDate(bean.getUpdatetime()));

        // A flag counts only when it equals the string "1". The order of these checks sets the
        // chip order, and so the color each chip gets.
        List<String> type = new ArrayList<>();
        if (bean.getVideo().equals("1")) {
            type.add("视频");
        }

        if (bean.getRent().equals("1")) {
            type.add("租约");
        }

        if (bean.getInvite().equals("1")) {
            type.add("邀约");
        }

        if (bean.getReward().equals("1")) {
            type.add("悬赏");
        }


        //清空原控件属性
        if (holder.layout_type.getChildCount() > 0) {
            // A recycled holder still carries the previous row's chips, and clearing them first
            // keeps chips from piling up across binds.
            holder.layout_type.removeAllViews();
        }


        // Example: a result with only the video and reward flags set gets two chips, "视频" with
        // blue text on drawable[0] and "悬赏" with yellow text on drawable[1].
        for (int i = 0; i < type.size(); i++) {
            TextView tv = new TextView(context);

            tv.setText(type.get(i));
            tv.setTextSize(9);
            tv.setTextColor(context.getResources().getColor(textColor[i]));
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(drawable[i]);
            // setPadding here and setMargins below take raw pixels, while setTextSize(9) is in
            // scaled pixels.
            tv.setPadding(16, 6, 16, 6);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 8, 0);
            tv.setLayoutParams(params);


            holder.layout_type.addView(tv);


        }


        // The tag must be a String because onClick casts it back to String. It is reset on every
        // bind so that a recycled row reports its current position.
        holder.itemView.setTag("" + position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, clicks are ignored.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (String) v.getTag());
        }
    }

    //define interface
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String data);
    }

    /**
     * Replaces any earlier listener; passing null turns click reporting off.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    /**
     * Looks up the row's child views once, so each bind reuses them without calling findViewById
     * again.
     */
    public static class SearchView extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nickname;
        LinearLayout linear_sex_bg;
        View view_sex;
        TextView text_age;
        TextView text_city;
        TextView text_time;
        TagLayout layout_type;

        public SearchView(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            nickname = itemView.findViewById(R.id.text_nickname);
            linear_sex_bg = itemView.findViewById(R.id.linear_sex_bg);
            view_sex = itemView.findViewById(R.id.view_sex);
            text_age = itemView.findViewById(R.id.text_age);
            text_city = itemView.findViewById(R.id.text_city);
            text_time = itemView.findViewById(R.id.text_time);
            layout_type = itemView.findViewById(R.id.layout_type);


        }
    }


}
