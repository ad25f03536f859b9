/*
 * Opens the system camera to record a video as soon as it starts, and shows no screen of its own.
 * A successful capture goes on to ReleaseVideoActivity together with the type and rewardId it was
 * started with. Whatever the result, it finishes itself through AppManager.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.renbevo.vapp.common.Constants;
import com.renbevo.vapp.common.RequestCode;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;

/**
 * 录制视频：用系统相机录制，录好后交给ReleaseVideoActivity发布。
 * Extra "type": 1 = normal video, 2 = reward entry (with "rewardId").
 */
public class RecordActivity extends SwipeBackActivity {
    private int type;
    private String rewardId;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // Missing extra falls back to 1, the normal video.
        type = getIntent().getIntExtra("type", 1);
        // Null when the caller sent no reward id; it is passed on as is.
        rewardId = getIntent().getStringExtra("rewardId");
        // A recreated activity is already waiting for the capture it started.
        if (savedInstanceState == null) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The capture intent reads its duration limit as an int number of seconds, hence the
            // cast.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, (int) Constants.DEFAULT_DURATION_LIMIT);
            startActivityForResult(intent, RequestCode.RECORDE_SHOW);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything but an OK result that carries a URI, such as the user backing out, counts as
        // cancelled.
        if (requestCode == RequestCode.RECORDE_SHOW && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, ReleaseVideoActivity.class);
            // The value sent under filePath is the string form of the returned URI, e.g. a
            // content: URI, not a plain file path.
            intent.putExtra("filePath", data.getData().toString());
            intent.putExtra("type", type);
            intent.putExtra("rewardId", rewardId);
            startActivity(intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        // Runs in both branches, so this screen never stays behind ReleaseVideoActivity or after a
        // cancel.
        AppManager.getInstance().finishActivity(this);
    }
}
