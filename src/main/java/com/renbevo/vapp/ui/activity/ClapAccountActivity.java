/*
 * Lets the user top up an account balance: pick one of eight preset sums or type a custom one,
 * pick WeChat or Alipay, then pay. Preset clicks go through clickPrice(), which leaves only the
 * clicked preset selected, while typed sums go through the TextWatcher; both paths set money and
 * enable or disable the pay button by attaching or removing its click listener. pay() posts an
 * order tagged "payrecharge", onSuccess() hands the returned charge to Ping++, and
 * onActivityResult() reads the Ping++ outcome, adds the paid sum to the shown balance and returns
 * it to the caller as the "amount" extra.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renbevo.vapp.R;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;
import com.pingplusplus.android.Pingpp;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_clap_account)
public class ClapAccountActivity extends SwipeBackActivity implements View.OnClickListener
        , HttpCallback {
    @ViewInject(R.id.tv_ten)
    TextView tv_ten;
    @ViewInject(R.id.tv_twenty)
    TextView tv_twenty;
    @ViewInject(R.id.tv_fifty)
    TextView tv_fifty;
    @ViewInject(R.id.tv_one_hundred)
    TextView tv_one_hundred;
    @ViewInject(R.id.tv_tv_two_hundred)
    TextView tv_tv_two_hundred;
    @ViewInject(R.id.tv_five_hundred)
    TextView tv_five_hundred;
    @ViewInject(R.id.tv_one_thousand)
    TextView tv_one_thousand;
    @ViewInject(R.id.tv_two_thousand)
    TextView tv_two_thousand;
    @ViewInject(R.id.ib_weixin)
    ImageButton ib_weixin;
    @ViewInject(R.id.ib_alipay)
    ImageButton ib_alipay;
    @ViewInject(R.id.et_input)
    EditText et_input;
    @ViewInject(R.id.text_sum)
    TextView text_sum;
    @ViewInject(R.id.back)
    LinearLayout backView;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.layout_edit)
    RelativeLayout layout_edit;
    @ViewInject(R.id.button_pay)
    Button button_pay;
    /**
     * amount is the balance passed in by the caller and shown in text_sum; money is the sum to
     * charge as a decimal string, set either by a preset click or by the typed text.
     */
    private String amount, money;
    private PaishouApplication application;
    /**
     * Preset views indexed 0 to 7 in ascending order of value; initView() fills every slot, which
     * clickPrice() relies on because it walks the whole array.
     */
    private View[] viewPrices = new View[8];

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
        title.setText(R.string.clap_account);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        title.setVisibility(View.VISIBLE);
        // Must be a decimal number string, because onActivityResult() parses text_sum with
        // BigDecimal after a successful payment.
        amount = getIntent().getStringExtra("amount");
        text_sum.setText(amount);
        initView();

    }

    private void initView() {
        // Each call wires the click listener and stores the view at its position; the positions
        // must match the indices onClick() passes to clickPrice().
        dealPrice(tv_ten, 0);
        dealPrice(tv_twenty, 1);
        dealPrice(tv_fifty, 2);
        dealPrice(tv_one_hundred, 3);
        dealPrice(tv_tv_two_hundred, 4);
        dealPrice(tv_five_hundred, 5);
        dealPrice(tv_one_thousand, 6);
        dealPrice(tv_two_thousand, 7);
        ib_weixin.setOnClickListener(this);
        ib_alipay.setOnClickListener(this);
        et_input.setOnClickListener(this);
        et_input.addTextChangedListener(watcher);
        et_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the custom field drops the preset choice: the last clicked preset is
                // deselected and the pay button stays disabled until something is typed.
                if (hasFocus) {
                    layout_edit.setSelected(true);
                    // index defaults to 0, so focusing before any preset click just deselects the
                    // first preset.
                    viewPrices[index].setSelected(false);
                    button_pay.setBackgroundResource(R.drawable.shape_button_gray_radio);
                    button_pay.setOnClickListener(null);
                } else {
                    layout_edit.setSelected(false);
                }

            }
        });
    }

    private void dealPrice(View view, int position) {
        view.setOnClickListener(this);
        viewPrices[position] = view;
    }

    /**
     * Typed text drives the pay button: non-empty text enables it and copies the trimmed text into
     * money, while empty text disables it and leaves money as it was.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                button_pay.setBackgroundResource(R.drawable.shape_blue_radio);
                button_pay.setOnClickListener(ClapAccountActivity.this);
                money = et_input.getText().toString().trim();
            } else {
                button_pay.setBackgroundResource(R.drawable.shape_button_gray_radio);
                button_pay.setOnClickListener(null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Position of the most recently clicked preset, used by the focus listener to deselect it.
     */
    int index;

    private void pay() {
        progressDialog.show();
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> object = new HashMap<String, String>();
        object.put("persionid", ""+application.getmPreferences().getPid());
        object.put("money", money);
        // WeChat maps to the "wx" channel and anything else is sent as "alipay"; onClick() only
        // calls pay() once one of the two buttons is selected.
        if (ib_weixin.isSelected()) {
            object.put("channel", "wx");
        } else {
            object.put("channel", "alipay");
        }
        params.put("main", object);
        HttpApi.requestHttpPost("payrecharge", HttpApi.PAY_RECHARGE, params, this);
        // The pay button is disabled so a second order cannot be sent while this one is in
        // progress; onActivityResult() or onError() turns it back on.
        button_pay.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each preset calls clickPrice() first, whose setText("") runs the watcher, and then
            // sets money to its value; for example, tapping tv_fifty charges "50".
            case R.id.tv_ten://10
                clickPrice(0);
                money = "10";
                break;
            case R.id.tv_twenty://20
                clickPrice(1);
                money = "20";
                break;
            case R.id.tv_fifty://50
                clickPrice(2);
                money = "50";
                break;
            case R.id.tv_one_hundred://100
                clickPrice(3);
                money = "100";
                break;
            case R.id.tv_tv_two_hundred://200
                clickPrice(4);
                money = "200";
                break;
            case R.id.tv_five_hundred://500
                clickPrice(5);
                money = "500";
                break;
            case R.id.tv_one_thousand://1000
                clickPrice(6);
                money = "1000";
                break;
            case R.id.tv_two_thousand://2000
                clickPrice(7);
                money = "2000";
                break;
            // The two payment buttons act as a pair of radio choices: selecting one clears the
            // other.
            case R.id.ib_weixin:
                ib_weixin.setSelected(true);
                ib_alipay.setSelected(false);
                break;
            case R.id.ib_alipay:
                ib_alipay.setSelected(true);
                ib_weixin.setSelected(false);
                break;
            case R.id.button_pay:
                // Checks run in order: a sum is required first, then a payment channel, and pay()
                // runs only when both are set.
                if (TextUtils.isEmpty(money)) {
                    ToastUtils.showToast(this, "请选择或输入支付金额");
                } else if (ib_alipay.isSelected() || ib_weixin.isSelected()) {
                    pay();
                } else {
                    ToastUtils.showToast(this, "请选择支付类型");
                }
                break;

            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }

    private void clickPrice(int position) {
        index = position;
        for (int i = 0; i < viewPrices.length; i++) {
            viewPrices[i].setSelected(false);
        }
        viewPrices[position].setSelected(true);
        et_input.clearFocus();
        // Clearing the text fires the watcher, which greys the pay button and removes its
        // listener, so the two lines below must come after it to re-enable payment.
        et_input.setText("");
        layout_edit.setSelected(false);
        button_pay.setBackgroundResource(R.drawable.shape_blue_radio);
        button_pay.setOnClickListener(this);
    }

    @Override
    public void onSuccess(String result, String whereRequest) {
        // Closes the progress dialog for any reply before parsing.
        progressDialog.cancel();
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = JSON.parseObject(result);
            if ("payrecharge".equals(whereRequest)) {
                if (jsonObject.get("status").toString().equals("100")) {
                    // On status "100", the server's charge object is passed unchanged to Ping++ to
                    // open its payment screen.
                    // 开始调取ping++ 支付界面
                    Pingpp.createPayment(this, jsonObject.get("result").toString());
                }
            }
        }
    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        progressDialog.cancel();
        button_pay.setOnClickListener(this);
        ToastUtils.showToast(this, R.string.request_error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-enables the pay button that pay() disabled, whatever the payment outcome.
        button_pay.setOnClickListener(this);
        /** 支付页面返回处理 */
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // Ping++ reports its outcome in the "pay_result" extra; only "success", "fail" and
                // "cancel" are handled, and other values do nothing.
                String result = data.getExtras().getString("pay_result");
                if ("success".equals(result)) {
                    ToastUtils.showToast(this, "支付成功");
                    // BigDecimal keeps the decimal sum exact: a shown balance of "35.50" plus
                    // money "20" gives "55.50", with no binary rounding.
                    BigDecimal balance = new BigDecimal(text_sum.getText().toString().trim());
                    BigDecimal paid = new BigDecimal(money);
                    BigDecimal newBalance = balance.add(paid);
                    text_sum.setText(newBalance.toString());
                    Intent intent = new Intent();
                    intent.putExtra("amount", newBalance.toString());
                    // The new balance goes back to the caller in the "amount" extra, the same key
                    // this screen was opened with.
                    setResult(Activity.RESULT_OK, intent);
                    AppManager.getInstance().finishActivity(this);
                } else if ("fail".equals(result)) {
                    ToastUtils.showToast(this, "支付失败");
                } else if ("cancel".equals(result)) {
                    ToastUtils.showToast(this, "取消支付");
                }

            }

        }
    }


}
