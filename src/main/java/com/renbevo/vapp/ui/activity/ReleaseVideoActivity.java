/*
 * Publishes a recorded video whose file path, type and reward id come in as intent extras. In
 * onCreate a background thread samples up to ten frames into bitmaps, and handler message 66 then
 * builds the thumbnail gallery on the main thread. Pressing the right title text fetches temporary
 * OSS credentials, builds an OSS client and uploads the file with a server callback attached. That
 * callback URL carries the registration request itself, and the server's reply to it decides
 * whether the handler receives 33 (published) or 32 (failed).
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.ExtendBean;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.ui.adapter.GalleryAdapter;
import com.renbevo.vapp.utils.AppConfig;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.utils.Utils;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;
import com.umeng.socialize.utils.DeviceConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发布视频
 */
@ContentView(R.layout.activity_releasevideo)
public class ReleaseVideoActivity extends SwipeBackActivity implements View.OnClickListener {
    @ViewInject(R.id.back)
    LinearLayout backView;

    @ViewInject(R.id.title)
    TextView title;
    //发布
    @ViewInject(R.id.right_txt)
    TextView right_txt;

    @ViewInject(R.id.gallery_user_manuals)
    Gallery vGallery;
    /**
     * Filled on the background thread before message 66 is sent, so the adapter created in
     * initView sees every frame.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    private GalleryAdapter mAdapter;
    private String filePath;
    // 1 = a video, 2 = an entry of the reward rewardId (extras from RecordActivity)
    private int type;
    private String rewardId;
    /**
     * Created in getAccessKey once credentials arrive and used by asyncPutVideo; it stays null
     * until then.
     */
    private OSS oss;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        AppManager.getInstance().addActivity(this);
        title.setText(R.string.publish_video);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        right_txt.setText(R.string.release);
        right_txt.setVisibility(View.VISIBLE);
        right_txt.setOnClickListener(this);

