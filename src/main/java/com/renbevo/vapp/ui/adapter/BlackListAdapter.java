/*
 * RecyclerView adapter for the blacklist. It binds each blocked person's avatar, nickname, sex
 * badge, age, city and formatted update time. It adds a chip for each of four flags equal to "1".
 * Clicks on a row reach this adapter, which forwards the row's position, stored as a string tag at
 * bind time, to the listener given through setOnItemClickListener. Until a listener is set, taps
 * are ignored.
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
import com.renbevo.vapp.entity.BlackListBean;
import com.renbevo.vapp.utils.Utils;
import com.renbevo.vapp.utils.xUtilsImageUtils;
import com.renbevo.vapp.widget.TagLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名:BlackListAdapter
 * 功能：黑名单列表
 */
public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.BlackView> implements View.OnClickListener {

    /**
     * Indexed by the chip's place within the row, not by the flag. The four entries match the most
     * chips a row can get.
     */
    int[] drawable = {R.drawable.shape_line_blue_radio,
            R.drawable.shape_line_yellow_radio,
            R.drawable.shape_line_green_radio,
            R.drawable.shape_line_red_radio};
    int[] textColor = {R.color.blue, R.color.yellow, R.color.green, R.color.red};
    private Context context;
    private List<BlackListBean> blacklist;

    public BlackListAdapter(Context context, List<BlackListBean> blacklist) {
        this.context = context;
        this.blacklist = blacklist;
    }

    /**
     * Set only through setOnItemClickListener; null means clicks do nothing.
     */
    private BlackListAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //创建新View，被LayoutManager所调用
    @Override
    public BlackListAdapter.BlackView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every created row shares this adapter as its click listener.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blacklist, null);
        //将创建的View注册点击事件
        view.setOnClickListener(this);
        return new BlackView(view);
    }

    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(BlackListAdapter.BlackView holder, int position) {
        BlackListBean black = blacklist.get(position);
        // The avatar's relative path is joined to a fixed host to form the image URL.
        xUtilsImageUtils.display(holder.imageView, ("http://vapp.example" + black.getAvatar()), 5);
        // Shows "匿名" when the nickname is null or empty.
        holder.nickname.setText(TextUtils.isEmpty(black.getNikename()) ? "匿名" : black.getNikename());
        // Sex 0 gives the pink badge and girl icon, and sex 1 gives blue and the man icon.
        if (black.getSex() == 0) {
            holder.linear_sex_bg.setBackgroundResource(R.drawable.shape_sex_pink_radio);
            holder.view_sex.setBackgroundResource(R.mipmap.girl);
        } else if (black.getSex() == 1) {
            holder.linear_sex_bg.setBackgroundResource(R.drawable.shape_sex_blue_radio);
            holder.view_sex.setBackgroundResource(R.mipmap.man);
        }

        // Concatenating "" makes a string, so setText does not read the age as a resource id.
        holder.text_age.setText(black.getAge() + "");
        holder.text_city.setText(black.getCity());
        holder.text_time.setText(Utils.showDate(black.getUpdatetime()));

        List<String> type = new ArrayList<>();

        // Chips are added in a fixed order: video, rent, invite, reward. Each flag must equal
        // exactly "1".
        if (black.getVideo().equals("1")) {
            type.add("视频");
        }

        if (black.getRent().equals("1")) {
            type.add("租约");
        }
        if (black.getInvite().equals("1")) {
            type.add("邀约");
        }

        if (black.getReward().equals("1")) {
            type.add("悬赏");
        }
        // Removes chips left from the holder's earlier item before the new ones are added,
        // otherwise they would pile up.
        if (holder.layout_type.getChildCount() > 0) {
            holder.layout_type.removeAllViews();
        }
        for (int i = 0; i < type.size(); i++) {
            TextView tv = new TextView(context);
            tv.setText(type.get(i));
            tv.setTextSize(9);
            // For example, a person with only the invite flag gets one chip at index 0, so it is
            // blue with the blue outline.
            tv.setTextColor(context.getResources().getColor(textColor[i]));
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(drawable[i]);
            // Padding and margin are raw pixels, while the text size of 9 is in scaled pixels.
            tv.setPadding(16, 6, 16, 6);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout
                    .LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 8, 0);
            tv.setLayoutParams(params);
            holder.layout_type.addView(tv);
        }

        // Stores the position as a string, which onClick reads back and hands to the listener.
        holder.itemView.setTag(position + "");
    }

    @Override
    public int getItemCount() {
        return blacklist.size();
    }

    @Override
    public void onClick(View v) {
        // The tag holds the position from the row's last bind.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (String) v.getTag());
        }
    }

    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */

    public static class BlackView extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nickname;
        LinearLayout linear_sex_bg;
        View view_sex;
        TextView text_age;
        TextView text_city;
        TextView text_time;
        TagLayout layout_type;

        /**
         * Child views are found once here, so each bind only sets their contents.
         */
        public BlackView(View itemView) {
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

    /**
     * 点击事件
     */
    public static interface OnRecyclerViewItemClickListener {
        /**
         * Receives the tapped row view and its position as a string.
         */
        void onItemClick(View view, String data);
    }

    /**
     * A later call replaces the earlier listener; null turns item clicks off.
     */
    public void setOnItemClickListener(BlackListAdapter.OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
