/*
 * Order screen that collects a skill, a start time with a duration, an optional map address and a
 * note, then creates an order and pays for it. The submit button runs submitOrder, whose
 * "addorder" reply stores the order number and calls getAccount; the "getaccount" reply posts
 * message 30 so the handler opens the payment chooser, and the chosen method calls payOrder.
 * Balance payment finishes in onSuccess, while WeChat and Alipay hand the server's charge to
 * Pingpp and finish in onActivityResult. One wheel overlay serves both the skill and the time
 * pickers, and currentText decides which label its OK button fills.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renbevo.vapp.R;
import com.renbevo.vapp.chat.ui.ChatActivity;
import com.renbevo.vapp.city.WheelBaseActivity;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.utils.xUtilsImageUtils;
import com.renbevo.vapp.wheel.ArrayWheelAdapter;
import com.renbevo.vapp.wheel.WheelView;
import com.pingplusplus.android.Pingpp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements HttpCallback so each HttpApi request carries a tag ("addorder", "paycharge" or
 * "getaccount") that onSuccess uses to route the reply.
 */
@ContentView(R.layout.activity_purchase)
public class PurchaseActivity extends WheelBaseActivity implements View.OnClickListener,HttpCallback{

    @ViewInject(R.id.back)
    LinearLayout backView;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;
    @ViewInject(R.id.tv_ok)
    TextView tv_ok;
    @ViewInject(R.id.right_txt)
    TextView right_txt;
    @ViewInject(R.id.select_time)
    RelativeLayout select_time;
    @ViewInject(R.id.whell_day)
    WheelView mViewDayProvince;
    @ViewInject(R.id.whell_hours)
    WheelView mViewHourProvince;
    @ViewInject(R.id.whell_minute)
    WheelView mViewMinuteProvince;
    /**
     * Shared wheel: for the time picker it holds the duration list, and for the skill picker it
     * holds the skill list, so tv_ok reads its index either way.
     */
    @ViewInject(R.id.wheel_number)
    WheelView mViewNumberProvince;
    /**
     * Overlay holding the wheels; setTimeDialog shows it, and both tv_cancel and tv_ok hide it
     * again.
     */
    @ViewInject(R.id.include_time)
    View include_time;
    @ViewInject(R.id.layout_skill)
    RelativeLayout layout_skill;
    @ViewInject(R.id.text_skill)
    TextView text_skill;
    @ViewInject(R.id.text_time)
    TextView text_time;
    @ViewInject(R.id.layout_time)
    LinearLayout layout_time;
    @ViewInject((R.id.layout_address))
    RelativeLayout layout_address;
    @ViewInject(R.id.text_count)
    TextView text_count;
    @ViewInject(R.id.text_total)
    TextView text_total;
    @ViewInject(R.id.text_address)
    TextView text_address;
    @ViewInject(R.id.layout_explain)
    RelativeLayout layout_explain;
    @ViewInject(R.id.text_explain)
    TextView text_explain;
    @ViewInject(R.id.text_nickname)
    TextView text_nickname;
    @ViewInject(R.id.image_head)
    ImageView image_head;

    /**
     * Set just before the overlay opens; tv_ok compares it by reference with text_time to decide
     * whether to read the time wheels or the single list wheel.
     */
    private TextView currentText;
    private SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd" );
    private SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
    private String skillName;
    private String[] skillArr;
    private String[] dayArr;
    private String[] hoursArr;
    private String[] minuteArr;
    /**
     * Each duration entry must start with an integer followed by 小时, because the count is the
     * substring before 小时; an entry like "3小时" gives 3, and an entry without 小时 makes substring(0,
     * -1) throw.
     */
    private String[] whenLong;
    /**
     * Built by tv_ok as hour entry + ":" + minute entry; stays null until a time is confirmed.
     */
    private String checkedtime;
    private String checkedWhenlong;
    /**
     * Both stay 0 until MapActivity returns, and the submit check for skillType 1 treats 0 as "no
     * location picked".
     */
    double latitude;
    double longitude;
    String address;
    private int skillType;
    private String avatar;
    private String nickName;
    private String rentid;
    /**
     * Unit price from the intent; multiplied by the hour count for the on-screen total, the
     * order's totalsum and the payment amount.
     */
    private int money;
    private PaishouApplication application;
    /**
     * Order number returned by "addorder"; sent as orderno when paying.
     */
    private String orderNum;
    private String userid;
    private String persionId;
    /**
     * Set by the pay dialog to 1 for balance, 2 for Alipay or 3 for WeChat; the "paycharge"
     * success branch reads it to choose between finishing at once and launching Pingpp.
     */
    private int payType;

