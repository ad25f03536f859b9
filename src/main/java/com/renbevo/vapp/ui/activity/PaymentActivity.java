/*
 * Shows a payment summary for the order passed in the launching Intent, lets the user choose how
 * to pay, and sends the payment request. Tapping submit calls getAccount; its "getaccount"
 * response goes through the handler to showPayDialog, which offers the three payment options. The
 * chosen option is stored in currentType, which payOrder and onSuccess both read. A balance
 * payment ends when the "paycharge" response arrives, while the other two options pass the
 * returned charge to Pingpp and finish in onActivityResult. The submit listener is removed while a
 * payment is in flight and put back on each failure path.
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
import com.pingplusplus.android.Pingpp;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_payment)
public class PaymentActivity extends WheelBaseActivity implements
		View.OnClickListener, HttpCallback {
	@ViewInject(R.id.back)
	LinearLayout backView;
	@ViewInject(R.id.right_txt)
	TextView right_txt;
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.text_skillname)
	TextView text_skillname;
	@ViewInject(R.id.text_price)
	TextView text_price;
	@ViewInject(R.id.text_whenlong)
	TextView text_whenlong;
	@ViewInject(R.id.text_commission)
	TextView text_commission;
	@ViewInject(R.id.text_moneyreward)
	TextView text_moneyreward;
	@ViewInject(R.id.text_total)
	TextView text_total;
	@ViewInject(R.id.text_explain)
	TextView text_explain;
	private PaishouApplication application;

	/**
	 * Payment option picked in the dialog: 1 means balance, 2 means the "alipay" channel and 3
	 * means the "wx" channel. It stays 1 until a dialog option is tapped.
	 */
	private int currentType = 1;
	// 技能名称
	private String skillName;
	// 求助价格
	private String price;
	// 求助时长
	private String whenlong;
	// 求助单价
	private int unitprice;
	// 技能次数
	private int count;
	// 技能奖励
	private int reward;
	// 技能说明
	private String explain;
	private String orderNum;
	/**
	 * Created along with the activity, so it runs messages on the main thread. onSuccess sends
	 * message 30 carrying the balance string, and only that message opens the pay dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 30) {
				showPayDialog(msg.obj.toString());
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		application = (PaishouApplication) this.getApplication();
		AppManager.getInstance().addActivity(this);
		title.setText(R.string.pay);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);
		right_txt.setText(R.string.submit);
		right_txt.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		// The screen needs an order number; without "orderno" it closes before any view is filled.
		// Missing int extras default to 0.
		if (!TextUtils.isEmpty(intent.getStringExtra("orderno"))) {
			skillName = intent.getStringExtra("skill");
			price = intent.getStringExtra("price");
			whenlong = intent.getStringExtra("whenlong");
			unitprice = intent.getIntExtra("unitprice", 0);
			count = intent.getIntExtra("count", 0);
			reward = intent.getIntExtra("reward", 0);
			explain = intent.getStringExtra("explain");
			orderNum = intent.getStringExtra("orderno");
			initView();
		} else {
			AppManager.getInstance().finishActivity(this);
		}
	}

	private void initView() {
		text_skillname.setText(skillName);
		text_price.setText(price);
		text_whenlong.setText(whenlong);
		// With unitprice 5, count 3 and reward 10, commission shows "15元" and the total shows 25.
		// payOrder charges the same total.
		text_commission.setText(unitprice * count + "元");
		text_moneyreward.setText(reward + "");
		text_total.setText(""+(unitprice*count+reward));
		text_explain.setText(explain);
		// The submit listener is attached only after the views are filled, so a closed or empty
		// screen never sends a request.
		right_txt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.right_txt:
			getAccount();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new dialog on each call and shows the balance passed in from the "getaccount"
	 * response. Each option sets currentType before acting, and each closes the dialog afterwards.
	 */
	private void showPayDialog(String amount) {
		final Dialog mDialog = new Dialog(this, R.style.CustomDialogTheme);
		mDialog.setContentView(R.layout.pay_dialog);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		RelativeLayout layout_weixin = (RelativeLayout) mDialog
				.findViewById(R.id.layout_weixin);
		RelativeLayout layout_ali = (RelativeLayout) mDialog
				.findViewById(R.id.layout_ali);
		RelativeLayout layout_balance = (RelativeLayout) mDialog
				.findViewById(R.id.layout_balance);
		TextView tv_balance = mDialog.findViewById(R.id.tv_balance);
		tv_balance.setText("(余额" + amount + "元)");
		layout_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentType = 3;
				payOrder();
				mDialog.dismiss();
			}
		});
		layout_ali.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentType = 2;
				payOrder();
				mDialog.dismiss();
			}
		});
		layout_balance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentType = 1;
				// The balance is cut down to a whole number before the check, so "0.5" becomes 0
				// and shows the insufficient-balance toast. Only a balance of at least 1 asks for
				// confirmation. The total is never compared with the balance here.
				int sum = (int) Float.parseFloat(amount);
				if (sum > 0) {
					showConfirmDialog();
				} else {
					ToastUtils.showToast(PaymentActivity.this, "余额不足");
				}
				mDialog.dismiss();
			}
		});
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	public void payOrder() {
		// Removing the submit listener stops a second request while this one runs. onError, a
		// non-100 "paycharge" status and a Pingpp result each attach it again.
		right_txt.setOnClickListener(null);
		progressDialog.show();
		HashMap<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> main = new HashMap<String, Object>();

		int money = unitprice * count + reward;

		main.put("money", money);
		// The server sees type 1 for balance and type 2 for either outside channel, so channel is
		// what tells those two apart.
		main.put("type", currentType > 2 ? 2 : currentType);
		main.put("orderno", orderNum);
		main.put("subject", getString(R.string.reward));
		main.put("body",
				getString(R.string.invitation) + " "
						+ application.getmPreferences().getPid());
		// A balance payment leaves channel as the empty string.
		String payState = "";
		if (currentType == 3) {
			payState = "wx";
		} else if (currentType == 2) {
			payState = "alipay";
		}
		main.put("channel", payState);
		params.put("main", main);
		HttpApi.requestHttpPost("paycharge", HttpApi.PAY_CHARGE, params, this);
	}

	/**
	 * 获取余额信息
	 */
	public void getAccount() {
		// The "getaccount" tag passed below is what onSuccess uses to route the reply to the
		// balance branch.
		progressDialog.show();
		HashMap<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> main = new HashMap<String, Object>();
		main.put("persionid", application.getmPreferences().getPid());
		params.put("main", main);
		HttpApi.requestHttpPost("getaccount", HttpApi.GET_ACCOUNT, params, this);
	}

	/**
	 * Reached only from the balance option, so currentType is already 1 when the positive button
	 * calls payOrder.
	 */
	public void showConfirmDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("支付")
				.setMessage("是否使用余额支付?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
						payOrder();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
		// getButton gives the buttons only after show() has built the dialog, so the colours are
		// set after it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
				getResources().getColor(R.color.blue));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
				getResources().getColor(R.color.text_gray));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the Pingpp payment screen are handled here. The listener is attached
		// again before the result is checked, so even a result other than RESULT_OK leaves submit
		// usable.
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			right_txt.setOnClickListener(this);
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				/**
				 * 判断返回值，成功返回 "success", 失败返回 "fail", 取消返回 "cancel"
				 */
				if ("success".equals(result)) {
					ToastUtils.showToast(PaymentActivity.this, "支付成功");
					AppManager.getInstance().finishActivity(this);
				} else if ("fail".equals(result)) {
					right_txt.setOnClickListener(this);
					ToastUtils.showToast(PaymentActivity.this, "支付失败");
				} else if ("cancel".equals(result)) {
					right_txt.setOnClickListener(this);
					ToastUtils.showToast(PaymentActivity.this, "取消支付");
				}
			}
		}
	}

	@Override
	public void onSuccess(String response, String whereRequest) {
		progressDialog.dismiss();
		if (!TextUtils.isEmpty(response)) {
			Log.e("11111111", response);
			JSONObject jo = JSON.parseObject(response);
			// Both request tags expect a "status" field. The progress dialog is dismissed first so
			// it closes whatever the response holds.
			String status = jo.get("status").toString();
			if ("paycharge".equals(whereRequest)) {
				if (status.equals("100")) {
					// A balance payment is complete once the server answers 100. For the other
					// channels "result" holds a charge that Pingpp must still process.
					if (currentType == 1) {
						ToastUtils.showToast(PaymentActivity.this, "支付成功");
						AppManager.getInstance().finishActivity(this);
					} else {
						String charge = jo.get("result").toString();
						Pingpp.createPayment(this, charge);
					}
				} else if (status.equals("200")) {
					// Status "200" carries a server message in "result", which is shown as it is.
					right_txt.setOnClickListener(this);
					ToastUtils.showToast(getActivity(), jo.get("result")
							.toString());
				} else {
					right_txt.setOnClickListener(this);
					ToastUtils.showToast(getActivity(), "支付失败");
				}
			} else if ("getaccount".equals(whereRequest)) {
				Log.e("GETACCOUNT", response);
				// Only status 100 opens the pay dialog. Any other status closes the progress
				// dialog and leaves the screen unchanged.
				if (status.equals("100")) {
					String amount = jo.getJSONObject("result").get("amount")
							.toString();
					Message msg = new Message();
					msg.what = 30;
					msg.obj = amount;
					handler.sendMessage(msg);
				}
			}
		}
	}

	@Override
	public void onError(String error, String whereRequest) {
		// Used for both request tags, so a failed balance lookup also attaches the submit listener
		// again.
		progressDialog.dismiss();
		right_txt.setOnClickListener(this);
		ToastUtils.showToast(PaymentActivity.this, R.string.request_error);
	}
}
