/*
 * Task-center screen with two tasks: completing the profile and recording a video. The profile row
 * is greyed when avatar, nickname, age and city are all non-empty in preferences. Otherwise it is
 * blue and opens EditDataActivity as request 1. The video row always opens RecordActivity with
 * type 1 as request 2, and onActivityResult greys whichever row reports back with its expected
 * result code.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_task_center)
public class TaskCenterActivity extends SwipeBackActivity implements View.OnClickListener {

    @Override
    public Activity getActivity() {
        return this;
    }

    private PaishouApplication application;

    @ViewInject(R.id.layout_perfect_video)
    LinearLayout layout_perfect_video;
    @ViewInject(R.id.text_perfect_info)
    TextView text_perfect_info;
    @ViewInject(R.id.text_perfect_video)
    TextView text_perfect_video;
    @ViewInject(R.id.layout_perfect)
    LinearLayout layout_perfect;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.back)
    LinearLayout backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        application = (PaishouApplication) getApplication();
        AppManager.getInstance().addActivity(this);
        title.setText(R.string.task_center);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        initView();
    }

    private void initView() {
        // Both branches set the same have_perfect text. Only the background and text colour show
        // whether the profile is complete, and only the incomplete case gets a click listener.
        if (!TextUtils.isEmpty(application.getmPreferences().getAvatar())
                && !TextUtils.isEmpty(application.getmPreferences().getNickName())
                && !TextUtils.isEmpty(String.valueOf(application.getmPreferences().getAge()))
                && !TextUtils.isEmpty(application.getmPreferences().getCity())) {
            layout_perfect.setBackgroundResource(R.drawable.shape_button_gray_radio);
            text_perfect_info.setText(R.string.have_perfect);
            text_perfect_info.setTextColor(getResources().getColor(R.color.text_gray));
        } else {
            layout_perfect.setBackgroundResource(R.drawable.shape_blue_radio);
            text_perfect_info.setText(R.string.have_perfect);
            text_perfect_info.setTextColor(getResources().getColor(R.color.blue));
            layout_perfect.setOnClickListener(this);
        }
        // The video row is clickable on every visit and starts with its layout colours. It is
        // greyed only by a matching result during this visit.
        layout_perfect_video.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.layout_perfect:
                intent.setClass(this, EditDataActivity.class);
                // Request code 1 has to match the check in onActivityResult, which expects result
                // 104 for it.
                startActivityForResult(intent, 1);
                break;
            case R.id.layout_perfect_video:
                intent.setClass(this, RecordActivity.class);
                intent.putExtra("type", 1);
                // For request code 2, onActivityResult greys the video row on result 0.
                startActivityForResult(intent, 2);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved profile (104) greys request 1, the profile edit; result code 0 greys request 2,
        // the recording. The profile row keeps its click listener after it is greyed.
        if (resultCode == (requestCode == 1 ? 104 : 0)) {
            switch (requestCode) {
                case 1:
                    layout_perfect.setBackgroundResource(R.drawable.shape_button_gray_radio);
                    text_perfect_info.setText(R.string.have_perfect);
                    text_perfect_info.setTextColor(getResources().getColor(R.color.text_gray));
                    break;
                case 2:
                    layout_perfect_video.setBackgroundResource(R.drawable.shape_button_gray_radio);
                    text_perfect_video.setText(R.string.have_release);
                    text_perfect_video.setTextColor(getResources().getColor(R.color.text_gray));
                    break;
            }
        }
    }
}
