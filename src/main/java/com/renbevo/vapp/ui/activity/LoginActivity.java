/*
 * Logs a user in by phone number and SMS code, then signs in to the chat service. The code button
 * checks the phone number, starts a 60-second lockout timer and posts the send-code request. The
 * login button sends the phone and code. onSuccess tells the two replies apart by their tag; on a
 * good login it stores the profile in preferences and calls loginChat. The chat callbacks post
 * message 36 or 35 to the handler, which either broadcasts an update event and closes the screen
 * or clears the stored preferences. The login button only gets a click listener once the code
 * field has text.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.renbevo.vapp.R;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.utils.Utils;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录界面
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends SwipeBackActivity implements View.OnClickListener, HttpCallback {

    @ViewInject(R.id.back)
    LinearLayout backView;
    @ViewInject(R.id.phone_number)
    EditText edit_account;
    @ViewInject(R.id.check_code)
    EditText check_code;
    @ViewInject(R.id.getCheckCode)
    Button getCheckCode;
    @ViewInject(R.id.login)
    Button btn_submit;
    @ViewInject(R.id.phone_clear)
    ImageView phone_clear;
    /**
     * Posted to the default EventBus after a full login so subscribers to this string can refresh.
     */
    public static final String ACTION_UPDATE_MYINFO = "update_my info";

    @Override
    public Activity getActivity() {
        return this;
    }

    private PaishouApplication application;
    /**
     * Locks the code button for the countdown started in onClick.
     */
    private TimeCount timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        application = (PaishouApplication) getApplication();
        AppManager.getInstance().addActivity(this);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        phone_clear.setOnClickListener(this);
        // Runs 60000 ms in 1000 ms ticks; for example, 45300 ms left shows "45s".
        timer = new TimeCount(60000, 1000);
        getCheckCode.setOnClickListener(this);
        // The login button has no listener until the watcher sees text in the code field.
        check_code.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.phone_clear:
                edit_account.setText("");
                break;
            case R.id.getCheckCode:
                String phone_num = edit_account.getText().toString().trim();
                if (!TextUtils.isEmpty(phone_num)) {
                    if (Utils.isChinaPhoneLegal(phone_num)) {
                        // The timer starts before the request is sent, so the button stays locked
                        // even if sending fails.
                        timer.start();
                        checkCode(phone_num);
                    }else {
                        ToastUtils.showToast(this, R.string.invalid_phone_number);
                    }
                }else{
                    ToastUtils.showToast(this, R.string.edit_phone_number);
                }
                break;
            case R.id.login:
                String phone = edit_account.getText().toString();
                String code = check_code.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    if (Utils.isChinaPhoneLegal(phone)) {
                        if(!TextUtils.isEmpty(code)){
                            userLogin(phone,code);
                        }else{
                            ToastUtils.showToast(this, R.string.edit_verification_code);
                        }
                    }else {
                        ToastUtils.showToast(this, R.string.invalid_phone_number);
                    }
                }else{
                    ToastUtils.showToast(this, R.string.edit_phone_number);
                }
                break;
        }
    }

    public void checkCode(String phoneNum) {
        // The progress dialog shown here is dismissed in onSuccess or onError.
        progressDialog.show();
        HashMap<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> mainMap = new HashMap<String, Object>();
        mainMap.put("phone", phoneNum);
        map.put("main", mainMap);
        HttpApi.requestHttpPost("checkCode", HttpApi.CHECK_CODE, map, this);
    }

    public void userLogin(String phoneNum, String code) {
        progressDialog.show();
        HashMap<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> mainMap = new HashMap<String, Object>();
        mainMap.put("phone", phoneNum);
        mainMap.put("code", code);
        // Latitude, longitude, client version and uuid are fixed strings sent with every login.
        mainMap.put("lat", "3.141592653");
        mainMap.put("lng", "3.141592654");
        mainMap.put("clientversion", "1.0");
        mainMap.put("uuid", "1.0");
        map.put("main", mainMap);
        HttpApi.requestHttpPost("login", HttpApi.USER_LOGIN, map, this);
    }

    @Override
    public void onSuccess(String result, String whereRequest) {
        progressDialog.dismiss();
        if (!TextUtils.isEmpty(result)) {
            Log.e("RESULT", result);
            JSONObject jsonObject = JSON.parseObject(result);
            String status = jsonObject.get("status")
                    .toString();
            if ("checkCode".equals(whereRequest)) {
                Log.e("GETCHECKCODE", result);
                // "2" means the code was sent, "4085" shows the out-of-range message, and any
                // other status shows a send-failure toast.
                if (status.equals("2")) {
                    ToastUtils.showToast(this, R.string.send_success);
                } else if (status.equals("4085")) {
                    ToastUtils.showToast(this, R.string.out_of_range);
                } else
                    ToastUtils.showToast(this, "短信发送失败");
            } else if ("login".equals(whereRequest)) {
                if (status.equals("100")) {
                    // The "result" field is parsed again as a nested user object.
                    JSONObject user = JSON.parseObject(jsonObject.get("result").toString());
                    application.getmPreferences().setNickName(TextUtils.isEmpty(user.getString("nikename")) ? "" :
                            user.getString("nikename"));
                    application.getmPreferences().setPid(user.getIntValue("persionId"));
                    // Any nonzero sex is stored as 1.
                    application.getmPreferences().setSex(user.getIntValue("sex") == 0 ? 0 : 1);
                    application.getmPreferences().setPhone(user.getLong("phone").toString());
                    application.getmPreferences().setAvatar(user.getString("avatar") == null ? "" :
                            user.getString("avatar"));
                    application.getmPreferences().setCity(user.getString("city") == null ? "" : user.getString("city"));
                    // An age of 0 is stored as 18; for example, 0 becomes 18 while 25 stays 25.
                    application.getmPreferences().setAge(user.getIntValue("age") == 0 ? 18 : user.getIntValue
                            ("age"));
                    application.getmPreferences().setRenbevoNum("" + user.getLong("miyuenum"));
                    // Must come after setPhone, because the chat login reads the phone just
                    // stored.
                    loginChat();
                } else if (status.equals("202")) {
                    // 201 and 202 both show the code-error toast; any status not listed shows
                    // nothing.
                    ToastUtils.showToast(this, R.string.check_code_error);
                } else if (status.equals("203")) {
                    ToastUtils.showToast(this, R.string.user_locked);
                } else if (status.equals("201")) {
                    ToastUtils.showToast(this, R.string.check_code_error);
                }
            }
        }
    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        progressDialog.dismiss();
        // A toast appears only when an error message is present.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showToast(this, R.string.request_error);
        }
    }

    // 验证码时间记时器
    class TimeCount extends CountDownTimer {

        /**
         * Drives the code button's label and clickability during the lockout.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label, clickability and blue background when the countdown ends.
            getCheckCode.setText(R.string.get_verification_code);
            getCheckCode.setClickable(true);
            getCheckCode.setBackgroundResource(R.drawable.shape_blue_radio);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps the button unclickable and gray, showing the whole seconds left.
            getCheckCode.setClickable(false);
            getCheckCode.setText(millisUntilFinished / 1000 + "s");
            getCheckCode.setBackgroundResource(R.drawable.shape_button_gray_radio);
        }
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any text enables submission. Clearing the field removes the listener, so taps do
            // nothing.
            if (s.length() > 0) {
                btn_submit.setBackgroundResource(R.drawable.shape_blue_radio);
                btn_submit.setOnClickListener(LoginActivity.this);
            } else {
                btn_submit.setBackgroundResource(R.drawable.shape_button_gray_radio);
                btn_submit.setOnClickListener(null);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Signs in with the stored phone number. The result is passed back as handler messages 36 for
     * success and 35 for failure, so the UI work runs in handleMessage.
     */
    private void loginChat() {
        EMClient.getInstance().login(application.getmPreferences().getPhone(), "YOUR_CHAT_PASSWORD", new EMCallBack() {
            @Override
            public void onSuccess() {
                // Loads groups and conversations into memory before reporting success.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Log.e("main", "登录聊天服务器成功！");
                handler.sendEmptyMessage(36);
            }

            @Override
            public void onError(int code, String message) {
                Log.e("main", "登录聊天服务器失败！" + message);
                handler.sendEmptyMessage(35);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * Created during construction, so it uses the main thread's looper and handleMessage can touch
     * views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 36) {
                ToastUtils.showToast(LoginActivity.this, R.string.login_success);
                EventBus.getDefault().post(ACTION_UPDATE_MYINFO);
                // Closes only after the toast and the event broadcast.
                AppManager.getInstance().finishActivity(LoginActivity.this);
            } else if (msg.what == 35) {
                // A failed chat login clears the stored preferences, so the account data saved in
                // onSuccess does not stay behind.
                application.getmPreferences().edit.clear().commit();
                ToastUtils.showToast(LoginActivity.this, R.string.login_error);
            }
        }
    };
}
