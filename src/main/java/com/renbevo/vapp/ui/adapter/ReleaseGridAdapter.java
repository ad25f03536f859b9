/*
 * Feeds a grid of RentBean entries, one per cell, through the BaseAdapter contract. getView reuses
 * the passed-in cell or inflates a new one, fills image, skill, nickname, a sex badge, age and a
 * price line, then attaches a click listener that opens ReleaseDetailActivity. The type field, set
 * by setReleaseType, picks which id the detail screen receives. The listener reads type at click
 * time, not at bind time.
 */
package com.renbevo.vapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.RentBean;
import com.renbevo.vapp.ui.activity.ReleaseDetailActivity;

import java.util.List;

import org.xutils.x;

public class ReleaseGridAdapter extends BaseAdapter {
    private Context context;
    private List<RentBean> list;
    /**
     * 1 sends the rent id; any other value sends the invite id under the same "rentid" extra key.
     */
    private int type = 1;

    public ReleaseGridAdapter(Context context, List<RentBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final RentBean rb = list.get(i);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_release_gride, null);
        }
        ImageView image_illumination = view.findViewById(R.id.image_illumination);
        TextView text_skill = view.findViewById(R.id.text_skill);
        TextView text_nick = view.findViewById(R.id.text_nick);
        LinearLayout linear_sex_bg = view.findViewById(R.id.linear_sex_bg);
        View view_sex = view.findViewById(R.id.view_sex);
        TextView text_age = view.findViewById(R.id.text_age);
        TextView text_price = view.findViewById(R.id.text_price);

        if (rb != null) {
            // With an empty path no image is bound, so a reused cell keeps the image of the item
            // it showed before.
            if (!TextUtils.isEmpty(rb.getPath()))
                x.image().bind(image_illumination, "http://api.example" + rb.getPath());
            text_skill.setText(TextUtils.isEmpty(rb.getSkillname()) ? "不详" : rb.getSkillname());
            text_nick.setText(TextUtils.isEmpty(rb.getNikename()) ? "匿名" : rb.getNikename());
            // Sex 0 picks the pink shape and girl icon; any other value picks the blue shape and
            // man icon.
            linear_sex_bg.setBackgroundResource(rb.getSex() == 0 ? R.drawable.shape_sex_pink_radio : R.drawable.shape_sex_blue_radio);
            view_sex.setBackgroundResource(rb.getSex() == 0 ? R.mipmap.girl : R.mipmap.man);
            text_age.setText(rb.getAge() + "");
            // Example: cost 50 and unit "h" give "¥50/1h", length 6. The first span covers index 0
            // to 1, the currency sign. The second starts at the length of "50" plus 1, index 3,
            // and runs to 6, covering "/1h". Only the cost digits keep the TextView's own size,
            // and AbsoluteSizeSpan(20) is in pixels.
            SpannableString styledText = new SpannableString("¥" + rb.getCost() + "/1" + rb.getUnit());
            styledText.setSpan(new AbsoluteSizeSpan(20), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new AbsoluteSizeSpan(20), (rb.getCost() + "").length() + 1, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text_price.setText(styledText, TextView.BufferType.SPANNABLE);
        }

        // A new listener is set on each call, replacing the one from the cell's previous item, and
        // it captures this call's rb.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ReleaseDetailActivity.class);
                if (type == 1)
                    intent.putExtra("rentid", rb.getRentId());
                else intent.putExtra("rentid", rb.getInviteId());
                // Passed along so the detail screen knows which of the two ids "rentid" holds.
                intent.putExtra("releaseType", type);
                intent.putExtra("skillName", rb.getSkillname());
                context.startActivity(intent);
            }
        });

        return view;
    }

    public void setReleaseType(int type) {
        this.type = type;
    }
}
