package com.renbevo.vapp.chat.ui;

import android.app.Activity;
import android.os.Bundle;

import com.renbevo.vapp.R;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 聊天页面，承载ChatFragment；订单状态栏(layout_orderstate)在fragment上方
 */
@ContentView(R.layout.activity_chat)
public class ChatActivity extends SwipeBackActivity {
    public static ChatActivity activityInstance;
    /**
     * Extra "flag": "0" after ordering, "1" after showing interest; ChatFragment reads it.
     */
    public String flag;
    private ChatFragment chatFragment;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        AppManager.getInstance().addActivity(this);
        // Both are set before the fragment's setUpView runs (when the fragment is attached).
        activityInstance = this;
        flag = getIntent().getStringExtra("flag");
        chatFragment = new ChatFragment();
        // userId, chatType, myAvatar, myNikeName are read by the fragment from its arguments.
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }

    @Override
    public void onBackPressed() {
        chatFragment.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityInstance = null;
    }
}
