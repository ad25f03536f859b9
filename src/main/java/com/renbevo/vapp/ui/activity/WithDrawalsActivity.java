/*
 * Lets the user withdraw money from the wallet to WeChat. The current balance arrives as the
 * "amount" extra and is shown. Typing any text enables the button. A tap either pays straight away
 * with a stored WeChat openid, or first starts a WeChat sign-in whose openid is later passed to
 * pay through the static open field. pay posts the transfer and unhooks the button until a reply
 * arrives. Status "100" subtracts the sum, returns the new balance to the caller with result code
 * 34 and finishes. Any other reply, or an error, re-enables the button and shows a message.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevo.vapp.R;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_withdrawals)
public class WithDrawalsActivity extends SwipeBackActivity implements View.OnClickListener, HttpCallback {

    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.back)
    LinearLayout backView;
    @ViewInject(R.id.button_withdrawals)
    Button button_withdrawals;
    @ViewInject(R.id.text_sum)
    TextView text_sum;
    @ViewInject(R.id.et_input)
    EditText et_input;
    @ViewInject(R.id.layout_edit)
    RelativeLayout layout_edit;
    /**
     * Balance text from the launching intent. It is shown in text_sum, and onSuccess later parses
     * that text as a BigDecimal.
     */
    private String amount;
    private PaishouApplication application;
    /**
     * Created afresh on each tap of the withdraw button.
     */
    private IWXAPI api;
    /** The withdrawal screen the user has open; WXEntryActivity hands it the openid of a WeChat sign-in. */
    public static WithDrawalsActivity open;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        application = (PaishouApplication) getApplication();
        AppManager.getInstance().addActivity(this);
        // Cleared again in onDestroy, so the reference does not outlive the screen.
        open = this;

        title.setText(R.string.my_wallet);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);

        amount = getIntent().getStringExtra("amount");
        text_sum.setText(amount);
        initView();
    }

    private void initView() {
        et_input.setOnClickListener(this);
        et_input.addTextChangedListener(watcher);
        // Mirrors the input's focus onto the surrounding layout's selected state, so its
        // background can highlight while the user types.
        et_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    layout_edit.setSelected(true);
                } else {
                    layout_edit.setSelected(false);
                }
            }
        });
    }

    /**
     * 企业付款
     *
     * @param openid openid
     */
    public void pay(String openid) {
        // The dialog is dismissed in onSuccess or onError.
        progressDialog.show();

        // The body nests every field under one key: {"main": {"persionid": …, "money": …,
        // "openid": …}}.
        HashMap<String, Object> map = new HashMap<>();
        Map<String, Object> main = new HashMap<>();
        main.put("persionid", application.getmPreferences().getPid());
        // The sum is sent as the trimmed text exactly as typed. Nothing parses or checks it before
        // sending.
        main.put("money", et_input.getText().toString().trim());
        main.put("openid", openid);
        map.put("main", main);

        // The tag "paytransfer" comes back as whereRequest, and it is the only tag onSuccess acts
        // on.
        HttpApi.requestHttpPost("paytransfer", HttpApi.PAY_TRANSFER, map, this);
        // Unhooking the button stops a second transfer while one is pending. onError and a refused
        // reply hook it up again, and success closes the screen.
        button_withdrawals.setOnClickListener(null);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;

            case R.id.button_withdrawals:
                // Nothing further happens if WeChat is not installed; the toast asks the user to
                // install it.
                api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Reuses an openid kept in preferences. If none is stored, a WeChat
                    // authorisation request is sent instead, and the payment waits until an openid
                    // is handed back.
                    String openId = application.getmPreferences().getOpenid();
                    if (TextUtils.isEmpty(openId)) {
                        api.registerApp("YOUR_WECHAT_APP_ID");
                        final SendAuth.Req req = new SendAuth.Req();
                        // snsapi_userinfo asks WeChat for a user-info grant, and the state string
                        // is echoed back in the sign-in response.
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        api.sendReq(req);
                    } else {
                        pay(openId);
                    }
                }

                break;
        }
    }

    /**
     * 提现金额输入监听
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only checks for a non-empty input. An empty field greys the button and removes its
            // listener, so taps do nothing.
            if (s.length() > 0) {
                button_withdrawals.setBackgroundResource(R.drawable.shape_blue_radio);
                button_withdrawals.setOnClickListener(WithDrawalsActivity.this);
            } else {
                button_withdrawals.setBackgroundResource(R.drawable.shape_button_gray_radio);
                button_withdrawals.setOnClickListener(null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onSuccess(String result, String whereRequest) {
        progressDialog.dismiss();
        if (!TextUtils.isEmpty(result)) {
            // The status is read as a string and compared with "100" for success.
            String status = JSON.parseObject(result).get("status").toString();
            if ("paytransfer".equals(whereRequest)) {
                Log.e("FINDVIDEO", result);
                if (status.equals("100")) {

                    // BigDecimal keeps the subtraction exact in decimal. For example, 10.50 − 3.2
                    // gives 7.30, where floating-point values could give a long binary remainder.
                    BigDecimal balance = new BigDecimal(text_sum.getText().toString().trim());
                    BigDecimal withdrawn = new BigDecimal(et_input.getText().toString().trim());
                    // 剩余余额 = 原余额 - 提现金额
                    BigDecimal newBalance = balance.subtract(withdrawn);

                    text_sum.setText(newBalance.toString());

                    Intent intent = new Intent();
                    intent.putExtra("amount", newBalance.toString());
                    // Result code 34 carries the new balance under the same "amount" key the
                    // screen was opened with, so the caller can refresh its display.
                    setResult(34, intent);
                    ToastUtils.showToast(this, "提现成功");
                    AppManager.getInstance().finishActivity(this);
                } else {
                    // Refused (e.g. for want of balance): the answer's text, and the button again.
                    button_withdrawals.setOnClickListener(this);
                    // The refusal text comes from the reply's "result" field.
                    ToastUtils.showToast(this, JSON.parseObject(result).get("result").toString());
                }
            }
        }
    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        progressDialog.dismiss();
        // Re-enables the button so the user can try again after a failed request.
        button_withdrawals.setOnClickListener(this);
        ToastUtils.showToast(this, "请求失败");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference stops a late sign-in result from reaching a destroyed
        // screen.
        open = null;
    }
}