        Intent intent = getIntent();
        // Nothing loads unless filePath is a non-empty extra. type falls back to 1 when absent.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("filePath"))) {
            filePath = intent.getStringExtra("filePath");
            type = intent.getIntExtra("type", 1);
            rewardId = intent.getStringExtra("rewardId");
            Log.e("111",filePath);
            progressDialog.show();
            // Frame extraction runs off the main thread. Its results reach the views only through
            // handler.
            new Thread() {

                @Override
                public void run() {
                    super.run();
                    Uri uri = Uri.parse(filePath);
                    getVideoThumbnail(uri);
                }
            }.start();

        }
    }

    private void initView() {
        // Looks the gallery up again even though it is injected. The negative spacing makes
        // neighbouring thumbnails overlap by 50 pixels.
        vGallery = findViewById(R.id.gallery_user_manuals);
        mAdapter = new GalleryAdapter(this, bitmaps);
        vGallery.setAdapter(mAdapter);
        vGallery.setSpacing(-50);
        vGallery.setOnItemSelectedListener(galleryListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.right_txt:
                getAccessKey();
                break;
        }
    }

    /** 发布：取OSS授权后上传视频 */
    private void getAccessKey() {
        progressDialog.show();
        HttpApi.requestOSSKey("GETKEY", HttpApi.fullUrl(), new HttpCallback() {
            @Override
            public void onSuccess(String result, String whereRequest) {
                JSONObject object = JSON.parseObject(result);
                // Only a "200" status stores the credentials in static AppConfig fields and starts
                // the upload. The client is rebuilt on every publish.
                if ("200".equals(object.getString("status"))) {
                    AppConfig.accessKeyId = object.getString("AccessKeyId");
                    AppConfig.accessKeySecret = object.getString("AccessKeySecret");
                    AppConfig.securityToken = object.getString("SecurityToken");
                    oss = new OSSClient(getApplicationContext(), AppConfig.endpoint,
                            new OSSStsTokenCredentialProvider(AppConfig.accessKeyId, AppConfig.accessKeySecret, AppConfig.securityToken));
                    asyncPutVideo();
                }
            }

            @Override
            public void onError(String errorMsg, String whereRequest) {
                progressDialog.dismiss();
                ToastUtils.showToast(ReleaseVideoActivity.this, R.string.upload_error);
            }
        });
    }

    /** 上传视频，OSS回调ADD_VIDEO（悬赏作品为ADD_REWARD_VIDEO）登记视频 */
    private void asyncPutVideo() {
        // Key is "video/" plus the current time in milliseconds plus ".mp4". The path registered
        // with the server is that same key with a leading slash.
        String objectKey = "video/" + new Date().getTime() + ".mp4";
        // type 2 registers the upload as an entry for rewardId; any other type registers it as a
        // plain video.
        String router = type == 2 ? HttpApi.ADD_REWARD_VIDEO : HttpApi.ADD_VIDEO;
        Map<String, Object> main = new HashMap<>();
        main.put("persionid", PaishouApplication.getApplication().getmPreferences().getPid());
        main.put("path", "/" + objectKey);
        if (type == 2) {
            main.put("rewardid", rewardId);
        }
        Map<String, Object> body = new HashMap<>();
        body.put("main", main);
        ExtendBean extend = new ExtendBean();
        // The extend secret is the MD5 of the router URL being called.
        extend.setSecret(Utils.getMD5(router));
        body.put("extend", extend);
        // The whole request body is serialised and Base64 encoded URL-safe without line breaks. It
        // is then appended to the router as a path segment, so the URL that OSS calls back
        // contains the registration request.
        String json = JSON.toJSONString(body, true);
        Map<String, String> callback = new HashMap<>();
        callback.put("callbackUrl", router + "/" + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE));
        callback.put("callbackBody", "{filename:77777}");
        PutObjectRequest put = new PutObjectRequest("commiyuevapp", objectKey, Uri.parse(filePath));
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("video/mp4");
        put.setMetadata(metadata);
        put.setCallbackParam(callback);
        // OSS reports back off the main thread, so both outcomes only post to handler.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The result relays the server's reply to the OSS callback, and status "100" there
                // counts as published.
                String status = JSON.parseObject(result.getServerCallbackReturnBody()).getString("status");
                handler.sendEmptyMessage("100".equals(status) ? 33 : 32);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Client and service failures are treated alike.
                handler.sendEmptyMessage(32);
            }
        });
    }

    // 当选上一个图标的时候给个标签
    private AdapterView.OnItemSelectedListener galleryListener = new AdapterView.OnItemSelectedListener() {


        @Override
        public void onItemSelected(AdapterView<?> parent,
                                   View view, int position, long id) {
            mAdapter.setSelectItem(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    // 获取视频缩略图
    public void getVideoThumbnail(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据文件路径设置数据源
            retriever.setDataSource(DeviceConfig.context, uri);
            //获得视频的总时间
            String duration_string = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration in milliseconds is split into ten steps, and getFrameAtTime takes
            // microseconds, hence the × 1000. Worked example: a duration of 20,000 ms gives time
            // 2000, so frames are taken at 2,000,000 µs through 20,000,000 µs, one every 2 s.
            int time = Integer.valueOf(duration_string) / 10;
            // 添加缩略图
            for (int i = 1; i <= 10; i++) {
                Bitmap bitmap = retriever.getFrameAtTime(i * time * 1000);
                // Frames the retriever cannot return are skipped, so the list may hold fewer than
                // ten.
                if (bitmap == null) continue;
                bitmaps.add(bitmap);
            }
        } catch (Exception ex) {
            // A missing or non-numeric duration ends up here, keeping whatever frames were already
            // added.
            ex.printStackTrace();
        } finally {
            try {
                // Sent in finally, so the progress dialog closes and the gallery is built even
                // when extraction failed.
                handler.sendEmptyMessage(66);
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there. Every code it handles dismisses the progress dialog first.
     */
    Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 66) {
                progressDialog.dismiss();
                initView();
            } else if (msg.what == 33) {
                progressDialog.dismiss();
                ToastUtils.showToast(ReleaseVideoActivity.this, R.string.release_success);
                // A successful publish closes this screen; a failure (32) leaves it open with a
                // toast.
                AppManager.getInstance().finishActivity(ReleaseVideoActivity.this);
            } else if (msg.what == 32) {
                progressDialog.dismiss();
                ToastUtils.showToast(ReleaseVideoActivity.this, R.string.release_error);
            }
        }
    };
}
