/*
 * Shows one order that the order list opens for any status other than 5, built wholly from intent
 * extras. It covers the buyer's avatar, name, sex and age, the skill, time, count and unit,
 * address, explanation, unit price with total, and a status label. onCreate copies the extras into
 * fields, fills the views, and then maps the status code to text. Back closes the page, and the
 * explanation row opens an editor for a result.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.city.WheelBaseActivity;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.xUtilsImageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：订单详细
 **/

@ContentView(R.layout.activity_purchase)
public class OrderStateActivity extends WheelBaseActivity implements View.OnClickListener{

    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.back)
    LinearLayout backView;
    @ViewInject(R.id.text_nickname)
    TextView text_nickname;
    @ViewInject(R.id.text_age)
    TextView text_age;
    @ViewInject(R.id.image_head)
    ImageView image_head;
    @ViewInject(R.id.text_skill)
    TextView text_skill;
    @ViewInject(R.id.text_time)
    TextView text_time;
    @ViewInject(R.id.text_address)
    TextView text_address;
    @ViewInject(R.id.text_count)
    TextView text_count;
    @ViewInject(R.id.text_total)
    TextView text_total;
    @ViewInject(R.id.layout_address)
    RelativeLayout layout_address;
    @ViewInject(R.id.text_explain)
    TextView text_explain;
    @ViewInject(R.id.text_status)
    TextView text_status;
    @ViewInject(R.id.linear_sex_bg)
    LinearLayout linear_sex_bg;
    @ViewInject(R.id.view_sex)
    View im_sex;

    /**
     * Copies of the intent extras. status stays null when the intent lacks it, which skips the
     * label switch below.
     */
    private String avatar,nickName,skillName,unit,address,explain,status;
    private int sex,age,count,flag;
    private float money;


    private long time;
    SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    @Override
    public Activity getActivity() {
        return this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        AppManager.getInstance().addActivity(this);
        Intent intent=getIntent();
        if(intent!=null){
            avatar=intent.getStringExtra("avatar");
            nickName=intent.getStringExtra("nickName");
            // Numeric extras default to 0 when missing, and a sex of 0 then selects the female
            // icon.
            sex=intent.getIntExtra("sex",0);
            age=intent.getIntExtra("age",0);
            skillName=intent.getStringExtra("skillName");
            time=intent.getLongExtra("time",0);
            count=intent.getIntExtra("count",0);
            unit=intent.getStringExtra("unit");
            address=intent.getStringExtra("address");
            explain=intent.getStringExtra("explain");
            money=intent.getFloatExtra("money",0);
            flag=intent.getIntExtra("flag",0);
            status=intent.getStringExtra("status");
            xUtilsImageUtils.display(image_head,"http://media.example"+avatar,5);
            text_nickname.setText(nickName);
            linear_sex_bg.setVisibility(View.VISIBLE);
            // Only 0 selects the girl icon and pink background. Any other value selects the man
            // icon and blue background.
            if (sex==0){
                im_sex.setBackgroundResource(R.mipmap.girl);
                linear_sex_bg.setBackgroundResource(R.drawable.shape_sex_pink_radio);
            }else{
                im_sex.setBackgroundResource(R.mipmap.man);
                linear_sex_bg.setBackgroundResource(R.drawable.shape_sex_blue_radio);
            }
            // Ages under 18, including the 0 default, are shown as 18. For example, 16 shows "18"
            // and 25 shows "25".
            text_age.setText(age<18?"18":age+"");
            text_skill.setText(skillName);
            // Time and quantity share one line, with the count followed directly by the unit and
            // no space between them.
            text_time.setText(format.format(new Date(time))+" "+count+unit);
            // The address row is hidden entirely when no address was passed.
            if(!TextUtils.isEmpty(address)){
                layout_address.setVisibility(View.VISIBLE);
                text_address.setText(address);
            }else{
                layout_address.setVisibility(View.GONE);
            }
            // Unit price and count are multiplied in float. Money 25.0 and count 2 show "25.0元*2"
            // and a total of "50.0元".
            text_count.setText(money+"元*"+count);
            text_total.setText(money*count+"元");
            text_explain.setText(explain);
        }
        title.setText(R.string.order);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        // Codes 0 to 4, 6 and 7 each get a label. 5 has no case, which matches the order list
        // sending status 5 to the details page instead. Any unlisted code keeps the layout's text.
        if(!TextUtils.isEmpty(status)){
            switch (Integer.parseInt(status)){
                case 0:
                    text_status.setText("未支付");
                    break;
                case 1:
                    text_status.setText("待确定");
                    break;
                case 2:
                    text_status.setText("进行中");
                    break;
                case 3:
                    text_status.setText("退款中");
                    break;
                case 4:
                    text_status.setText("完成");
                    break;
                case 6:
                    text_status.setText("已结束");
                    break;
                case 7:
                    text_status.setText("拒绝退款");
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.layout_explain:
                Intent intent=new Intent(this,EditActivity.class);
                if(!TextUtils.isEmpty(text_explain.getText())){
                    intent.putExtra("explain",text_explain.getText().toString());
                }
                // Request code 11. The current explanation is passed on only when it is
                // non-empty.
                startActivityForResult(intent,11);
                break;
        }
    }
}
