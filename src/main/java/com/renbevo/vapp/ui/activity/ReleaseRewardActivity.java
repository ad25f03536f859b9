/*
 * Lets the user publish a reward. The user enters a description, picks one of eight preset amounts
 * or types a custom one, and chooses a duration of one to three days on a bottom wheel picker.
 * Pressing the right title text validates these and posts addreward. Every HTTP reply comes back
 * to onSuccess, which tells requests apart by their tag string. A successful addreward stores the
 * order number and opens a payment dialog, and the user's choice there posts paycharge. Balance
 * payment ends the screen at that point; the other channels pass the server reply to Pingpp, whose
 * result arrives in onActivityResult.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renbevo.vapp.R;
import com.renbevo.vapp.city.WheelBaseActivity;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.wheel.ArrayWheelAdapter;
import com.renbevo.vapp.wheel.WheelView;
import com.pingplusplus.android.Pingpp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发布悬赏
 */
@ContentView(R.layout.activity_release_reward)
public class ReleaseRewardActivity extends WheelBaseActivity implements View.OnClickListener, HttpCallback {

    @ViewInject(R.id.back)
    LinearLayout backView;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.right_txt)
    TextView right_txt;

    @ViewInject(R.id.et_input)
    EditText et_input;//自定义编辑

    @ViewInject(R.id.et_input_theme)
    EditText et_input_theme;//主题编辑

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

    @ViewInject(R.id.layout_pick)
    View layout_pick;
    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;
    @ViewInject(R.id.tv_ok)
    TextView tv_ok;
    @ViewInject(R.id.layout_activity_date)
    RelativeLayout activity_date;

    @ViewInject(R.id.tv_num)
    TextView tv_num;//字数显示

    @ViewInject(R.id.tv_activity_time)
    TextView activity_time;

    @ViewInject(R.id.tv_activity_day)
    TextView activity_day;

    @ViewInject(R.id.layout_edit)
    RelativeLayout layout_edit;

    @ViewInject(R.id.id_province)
    WheelView mViewProvince;

    @ViewInject(R.id.id_city)
    private WheelView mViewCity;


    /**
     * Amount sent as sum and as money. A preset click sets it, or the watcher sets it from the
     * custom field, and it is emptied whenever that field is cleared, so an empty value blocks
     * publishing.
     */
    private String money;
    private PaishouApplication application;
    //设置默认选中第N个金额
    int index;
    /**
     * Holds the eight preset views in display order, filled by dealPrice from initView. clickPrice
     * and the focus listener index into it, so every slot must be filled before either of them
     * runs.
     */
    private View[] viewPrices = new View[8];
    /**
     * The pattern ends in ":ss", and displayed times drop those last three characters to show
     * minutes only.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String dtime;//当前时间
    /**
     * At start this is the same String object as dtime. The publish check compares the two by
     * reference, so it passes only after setUpTime has assigned a new substring here.
     */
    String upTime;//更新活动时间之后的时间
    /**
     * Seconds-precision end time sent as endtime. Until a duration is chosen it equals the time
     * the screen opened.
     */
    private String endTime;//提交给后台的结束时间
    /**
     * Label that the picker's OK button writes to. Only a click on the date row sets it, and that
     * click is also the only thing that shows the picker, so it is non-null whenever OK can be
     * pressed.
     */
    private TextView currentText;//选取框选中后要更新的文本

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields, so it must run before any line that uses them.
        x.view().inject(this);
        AppManager.getInstance().addActivity(this);
        application = (PaishouApplication) getApplication();
        title.setText(R.string.release_reward);
        right_txt.setText(R.string.pay);
        right_txt.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        edittextChange();

        initView();
    }

    /*
    初始化控件
     */
    private void initView() {
        // Registers each preset view in its slot. The slot order matches the clickPrice indexes in
        // onClick and the amounts assigned there.
        dealPrice(tv_ten, 0);
        dealPrice(tv_twenty, 1);
        dealPrice(tv_fifty, 2);
        dealPrice(tv_one_hundred, 3);
        dealPrice(tv_tv_two_hundred, 4);
        dealPrice(tv_five_hundred, 5);
        dealPrice(tv_one_thousand, 6);
        dealPrice(tv_two_thousand, 7);
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        activity_date.setOnClickListener(this);
        right_txt.setOnClickListener(this);
        et_input.setOnClickListener(this);
        et_input.addTextChangedListener(watcher);
        // Focusing the custom field marks its container selected and unselects the preset at
        // index, so the typed amount visibly replaces the preset; losing focus only unselects the
        // container.
        et_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    layout_edit.setSelected(true);
                    viewPrices[index].setSelected(false);//监听焦点，输入数字时取消其他金额的选中状态

                } else {
                    layout_edit.setSelected(false);
                }
            }
        });
        defaultTime();//初始化默认时间
        // Shows the progress dialog; onSuccess or onError dismisses it. The balance fetched here
        // is only needed later, when the pay dialog opens.
        getAccount();//获取用户余额
    }

    private void dealPrice(View view, int i) {
        view.setOnClickListener(this);
        viewPrices[i] = view;
    }

    //显示默认活动时间
    private void defaultTime() {
        Date dt = new Date(System.currentTimeMillis());
        endTime = format.format(dt);
        // The formatted "yyyy-MM-dd HH:mm:ss" string is 19 characters long, so substring(0, 16)
        // keeps the "yyyy-MM-dd HH:mm" part.
        dtime = endTime.substring(0, endTime.length() - 3);
        activity_time.setText(dtime);
        // Day label starts at "0天"; choosing a duration replaces it with "1天" to "3天".
        activity_day.setText("0天");
        upTime=dtime;
    }

    //获取用户余额
    public void getAccount() {
        progressDialog.show();
        Map<String, Object> json = new HashMap<>();
        Map<String, String> content = new HashMap<>();
        // Fields are nested under "main". The pid becomes a String by concatenation with "".
        content.put("persionid", ""+application.getmPreferences().getPid());
        json.put("main", content);
        HttpApi.requestHttpPost("getaccount", HttpApi.GET_ACCOUNT, json, this);
    }
    //跟新活动时间
    private void setUpTime(){
        Date dt = new Date(System.currentTimeMillis());//当前时间加上活动天数之后 得到更新的时间
        String s=currentText.getText().toString();
        // The label looks like "2天". Dropping its last character leaves "2", which parses to day
        // 2.
        int day = Integer.parseInt(s.substring(0,s.length()-1));
        // Worked example: 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms is added to the current time.
        // The int product stays in range for the offered 1 to 3 days. The end time is measured
        // from the moment OK is pressed, not from publishing.
        endTime=format.format(new Date(dt.getTime()+(day*24*60*60*1000)));//该时间用于后台提交
        upTime=endTime.substring(0, endTime.length() - 3);
        activity_time.setText(upTime);
    }
    //发布悬赏 创建更新
    public void addReward() {
        // onClick calls this only after description, money and duration have all passed its
        // checks, so endTime here is the value set by setUpTime.
        progressDialog.show();
        Map<String, Object> json = new HashMap<>();
        Map<String, String> content = new HashMap<>();

        content.put("persionid", ""+application.getmPreferences().getPid());
        content.put("motif", et_input_theme.getText().toString().trim());
        content.put("endtime", endTime);
        content.put("sum", money);
        json.put("main", content);
        HttpApi.requestHttpPost("addreward", HttpApi.ADD_REWARD, json, this);
    }
    //同支付
    private String orderNum;

    /**
     * pay_type is 1 for balance and 2 for the third-party channels, and channerl names the
     * channel, both passed from showPayDialog. orderNum must already hold the number returned by
     * addreward.
     */
    public void payOrder(int pay_type, String channerl) {
        progressDialog.show();
        Map<String, Object> json = new HashMap<>();
        Map<String, Object> content = new HashMap<>();
        content.put("money", money);
        content.put("type", pay_type);
        content.put("orderno", orderNum);
        content.put("subject", getString(R.string.reward));
        content.put("body", getString(R.string.lease)+" " + application.getmPreferences().getPid());
        content.put("channel", channerl);
        json.put("main", content);
        HttpApi.requestHttpPost("paycharge", HttpApi.PAY_CHARGE, json, this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ten:
                // clickPrice clears et_input, and the watcher with it money, so money is set on
                // the next line.
                clickPrice(0);
                money = "10";
                break;
            case R.id.tv_twenty:
                clickPrice(1);
                money = "20";
                break;
            case R.id.tv_fifty:
                clickPrice(2);
                money = "50";
                break;
            case R.id.tv_one_hundred:
                clickPrice(3);
                money = "100";
                break;
            case R.id.tv_tv_two_hundred:
                clickPrice(4);
                money = "200";
                break;
            case R.id.tv_five_hundred:
                clickPrice(5);
                money = "500";
                break;
            case R.id.tv_one_thousand:
                clickPrice(6);
                money = "1000";
                break;
            case R.id.tv_two_thousand:
                clickPrice(7);
                money = "2000";
                break;
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.layout_activity_date: {
                // Points the picker at the day label and offers three durations. tv_ok later
                // parses whichever entry is chosen.
                currentText = activity_day;
                String[] whenlongArr = {"1天", "2天", "3天"};
                setDialog(whenlongArr);
                break;
            }
            case R.id.right_txt: {
                // The checks run in order (description, amount, duration), and only the first one
                // that fails is reported.
                if (TextUtils.isEmpty(et_input_theme.getText().toString().trim())) {
                    ToastUtils.showToast(this, "请输入悬赏描述");
                } else if (TextUtils.isEmpty(money)) {
                    ToastUtils.showToast(this, "请选择或者输入悬赏金额");
                }else if(dtime==upTime){
                    ToastUtils.showToast(this, "请选择活动时间");
                } else {
                    addReward();
                }
                break;
            }
            case R.id.tv_cancel:
                layout_pick.setVisibility(View.GONE);
                break;
            case R.id.tv_ok: {
                // mCurrentProviceName and mProvinceDatas are fields inherited from
                // WheelBaseActivity. The label is written before setUpTime, because setUpTime
                // parses the day count from that label.
                int pCurrent = mViewProvince.getCurrentItem();
                mCurrentProviceName = mProvinceDatas[pCurrent];
                currentText.setText(mCurrentProviceName);
                setUpTime();//悬赏活动时间
                layout_pick.setVisibility(View.GONE);
                break;
            }
        }
    }
    //商品描述字数限制
    private void edittextChange() {
        et_input_theme.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged acts. For example, 37 characters show "37/100".
                tv_num.setText(s.length() + "/100");
            }
        });
    }

    //底部选取框
    public void setDialog(String[] data) {
        // Hides the soft keyboard first so it does not cover the picker. peekDecorView may return
        // null before the window has a decor view, and hiding is then skipped.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Single-column choices use only the first wheel, so the second is hidden.
        mViewCity.setVisibility(View.GONE);
        setUpData(data);
        layout_pick.setVisibility(View.VISIBLE);
    }

    private void setUpData(String[] mDatas) {
        // Each opening resets the wheel to its first entry and shows three rows at a time.
        mViewProvince.setCurrentItem(0);
        mProvinceDatas = mDatas;
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        mViewProvince.setVisibleItems(3);
    }

    //默认选择第N个 金额item
    private void clickPrice(int in) {
        // Unselects all eight presets and then selects only the clicked one. Clearing focus first
        // runs the focus listener's unfocused branch, and emptying the field then resets money
        // through the watcher.
        index = in;
        for (int i = 0; i < 8; i++) {
            viewPrices[i].setSelected(false);
        }
        viewPrices[in].setSelected(true);
        et_input.clearFocus();
        et_input.setText("");
        layout_edit.setSelected(false);
    }

    //编辑框监听
    private TextWatcher watcher = new TextWatcher() {//输入框的变化监听

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Cleared text clears money too: no amount shows, so none is sent.
            money = et_input.getText().toString().trim();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private String amount;
    @Override
    public void onSuccess(String result, String whereRequest) {
        // Dismissed first, so the progress dialog closes for every request tag. status is read as
        // text and compared with "100" and "200".
        progressDialog.dismiss();
        if (!TextUtils.isEmpty(result)) {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
            String status = jsonObject.get("status").toString();
            if ("addreward".equals(whereRequest)) {

                if (status.equals("100")) {
                    // The result of an addreward reply is the order number that payOrder later
                    // sends as orderno.
                    orderNum = jsonObject.getString("result");
                    showPayDialog();

                } else if (status.equals("200")) {
                    ToastUtils.showToast(this, R.string.request_error);
                }
            } else if ("paycharge".equals(whereRequest)) {
                if (status.equals("100")) {
                    //填写支付支付成功信息
                    if (currentType == PAY_THROUGH_BALANCE) {
                        ToastUtils.showToast(this, "支付成功");
                        AppManager.getInstance().finishActivity(this);
                    } else {
                        // For wx or alipay the result holds the charge data that Pingpp uses to
                        // start that channel's payment.
                        String data = jsonObject.get("result").toString();
                        Pingpp.createPayment(this, data);//调起第三方支付
                    }
                } else if (status.equals("200")) {
                    // Status "200" carries the server's own message in result, which is shown as
                    // is.
                    ToastUtils.showToast(this, jsonObject.get("result").toString());
                } else {
                    ToastUtils.showToast(this, "支付失败");
                }
            }else if("getaccount".equals(whereRequest)){
                Log.e("GETACCOUNT",result);
                if(status.equals("100")){
                    // The amount is kept only as text for the balance label in the pay dialog.
                    JSONObject res= jsonObject.getJSONObject("result");
                    amount=res.get("amount").toString();
                }
            }
        }
    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        progressDialog.dismiss();
        // The same generic toast is shown whichever request failed.
        ToastUtils.showToast(this, R.string.request_error);
    }
    /**
     * Defaults to balance. These three constants are local codes only, separate from the pay_type
     * values 1 and 2 that are sent to the server.
     */
    private int currentType=1;
    private static final int PAY_THROUGH_BALANCE=1;
    private static final int PAY_THROUGH_ALIPAY=2;
    private static final int PAY_THROUGH_WECHATPAY=3;
    private void showPayDialog() {
        final Dialog mDialog = new Dialog(this, R.style.CustomDialogTheme);
        mDialog.setContentView(R.layout.pay_dialog);
        // Touching outside closes the dialog without sending any payment request.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        RelativeLayout layout_weixin = mDialog.findViewById(R.id.layout_weixin);
        RelativeLayout layout_ali = mDialog.findViewById(R.id.layout_ali);
        RelativeLayout layout_balance = mDialog.findViewById(R.id.layout_balance);
        TextView tv_balance=mDialog.findViewById(R.id.tv_balance);
        // Shows the balance that getAccount stored in amount.
        tv_balance.setText("(余额"+amount+"元)");
        layout_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option sets currentType before payOrder, so onSuccess can branch on it when
                // the paycharge reply arrives.
                currentType=PAY_THROUGH_WECHATPAY;
                payOrder(2, "wx");
                mDialog.dismiss();
            }
        });
        layout_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentType=PAY_THROUGH_ALIPAY;
                payOrder(2, "alipay");
                mDialog.dismiss();
            }
        });
        layout_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentType=PAY_THROUGH_BALANCE;
                payOrder(1, "ye");
                mDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the payment request code. Of the pay_result values, only "success" closes
        // the screen; "fail" and "cancel" just show a toast.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            right_txt.setOnClickListener(this);
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if ("success".equals(result)) {
                    ToastUtils.showToast(this, "支付成功");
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
