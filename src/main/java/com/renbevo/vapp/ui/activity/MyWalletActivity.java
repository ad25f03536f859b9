/*
 * Shows a wallet balance passed in by the caller and links to recharge, withdrawal and three
 * record lists. The balance string is kept in amount. It arrives as the "amount" extra and is
 * shown in text_sum. It is replaced when recharge or withdrawal report a new value through
 * onActivityResult. It is handed back with result code 37 when the page is closed by the back
 * button or the Back key. Recharge and withdrawal are started for a result, while the record pages
 * are only opened.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.view.StatusBarUtil;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：我的钱包页面
 **/

@ContentView(R.layout.activity_wallet)
public class MyWalletActivity extends SwipeBackActivity implements View.OnClickListener{

    @ViewInject(R.id.back)
    LinearLayout backView;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.text_sum)
    TextView text_sum;
    @ViewInject(R.id.layout_recharge)
    LinearLayout layout_recharge;
    @ViewInject(R.id.layout_withdrawals)
    LinearLayout layout_withdrawals;
    @ViewInject(R.id.layout_wrecord)
    LinearLayout layout_wrecord;
    @ViewInject(R.id.layout_redrecord)
    LinearLayout layout_redrecord;
    @ViewInject(R.id.layout_trecord)
    LinearLayout layout_trecord;

    /**
     * Last known balance string. It is null when the caller passed no "amount" extra, and that
     * null then goes into the result returned on close.
     */
    private String amount;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields, so every later line that touches a view depends on this
        // running first.
        x.view().inject(this);
        AppManager.getInstance().addActivity(this);
        title.setText(R.string.my_wallet);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.blue), 0);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        amount=getIntent().getStringExtra("amount");
        text_sum.setText(amount);
        // The five row listeners are set only after the views are bound, and each routes to
        // onClick.
        initView();
    }


    private void initView() {
        layout_recharge.setOnClickListener(this);
        layout_withdrawals.setOnClickListener(this);
        layout_wrecord.setOnClickListener(this);
        layout_redrecord.setOnClickListener(this);
        layout_trecord.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back returns the same result code 37 and "amount" extra as the back button,
            // so the caller gets one result whichever way the page is left.
            case KeyEvent.KEYCODE_BACK: {
                Intent intent=new Intent();
                intent.putExtra("amount",amount);
                setResult(37,intent);
                AppManager.getInstance().finishActivity();
                break;
            }
            default:
                break;
        }
        // Returning true for every key code reports each key as handled here, not only Back.
        return true;
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click. Its target class, extras and request code depend on the
        // clicked view id.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.back:
                intent.putExtra("amount",amount);
                setResult(37,intent);
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.layout_recharge:  //充值
                intent.setClass(this,ClapAccountActivity.class);
                // Recharge and withdrawal get the balance as currently displayed and trimmed, not
                // the amount field. After any accepted result the two hold the same value.
                intent.putExtra("amount", text_sum.getText().toString().trim());
                startActivityForResult(intent,0);
                break;
            case R.id.layout_withdrawals:  //提现
                intent.setClass(this,WithDrawalsActivity.class);
                intent.putExtra("amount", text_sum.getText().toString().trim());
                // Request code 1 marks withdrawal, so onActivityResult can also accept that page's
                // extra result code 34.
                startActivityForResult(intent,1);
                break;
            case R.id.layout_wrecord:  //提现记录
                intent.setClass(this,TransactionRecordActivity.class);
                // The three record rows open the same list page, told apart only by the "type"
                // extra 1, 2 or 3. No result is expected back.
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.layout_redrecord:
                intent.setClass(this,TransactionRecordActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
                break;
            case R.id.layout_trecord:  //交易记录
                intent.setClass(this,TransactionRecordActivity.class);
                intent.putExtra("type",3);
                startActivity(intent);
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from either recharge (0) or withdrawal (1) replaces the balance with the
        // returned "amount" extra. For example, "120.00" becomes the shown text and the value
        // later returned to this page's caller.
        if(resultCode==RESULT_OK){
            amount = data.getStringExtra("amount");
            text_sum.setText(amount);
        }else {
            switch (requestCode){
                // A recharge that does not end with RESULT_OK changes nothing.
                case 0: //充值返回的
                    break;
                case 1:  //提现返回数据
                    // Withdrawal may also end with code 34 and still carry a new balance.
                    // Any other non-OK result leaves the balance as it is.
                    if(resultCode==34){
                        amount = data.getStringExtra("amount");
                        text_sum.setText(amount);
                    }
                    break;
            }
        }
    }
}
