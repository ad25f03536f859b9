/*
 * Settings screen for the logged-in user: shows and clears the local cache, opens the
 * identity-verification, blacklist and about pages, and signs out. On start it loads the user's
 * record with a "getpersion" request, and the approval status in the reply decides whether the
 * verification row becomes clickable. Cache clearing runs on a worker thread, and sign-out runs
 * through the chat client's logout callback. Both report back by sending a numbered message to
 * handler, which does the visible work: 38 after clearing, 36 after a successful logout and 35
 * after a failed one.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.renbevo.vapp.R;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.DataCleanManager;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_setup)
public class SetupActivity extends SwipeBackActivity implements View.OnClickListener, HttpCallback {

    @Override
    public Activity getActivity() {
        return this;
    }


    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.back)
    LinearLayout backView;
    @ViewInject(R.id.layout_clear_cache)
    RelativeLayout layout_clear_cache;
    @ViewInject(R.id.layout_id_authenticat)
    RelativeLayout layout_id_authenticat;
    @ViewInject(R.id.layout_about_us)
    RelativeLayout layout_about_us;
    @ViewInject(R.id.layout_blacklist)
    RelativeLayout layout_blacklist;
    @ViewInject(R.id.text_signout)
    TextView text_signout;
    @ViewInject(R.id.text_cache)
    TextView text_cache;
    @ViewInject(R.id.text_status)
    TextView text_status;
    @ViewInject(R.id.mlayout_setup)
    View mLayout;

    /**
     * action of logout
     */
    public static final String ACTION_LOG_OUT = "log_out";

    /**
     * Holds the sign-out dialog; the cache dialog in onClick is a local variable of the same name
     * that hides this field.
     */
    private AlertDialog dialog;
    private PaishouApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        application = (PaishouApplication) getApplication();
        AppManager.getInstance().addActivity(this);
        title.setText(R.string.qupai_permission_setting);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        layout_clear_cache.setOnClickListener(this);
        text_signout.setOnClickListener(this);
        layout_about_us.setOnClickListener(this);
        layout_blacklist.setOnClickListener(this);

        /*显示缓存信息*/
        try {
            String currentCache = DataCleanManager.getTotalCacheSize(getApplicationContext());
            // A cache size of "0k" is shown as blank, and a blank label is what makes a
            // clear-cache click do nothing.
            text_cache.setText("0k".equals(currentCache) ? "" : currentCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getMyInfo();
    }

    private void getMyInfo() {
        progressDialog.show();
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> main = new HashMap<>();
        // Asks about the user whose pid is stored in preferences; the reply is handled in
        // onSuccess under the "getpersion" tag.
        main.put("persionid", application.getmPreferences().getPid());
        map.put("main", main);
        HttpApi.requestHttpPost("getpersion", HttpApi.GET_PERSION, map, this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Back and clear-cache are handled for every user; any other view first needs a stored
        // phone. After these branches, control still reaches the switch below, which has no case
        // for back or clear-cache.
        if (R.id.back == v.getId()) {
            AppManager.getInstance().finishActivity(this);
        } else if (R.id.layout_clear_cache == v.getId()) {
            // There is nothing to clear when the label is blank, which includes the "0k" case from
            // onCreate.
            if (TextUtils.isEmpty(text_cache.getText())) {
                return;
            }
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setMessage(getResources().getString(R.string.empty_local_cache));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    progressDialog.show();
                    // Clearing runs off the main thread; the label and snackbar are updated only
                    // through message 38 to handler.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            DataCleanManager.clearAllCache(getApplicationContext());
                            handler.sendEmptyMessage(38);
                            progressDialog.dismiss();
                        }
                    }.start();
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            btnNegative.setTextColor(getResources().getColor(R.color.black_text_color));
            btnPositive.setTextColor(getResources().getColor(R.color.black_text_color));
        } else if (TextUtils.isEmpty(application.getmPreferences().getPhone())) {
            ToastUtils.showToast(this, R.string.please_login);
            return;
        }

        switch (v.getId()) {
            case R.id.layout_id_authenticat:
                intent.setClass(this, IDAuthenticatActivity.class);
                // Started for a result so that onActivityResult can react to result code 105.
                startActivityForResult(intent, 0);
                break;
            case R.id.layout_blacklist:
                intent.setClass(this, BlacklistActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_about_us:
                intent.setClass(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.text_signout:
                dialog = new AlertDialog.Builder(this).create();
                dialog.setMessage(getResources().getString(R.string.sign_out_hint));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The outcome of the chat client's logout arrives on this callback, which
                        // forwards it to handler as message 36 or 35.
                        EMClient.getInstance().logout(true, new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                handler.sendEmptyMessage(36);
                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }

                            @Override
                            public void onError(int i, String s) {
                                handler.sendEmptyMessage(35);
                            }
                        });
                    }
                });

                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                btnNegative.setTextColor(getResources().getColor(R.color.black_text_color));
                btnPositive.setTextColor(getResources().getColor(R.color.black_text_color));
                break;
        }
    }

    /**
     * Created with the activity on the main thread, so messages sent from the cache thread or the
     * logout callback are handled there, where views may be touched.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 38) {
                text_cache.setText("");
                Snackbar.make(mLayout, R.string.clear_cache_success, Snackbar.LENGTH_SHORT).show();
            } else if (msg.what == 36) {
                EventBus.getDefault().post(SetupActivity.ACTION_LOG_OUT);
                // Clears the stored preferences through their editor, so the phone check in
                // onClick no longer passes. The login screen is then opened and this one closed.
                application.getmPreferences().edit.clear().commit();
                ToastUtils.showToast(SetupActivity.this, R.string.signout_success);
                Intent intent = new Intent(SetupActivity.this, LoginActivity.class);
                startActivity(intent);
                AppManager.getInstance().finishActivity(SetupActivity.this);
            } else if (msg.what == 35) {
                ToastUtils.showToast(SetupActivity.this, R.string.signout_error);
            }
        }
    };

    @Override
    public void onSuccess(String result, String whereRequest) {
        // Runs for every reply, so the progress shown by getMyInfo is dismissed even when the
        // reply is empty or carries another tag.
        progressDialog.dismiss();
        if (!TextUtils.isEmpty(result)) {
            Log.e("GETRELEASE", result);
            JSONObject jsonObject = JSON.parseObject(result);
            String status = jsonObject.get("status").toString();
            if ("getpersion".equals(whereRequest)) {
                Log.e("GETPERSION", result);
                if (status.equals("100")) {
                    JSONObject person = JSON.parseObject(jsonObject.get("result").toString());
                    // fastjson's getIntValue yields 0 when the key is absent, so a missing
                    // approvestatus is treated like status 0.
                    int approveStatus = person.getIntValue("approvestatus");
                    // Statuses 0 and 3 make the row open the verification screen. Statuses 1 and 2
                    // only set the status label and leave the row without a listener, and any
                    // other value changes nothing.
                    switch (approveStatus) {
                        case 0:
                            layout_id_authenticat.setOnClickListener(this);
                            break;
                        case 3:
                            layout_id_authenticat.setOnClickListener(this);
                            break;
                        case 1:
                            text_status.setText("认证中");
                            break;
                        case 2:
                            text_status.setText("已认证");
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        // Dismisses the progress from getMyInfo and shows a generic error; the verification row is
        // left without a listener.
        progressDialog.dismiss();
        ToastUtils.showToast(this, R.string.request_error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 105 sets the same label as approval status 1 and removes the row's listener,
        // so it can't be opened again during this visit.
        if (resultCode == 105) {
            text_status.setText("认证中");
            layout_id_authenticat.setOnClickListener(null);
        }
    }
}
