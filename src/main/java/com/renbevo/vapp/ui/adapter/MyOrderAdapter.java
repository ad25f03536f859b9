/*
 * Lists OrderBean items as item_my_order rows in a RecyclerView. A row shows a cover image, an
 * order-kind label, a status label, the unit, the address and a month-day hour:minute time. The
 * status string drives two things: "5" shows a star rating and the place_order view, and a numeric
 * status from 0 to 7 picks a fixed status label. Rows are inflated with the context given to the
 * constructor and tagged with their position. Clicks go to the adapter, which forwards the view
 * and that position string to the registered listener.
 */
package com.renbevo.vapp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.OrderBean;
import com.renbevo.vapp.utils.xUtilsImageUtils;
import com.renbevo.vapp.view.StarBar;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.ReleaseView> implements View.OnClickListener {

    private Context context;
    private List<OrderBean> mDatas;
    /**
     * Overwritten on every bind, so it holds the item of the row bound most recently, not of any
     * particular row.
     */
    private OrderBean bean;
    /**
     * One formatter serves every bind; its fixed-width pattern puts each field at a known offset,
     * which the substring calls in onBindViewHolder depend on.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public MyOrderAdapter(Context context, List<OrderBean> orders) {
        this.context = context;
        mDatas = orders;
    }

    @Override
    public ReleaseView onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_my_order, parent, false);

        view.setOnClickListener(this);

        return new ReleaseView(view);
    }

    @Override
    public void onBindViewHolder(ReleaseView holder, int position) {

        bean = mDatas.get(position);

        xUtilsImageUtils.display(holder.imageView, "http://app.example" + bean.getPath(), 5);
        //设置评分
        String status = bean.getStatus();
        // Status is compared as a string, so only exactly "5" shows the rating; values such as
        // "05" or " 5" take the else branch.
        if ("5".equals(status) && !TextUtils.isEmpty(status+"")) {
            holder.starBar.setStarMark(bean.getStar());
            holder.starBar.setClickable(false);
            holder.starBar.setVisibility(View.VISIBLE);
            holder.place_order.setVisibility(View.VISIBLE);
        } else {
            holder.starBar.setVisibility(View.GONE);
            holder.place_order.setVisibility(View.GONE);
        }
        holder.text_unit.setText(bean.getUnit());
        holder.text_address.setText(bean.getAddress());
        if (bean.getFlag() == 1) {
            holder.text_flag.setText("租约");
        } else if (bean.getFlag() == 2) {
            holder.text_flag.setText("邀约");
        }
        // A non-empty status must be a decimal integer, because Integer.parseInt throws
        // NumberFormatException otherwise; the values 0 through 7 each map to one fixed label.
        if (!TextUtils.isEmpty(status)) {
            switch (Integer.parseInt(status)) {
                case 0:
                    holder.text_pay.setText("未支付");
                    break;
                case 1:
                    holder.text_pay.setText("待确定");
                    break;
                case 2:
                    holder.text_pay.setText("进行中");
                    break;
                case 3:
                    holder.text_pay.setText("退款中");
                    break;
                case 4:
                    holder.text_pay.setText("完成");
                    break;
                case 5:
                    holder.text_pay.setText("已评价");
                    break;
                case 6:
                    holder.text_pay.setText("已结束");
                    break;
                case 7:
                    holder.text_pay.setText("拒绝退款");
                    break;
            }
        }
        // Stored as a String because onClick casts the tag to String.
        holder.itemView.setTag("" + position);

        //点击订单
        holder.place_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //设置日期
        String date = format.format(Long.valueOf(bean.getTime()));
        // With yyyy-MM-dd HH:mm:ss, month sits at 5..7, day at 8..10, hour at 11..13 and minute at
        // 14..16, so these substrings pick out MM, dd, HH and mm and drop the year and the
        // seconds.
        String month = date.substring(5, 7);
        String day = date.substring(8, 10);
        String hour = date.substring(11, 13);
        String minute = date.substring(14, 16);
        holder.text_time.setText(month + "月" + day + "日 " + hour + ":" + minute);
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

    public static class ReleaseView extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView text_flag;
        TextView text_time;
        TextView text_unit;
        TextView text_address;
        TextView text_pay;
        TextView place_order;
        StarBar starBar;

        public ReleaseView(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            text_flag = itemView.findViewById(R.id.text_flag);
            text_time = itemView.findViewById(R.id.text_time);
            text_unit = itemView.findViewById(R.id.text_unit);
            text_address = itemView.findViewById(R.id.text_address);
            text_pay = itemView.findViewById(R.id.text_pay);
            place_order = itemView.findViewById(R.id.place_order);
            starBar = itemView.findViewById(R.id.starBar);
        }
    }


    private MyOrderAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //define interface

    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String data);
    }

    public void setOnItemClickListener(MyOrderAdapter.OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
