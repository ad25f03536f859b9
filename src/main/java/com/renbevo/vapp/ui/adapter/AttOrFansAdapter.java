/*
 * RecyclerView adapter for the follow and fans list. It binds each person's avatar, nickname, sex
 * badge, age, city and formatted update time. It adds one small chip for each of four flags that
 * equals "1". Every row shares this adapter as its click listener, and the row's position, stored
 * as a string tag, is forwarded to the listener set through setOnItemClickListener.
 */
package com.renbevo.vapp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.AttOrFansBean;
import com.renbevo.vapp.utils.Utils;
import com.renbevo.vapp.utils.xUtilsImageUtils;
import com.renbevo.vapp.widget.TagLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名:AttOrFansAdapter
 * 功能：关注列表|粉丝适配器
 */
public class AttOrFansAdapter extends RecyclerView.Adapter<AttOrFansAdapter.ReleaseView> implements View.OnClickListener {
    /**
     * Chip backgrounds and colours are picked by the chip's place in the row, not by which flag
     * made it. Each array has four entries, one for each possible chip.
     */
    int[] drawable = {R.drawable.shape_line_blue_radio,
            R.drawable.shape_line_yellow_radio,
            R.drawable.shape_line_green_radio,
            R.drawable.shape_line_red_radio};
    int[] textColor = {R.color.blue, R.color.yellow, R.color.green, R.color.red};

    /**
     * Null until setOnItemClickListener is called; taps are ignored until then.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    private List<AttOrFansBean> mDatas;
    private Context context;

    public AttOrFansAdapter(Context context, List<AttOrFansBean> users) {
        this.mDatas = users;
        this.context = context;
    }

    //创建新View，被LayoutManager所调用
    @Override
    public ReleaseView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the row layout's own size
        // attributes.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fans, parent, false);
        //将创建的View注册点击事件
        view.setOnClickListener(this);
        return new ReleaseView(view);
    }


    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(ReleaseView holder, int position) {
        AttOrFansBean bean = mDatas.get(position);
        // The bean's avatar path is appended to a fixed host to form the image URL.
        xUtilsImageUtils.display(holder.imageView, ("http://vapp.example" + bean.getAvatar()), 5);
        holder.text_nickname.setText(bean.getNikename());
        // Sex 0 gives the pink badge and girl icon. Any other value gives blue and the man icon.
        holder.linear_sex_bg.setBackgroundResource(bean.getSex() == 0 ? R.drawable.shape_sex_pink_radio : R.drawable.shape_sex_blue_radio);
        holder.view_sex.setBackgroundResource(bean.getSex() == 0 ? R.mipmap.girl : R.mipmap.man);
        // Appending "" passes a string. Passing setText an int would treat it as a resource id.
        holder.text_age.setText(bean.getAge() + "");
        holder.text_city.setText(bean.getCity());
        holder.text_time.setText(Utils.showDate(bean.getUpdatetime()));

        List<String> type = new ArrayList<>();

        // Chips are added in a fixed order: video, rent, invite, reward. Only a value of exactly
        // "1" adds one.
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
        // A recycled holder still carries the previous person's chips, so they are cleared before
        // new ones are added.
        if (holder.layout_fans.getChildCount() > 0) {
            holder.layout_fans.removeAllViews();
        }
        for (int i = 0; i < type.size(); i++) {
            TextView tv = new TextView(context);
            tv.setText(type.get(i));
            tv.setTextSize(9);
            // For example, with only the rent and reward flags set, the rent chip takes index 0
            // (blue) and the reward chip takes index 1 (yellow).
            tv.setTextColor(context.getResources().getColor(textColor[i]));
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(drawable[i]);
            // Padding and margins are raw pixels, while the text size of 9 is in scaled pixels.
            tv.setPadding(16, 6, 16, 6);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout
                    .LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 8, 0);
            tv.setLayoutParams(params);
            holder.layout_fans.addView(tv);
        }
        //将数据保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position + "");
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    //自定义的ViewHolder，持有每个Item的的所有界面元素
    public static class ReleaseView extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView text_nickname;
        LinearLayout linear_sex_bg;
        View view_sex;
        TextView text_age;
        TextView text_city;
        TextView text_time;
        TagLayout layout_fans;

        /**
         * Looks up each child view once per holder, so binding can reuse them.
         */
        public ReleaseView(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            text_nickname = itemView.findViewById(R.id.text_nickname);
            linear_sex_bg = itemView.findViewById(R.id.linear_sex_bg);
            view_sex = itemView.findViewById(R.id.view_sex);
            text_age = itemView.findViewById(R.id.text_age);
            text_city = itemView.findViewById(R.id.text_city);
            text_time = itemView.findViewById(R.id.text_time);
            layout_fans = itemView.findViewById(R.id.layout_fans);
        }
    }


    @Override
    public void onClick(View v) {
        // The listener receives the position from the row's last bind, as a string, and must parse
        // it to find the item.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (String) v.getTag());
        }
    }

    /**
     * 点击事件
     */
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String data);
    }

    /**
     * Replaces any earlier listener. Passing null turns item clicks off.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