    //付钱
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==30){
                showPayDialog(msg.obj.toString());
            }
        }
    };

    @Override
    public Activity getActivity() {
        return this;
    }

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields; it must run before the views are touched below.
        x.view().inject(this);
        AppManager.getInstance().addActivity(this);
        Intent intent = getIntent();
        if (intent!=null){
            avatar = intent.getStringExtra("avatar");
            nickName = intent.getStringExtra("nickName");
            rentid = intent.getStringExtra("rentid");
            skillName = intent.getStringExtra("skillName");
            money = intent.getIntExtra("money",0);
            text_nickname.setText(nickName);
            text_skill.setText(skillName);
            skillType = intent.getIntExtra("skillType",0);
            userid = intent.getStringExtra("userid");
            persionId = intent.getStringExtra("persionId");
            xUtilsImageUtils.display(image_head,"http://media.example"+avatar,5);
            // Type 0 hides the address row and gives it no click listener; any other value shows
            // it, but only skillType 1 makes an address mandatory at submit.
            if (skillType==0){
                layout_address.setVisibility(View.GONE);
            }else {
                layout_address.setVisibility(View.VISIBLE);
                layout_address.setOnClickListener(this);
            }
        }
        title.setText(R.string.order);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        right_txt.setText(R.string.submit);
        right_txt.setVisibility(View.VISIBLE);
        select_time.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        layout_explain.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        right_txt.setOnClickListener(this);

        // Kept for reading the logged-in user's id, nickname and avatar from preferences in later
        // requests.
        application = (PaishouApplication) getApplication();
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.layout_explain:
                // Opens the note editor with request code 11, prefilled with the current note; the
                // edited text comes back in onActivityResult.
                Intent intent = new Intent(this,EditActivity.class);
                if (!TextUtils.isEmpty(text_explain.getText())){
                    intent.putExtra("explain",text_explain.getText().toString());
                }
                startActivityForResult(intent,11);
                break;
            case R.id.layout_skill:
                String[] skillArr = {"吃饭", "喝酒", "聊天", "装逼", "逛街"};
                // Type 1 hides the day, hour and minute wheels and puts these options on the
                // shared wheel.
                currentText = text_skill;
                setTimeDialog(1,skillArr);
                break;
            case R.id.select_time:
                currentText = text_time;
                dayArr = getResources().getStringArray(R.array.array_day);
                hoursArr = getResources().getStringArray(R.array.array_hour);
                // Minutes "00" to "59" in order, so the index equals the minute; setTimeData
                // relies on this when it selects the current minute.
                minuteArr = new String[60];
                for (int i = 0; i < 60; i++) {
                    minuteArr[i] = i<10?"0"+i:""+i;
                }
                whenLong = getResources().getStringArray(R.array.array_whenLong);
                setTimeDialog(2,whenLong);
                break;
            case R.id.layout_address:
                Intent intentAddr = new Intent(this,MapActivity.class);
                startActivityForResult(intentAddr,50);
                break;
            case R.id.right_txt:
                // Checks run in order: skill chosen, time chosen, picked time not already past,
                // then the address when skillType is 1; the first failure shows a toast and
                // nothing is sent.
                if (!TextUtils.isEmpty(text_skill.getText())){
                    if (!TextUtils.isEmpty(text_time.getText())){
                        //判断选择的时间是否已过
                        try {
                            // For a picked "09:30" this parses today's date followed by "
                            // 09:30:00"; it is rejected only when the label says 今天 and that
                            // instant is before now. A ParseException is only printed, so
                            // submission carries on.
                            Date d = format.parse(formatter.format(new Date())+" "+checkedtime+":00");
                            if (text_time.getText().toString().contains("今天") && d.getTime()<System.currentTimeMillis()){
                                ToastUtils.showToast(PurchaseActivity.this,"时间已过");
                                return;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Log.e("11111",formatter.format(new Date())+" "+checkedtime+":00");
                        if (skillType==1){
                            // For skillType 1 an address text plus non-zero latitude and longitude
                            // are required before the order is sent.
                            if (!TextUtils.isEmpty(text_address.getText())&&latitude!=0&longitude!=0){
                                submitOrder();
                            }else {
                                ToastUtils.showToast(PurchaseActivity.this,R.string.select_address);
                            }
                        }else {
                            submitOrder();
                        }

                    }else
                        ToastUtils.showToast(PurchaseActivity.this,R.string.select_whenlong);
                }else {
                    ToastUtils.showToast(PurchaseActivity.this,R.string.select_skill);
                }
                break;
            case R.id.tv_cancel:
                include_time.setVisibility(View.GONE);
                break;
            case R.id.tv_ok:
                // With money 50 and a duration entry "3小时", the count is 3, text_count shows
                // "50*3" and text_total shows "150".
                if (currentText==text_time){
                    int dayIndex = mViewDayProvince.getCurrentItem();
                    int hourIndex = mViewHourProvince.getCurrentItem();
                    int minuteIndex = mViewMinuteProvince.getCurrentItem();
                    int whenLongIndex = mViewNumberProvince.getCurrentItem();
                    checkedtime = hoursArr[hourIndex]+":"+minuteArr[minuteIndex];
                    checkedWhenlong = whenLong[whenLongIndex];
                    String timers = dayArr[dayIndex]+" "+checkedtime+" "+checkedWhenlong;
                    currentText.setText(timers);
                    int count = Integer.parseInt(checkedWhenlong.substring(0,checkedWhenlong.indexOf("小时")));
                    text_count.setText(money+"*"+count);
                    text_total.setText(""+money*count);
                }else {
                    int pCurrent = mViewNumberProvince.getCurrentItem();
                    // mProvinceDatas is the list setTimeData last gave the shared wheel, so this
                    // is the chosen skill.
                    currentText.setText(mProvinceDatas[pCurrent]);
                }
                include_time.setVisibility(View.GONE);
                break;
        }
    }

    //提交订单
    public void submitOrder(){
        // Shown here and dismissed at the start of onSuccess or onError.
        progressDialog.show();
        HashMap<String,Object> map = new HashMap<String,Object>();
        Map<String,Object> main = new HashMap<String,Object>();
        main.put("persionid", application.getmPreferences().getPid());
        main.put("rentid",rentid);
        String date = "";
        String timeStr = text_time.getText().toString();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Turns the relative day label into a calendar date: 今天 is today, 明天 adds one day and 后天
        // adds two, with Calendar rolling over month and year ends.
        if (timeStr.contains("今天")){
            date = formatter.format(new Date());
        }else if (timeStr.contains("明天")){
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            Date t = calendar.getTime();
            date = formatter.format(t);
        }else if (timeStr.contains("后天")){
            calendar.add(Calendar.DAY_OF_MONTH, 2);
            Date t = calendar.getTime();
            date = formatter.format(t);
        }
        main.put("starttime", date + " " + checkedtime + ":00");
        // Same hour count as shown by tv_ok, parsed again from checkedWhenlong, so totalsum
        // matches the displayed total.
        int count = Integer.parseInt(checkedWhenlong.substring(0,checkedWhenlong.indexOf("小时")));
        main.put("count", count);
        main.put("address",text_address.getText());
        main.put("lat",""+latitude);
        main.put("lng",""+longitude);
        main.put("totalsum",money*count);
        main.put("details",text_explain.getText());
        map.put("main", main);
        // The reply comes back to onSuccess tagged "addorder".
        HttpApi.requestHttpPost("addorder", HttpApi.ADD_ORDER, map, this);
    }

    //pingpp支付
    public void payOrder(int type){
        // Detaches the submit button while a payment is in progress; onError, a failed "paycharge"
        // and every Pingpp result attach it again.
        right_txt.setOnClickListener(null);
        progressDialog.show();
        HashMap<String,Object> map = new HashMap<String,Object>();
        Map<String,Object> main = new HashMap<String,Object>();
        int count = Integer.parseInt(checkedWhenlong.substring(0,checkedWhenlong.indexOf("小时")));
        main.put("money",money*count);
        // The server type is capped at 2, so WeChat (3) is sent as 2 while balance (1) stays 1;
        // the channel is "alipay" only for type 2 and "wx" for every other type, including
        // balance.
        main.put("type",type>2?2:type);
        main.put("orderno",orderNum);
        main.put("subject",getString(R.string.reward));
        main.put("body",getString(R.string.lease)+" "+application.getmPreferences().getPid());
        main.put("channel", type==2?"alipay":"wx");
        map.put("main", main);
        HttpApi.requestHttpPost("paycharge",HttpApi.PAY_CHARGE,map,this);
    }

    //获取账户余额
    public void getAccount(){
        // Runs only after an order is created; its reply carries the balance shown in the payment
        // chooser.
        progressDialog.show();
        HashMap<String,Object> map = new HashMap<String,Object>();
        Map<String,Object> main = new HashMap<String,Object>();
        main.put("persionid", application.getmPreferences().getPid());
        map.put("main", main);
        HttpApi.requestHttpPost("getaccount",HttpApi.GET_ACCOUNT,map,this);
    }


    /**
     * Shows the balance and offers three methods: WeChat and Alipay pay at once, and balance first
     * asks for confirmation.
     */
    private void showPayDialog(String amount){
        final Dialog mDialog = new Dialog(PurchaseActivity.this, R.style.CustomDialogTheme);
        mDialog.setContentView(R.layout.pay_dialog);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        RelativeLayout layout_weixin = mDialog.findViewById(R.id.layout_weixin);
        RelativeLayout layout_ali = mDialog.findViewById(R.id.layout_ali);
        RelativeLayout layout_balance = mDialog.findViewById(R.id.layout_balance);
        TextView tv_balance = mDialog.findViewById(R.id.tv_balance);
        tv_balance.setText("(余额"+amount+"元)");
        layout_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payOrder(3);
                payType = 3;
                mDialog.dismiss();
            }
        });
        layout_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payOrder(2);
                payType = 2;
                mDialog.dismiss();
            }
        });
        layout_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                mDialog.dismiss();
                // Balance payment goes through showConfirmDialog; payOrder(1) runs only if the
                // user confirms.
                showConfirmDialog();
            }
        });
    }

    /**
     * Yes/no check before paying from the balance; cancelling only closes the dialog, and the
     * order stays created.
     */
    public void showConfirmDialog(){
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("支付")
                .setMessage("是否使用余额支付?")
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        payOrder(1);
                    }
                })
                .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
        // Buttons exist only once the dialog has been shown, so their colours are set after
        // show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.blue));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.text_gray));;
    }

    public void setTimeDialog(int type,String[] data){
        // peekDecorView returns null if the window has no decor yet; in that case there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view!=null){
            InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // The wheels are filled before the overlay becomes visible, so it never shows stale data.
        setTimeData(type,data);
        include_time.setVisibility(View.VISIBLE);
    }

    /**
     * Type 2 resets the day wheel to its first entry and the hour and minute wheels to the current
     * hour and minute; this assumes hoursArr is indexed by hour, as minuteArr is by minute.
     */
    private void setTimeData(int type,String[] data){
        if (type==1){
            layout_time.setVisibility(View.GONE);
        }else if (type==2){
            layout_time.setVisibility(View.VISIBLE);
            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,dayArr);
            mViewDayProvince.setViewAdapter(adapter);
            mViewDayProvince.setVisibleItems(3);
            mViewDayProvince.setCurrentItem(0);

            int h = new Date().getHours();
            mViewHourProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,hoursArr));
            mViewHourProvince.setVisibleItems(3);
            mViewHourProvince.setCurrentItem(h);


            int m = new Date().getMinutes();
            mViewMinuteProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,minuteArr));
            mViewMinuteProvince.setVisibleItems(3);
            mViewMinuteProvince.setCurrentItem(m);
        }
        // The shared wheel always starts at index 0, and mProvinceDatas keeps its list so tv_ok
        // can map the selected index back to a value.
        mViewNumberProvince.setCurrentItem(0);
        mProvinceDatas = data;
        mViewNumberProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        mViewNumberProvince.setVisibleItems(3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            right_txt.setOnClickListener(this);
            if (resultCode == Activity.RESULT_OK) {
                    // Pingpp reports "success", "fail" or "cancel"; success opens the chat with
                    // the other user and closes this screen, while the other two leave it open for
                    // another attempt.
                    String result = data.getExtras().getString("pay_result");
                    if ("success".equals(result)) {
                        ToastUtils.showToast(PurchaseActivity.this, "支付成功");
                        Intent intent = new Intent(PurchaseActivity.this, ChatActivity.class);
                        intent.putExtra("userId", userid);
                        intent.putExtra("persionId", persionId);
                        intent.putExtra("chatType", 1);
                        intent.putExtra("myNikeName", nickName);
                        intent.putExtra("myAvatar", "http://media.example/" + avatar);
                        intent.putExtra("toNickName", application.getmPreferences().getNickName());
                        intent.putExtra("toAvatar", "http://media.example/" + application.getmPreferences().getAvatar());
                        intent.putExtra("flag", "0");
                        startActivity(intent);
                        AppManager.getInstance().finishActivity(PurchaseActivity.this);
                    } else if ("fail".equals(result)) {
                        right_txt.setOnClickListener(this);
                        ToastUtils.showToast(PurchaseActivity.this, "支付失败");
                    } else if ("cancel".equals(result)) {
                        right_txt.setOnClickListener(this);
                        ToastUtils.showToast(PurchaseActivity.this, "取消支付");
                    }

            }
        }else if(resultCode==50){
            if (data!=null){
                address = data.getStringExtra("address");
                latitude = data.getDoubleExtra("lat",0.0);
                longitude = data.getDoubleExtra("long",0.0);
                if (!TextUtils.isEmpty(address)){
                    text_address.setText(address);
                }
            }
        }else if (resultCode==RESULT_OK){
            switch (requestCode){
                case 11 :
                    // Request 11 is the note editor, which returns its text under "result".
                    String result = data.getStringExtra("result");
                    text_explain.setText(result);
                    break;
            }
        }
    }

    @Override
    public void onSuccess(String result, String whereRequest) {
        // Dismissed first, so the progress dialog closes even when the result is empty and nothing
        // else happens.
        progressDialog.dismiss();
        if (!TextUtils.isEmpty(result)){
            Log.e("11111111",result);
            JSONObject jsonObject = JSON.parseObject(result);
            // Status "100" means success in every branch below; other codes are handled per
            // request.
            String obj = jsonObject.get("status").toString();
            if ("addorder".equals(whereRequest)){
                // On success the order number is kept and the balance is fetched next, which leads
                // to the pay dialog; 201 means an earlier order is still unfinished.
                if (obj.equals("100")){
                    orderNum = jsonObject.getString("result");
                    getAccount();
                }else if (obj.equals("201")){
                    ToastUtils.showToast(this,"订单未完成,不能再次下单");
                }else {
                    ToastUtils.showToast(this,R.string.order_error);
                }
            }else if ("paycharge".equals(whereRequest)){
                if (obj.equals("100")){
                    // Balance payment is settled by the server, so this reply alone completes it
                    // and the chat opens directly.
                    if (payType==1){
                        ToastUtils.showToast(PurchaseActivity.this, "支付成功");
                        Intent intent = new Intent(PurchaseActivity.this, ChatActivity.class);
                        intent.putExtra("userId", userid);
                        intent.putExtra("persionId", persionId);
                        intent.putExtra("chatType", 1);
                        intent.putExtra("myNikeName", nickName);
                        intent.putExtra("myAvatar", "http://media.example/" + avatar);
                        intent.putExtra("toNickName", application.getmPreferences().getNickName());
                        intent.putExtra("toAvatar", "http://media.example/" + application.getmPreferences().getAvatar());
                        intent.putExtra("flag", "0");
                        startActivity(intent);
                        AppManager.getInstance().finishActivity(PurchaseActivity.this);
                    }else {
                        // For WeChat or Alipay the result holds the charge object; Pingpp's
                        // outcome arrives later in onActivityResult under REQUEST_CODE_PAYMENT.
                        String data = jsonObject.get("result").toString();
                        Pingpp.createPayment(PurchaseActivity.this, data);
                    }
                }else if (obj.equals("200")){
                    // Status 200 shows the server's own message and re-enables the submit button.
                    right_txt.setOnClickListener(this);
                    ToastUtils.showToast(this,jsonObject.get("result").toString());
                }else {
                    right_txt.setOnClickListener(this);
                    ToastUtils.showToast(this,"支付失败");
                }
            }else if ("getaccount".equals(whereRequest)){
                Log.e("GETACCOUNT",result);
                // Only status 100 opens the pay dialog; any other status leaves the screen without
                // it.
                if (obj.equals("100")){
                    String amount = jsonObject.getJSONObject("result").get("amount").toString();
                    Message message = new Message();
                    message.what = 30;
                    message.obj = amount;
                    handler.sendMessage(message);
                }
            }
        }
    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        progressDialog.dismiss();
        right_txt.setOnClickListener(this);
        ToastUtils.showToast(this,R.string.request_error);
    }

}
