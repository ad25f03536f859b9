/*
 * Read-only details page for an order the list marks with status 5. Every field comes from intent
 * extras set by the order list, and nothing is fetched or returned. Each string extra is applied
 * only when non-empty, so a missing value leaves the layout's default in place.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.xUtilsImageUtils;
import com.renbevo.vapp.view.StarBar;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;

import java.text.SimpleDateFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：订单详情
 **/

@ContentView(R.layout.activity_order_details)
public class OrderDetailsActivity extends SwipeBackActivity implements View.OnClickListener{

    @ViewInject(R.id.back)
    LinearLayout backView;
    @ViewInject(R.id.image_head)
    ImageView image_head;
    @ViewInject(R.id.text_nickname)
    TextView text_nickname;
    @ViewInject(R.id.starBar)
    StarBar starBar;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.text_money)
    TextView text_money;
    @ViewInject(R.id.text_skillname)
    TextView text_skillname;
    @ViewInject(R.id.text_time)
    TextView text_time;
    @ViewInject(R.id.text_unit)
    TextView text_unit;

    /**
     * Formats the order time as year-month-day hour:minute in the device's default time zone.
     */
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
        title.setText(R.string.order_details);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        Intent intent=getIntent();
        if(intent!=null){
            String path=intent.getStringExtra("path");
            if(!TextUtils.isEmpty(path)){
                // The extra holds a relative image path, which is appended to the media host. The
                // last argument is passed through to the image helper.
                xUtilsImageUtils.display(image_head,"http://media.example"+path,5);
            }
            String nickName=intent.getStringExtra("nikename");
            if(!TextUtils.isEmpty(nickName)){
                text_nickname.setText(nickName);
            }
            String money=intent.getStringExtra("money");
            if(!TextUtils.isEmpty(money)){
                // Money arrives as a string and is shown with the yuan suffix, so "30.0" becomes
                // "30.0元".
                text_money.setText(money+"元");
            }
            String skillname=intent.getStringExtra("skillname");
            if(!TextUtils.isEmpty(skillname)){
                text_skillname.setText(skillname);
            }
            // A missing time extra defaults to 0. It is then formatted as the epoch start instead
            // of being skipped like the string fields.
            long time=getIntent().getLongExtra("time",0);
            text_time.setText(format.format(time));
            String unit=intent.getStringExtra("unit");
            if(!TextUtils.isEmpty(unit)){
                text_unit.setText(unit);
            }
            String star=intent.getStringExtra("star");
            if(!TextUtils.isEmpty(star)){
                // Star arrives as a string such as "4.5" and is parsed into the bar's mark. The
                // bar is then made unclickable, so the rating cannot be changed here.
                starBar.setStarMark(Float.parseFloat(star));
                starBar.setClickable(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }
}
