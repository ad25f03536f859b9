/*
 * Renders money-record rows in one of three modes, chosen once by the constructor's type:
 * withdrawal records, red-packet records, or a general transaction ledger whose rows take their
 * label and icon from each record's change type. Times arrive as strings of epoch milliseconds and
 * go through one shared formatter. The sign on each amount comes from the record's flag. Each
 * row's position is stored as a string tag and reported to the click listener.
 */
package com.renbevo.vapp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.TRecordBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ReleaseView> implements View.OnClickListener {

    private List<TRecordBean> mDatas;
    private Context context;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Fixed for the adapter's life: 1 means withdrawals, 2 red packets and 3 all transaction
     * kinds. Any other value binds nothing but the tag.
     */
    private int type;

    /**
     * A single formatter serves every bind. SimpleDateFormat is not thread-safe, but RecyclerView
     * binds run on the main thread.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    public TransactionAdapter(Context context, List<TRecordBean> records, int type) {
        this.context = context;
        this.mDatas = records;
        this.type = type;
    }

    @Override
    public ReleaseView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false);
        view.setOnClickListener(this);
        return new ReleaseView(view);
    }


    @Override
    public void onBindViewHolder(ReleaseView holder, int position) {
        TRecordBean bean = mDatas.get(position);
        // The tag is set before the null check, so even a null record's row reports its position
        // when clicked.
        holder.itemView.setTag("" + position);
        // A null record leaves the row's text and icon as the recycled holder had them.
        if (bean == null) return;

        if (type == 1) {   //提现记录
            holder.imageView.setBackgroundResource(R.mipmap.ic_withdrawals);
            holder.text_type.setText("提现金额");
            // Withdrawals always show a minus sign and use getAmount, not getDealAmount.
            holder.text_sum.setText("-" + bean.getAmount());

            // getCashtime must be a decimal string of epoch milliseconds, or Long.valueOf throws
            // NumberFormatException. format accepts the resulting Long because DateFormat formats
            // any Number as a millisecond time.
            String dateString = format.format(Long.valueOf(bean.getCashtime()));
            holder.text_time.setText(dateString);
        } else if (type == 2) { //红包记录

            holder.imageView.setBackgroundResource(R.mipmap.ic_red_packet);
            holder.text_type.setText("红包金额");
            String dateString = format.format(Long.valueOf(bean.getCreateTime()));
            holder.text_time.setText(dateString);

            int seqFlag = bean.getSeqFlag();

            // Flag 0 shows the amount as a credit and any other value as a debit. Example: flag 0
            // with a deal amount of 20 shows "+20", and flag 1 shows "-20".
            if (seqFlag == 0) {
                holder.text_sum.setText("+" + bean.getDealAmount());
            } else {
                holder.text_sum.setText("-" + bean.getDealAmount());
            }

        } else if (type == 3) {
            // changeType arrives as a numeric string; a non-numeric value makes parseInt throw
            // NumberFormatException.
            int changeType = Integer.parseInt(bean.getChangeType());
            // Codes 1 to 6 share the transaction icon, 7 uses the red-packet icon and 8 the
            // reward-video icon. A code outside 1 to 8 matches no case and leaves the label and
            // icon as they were.
            switch (changeType) {
                case 1:
                    holder.text_type.setText("充值金额");
                    holder.imageView.setBackgroundResource(R.mipmap.ic_transaction);
                    break;
                case 2:
                    holder.text_type.setText("支付金额");
                    holder.imageView.setBackgroundResource(R.mipmap.ic_transaction);
                    break;
                case 3:
                    holder.text_type.setText("提现金额");
                    holder.imageView.setBackgroundResource(R.mipmap.ic_transaction);
                    break;
                case 4:
                    holder.text_type.setText("收款金额");
                    holder.imageView.setBackgroundResource(R.mipmap.ic_transaction);
                    break;
                case 5:
                    holder.text_type.setText("原交易退款");
                    holder.imageView.setBackgroundResource(R.mipmap.ic_transaction);
                    break;
                case 6:
                    holder.text_type.setText("原交易撤销");
                    holder.imageView.setBackgroundResource(R.mipmap.ic_transaction);
                    break;
                case 7:
                    holder.text_type.setText("红包金额");
                    holder.imageView.setBackgroundResource(R.mipmap.ic_red_packet);
                    break;
                case 8:
                    holder.text_type.setText("悬赏视频奖金");
                    holder.imageView.setBackgroundResource(R.mipmap.video_reward);
                    break;

            }


            String dateString = format.format(Long.valueOf(bean.getCreateTime()));
            holder.text_time.setText(dateString);


            int seqFlag = bean.getSeqFlag();

            // Same sign rule as in red-packet mode.
            if (seqFlag == 0) {
                holder.text_sum.setText("+" + bean.getDealAmount());
            } else {
                holder.text_sum.setText("-" + bean.getDealAmount());
            }

        }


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

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    /**
     * Looks up the row's child views once, so each bind reuses them.
     */
    public static class ReleaseView extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView text_time, text_type, text_sum;

        public ReleaseView(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            text_time = itemView.findViewById(R.id.text_time);
            text_type = itemView.findViewById(R.id.text_type);
            text_sum = itemView.findViewById(R.id.text_sum);
        }
    }


}
