/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent hand the intent to the API, which calls
 * onResp. Only a successful SendAuth response does work, building an OAuth access-token URL from
 * its code and fetching it on a background task. The task saves the returned openid in the app
 * preferences and passes it to pay on WithDrawalsActivity.open if that instance exists. The
 * activity finishes after each response.
 */
package com.renbevo.vapp.wxapi;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.ui.activity.WithDrawalsActivity;
import com.renbevo.vapp.utils.Util;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.weixin.callback.WXCallbackActivity;

import java.io.IOException;

public class WXEntryActivity extends WXCallbackActivity implements
		IWXAPIEventHandler {

	private IWXAPI api;
	private PaishouApplication application;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (PaishouApplication) getApplication();
		api = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID", false);

		// Dispatches the launching intent to onReq or onResp on this handler.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		// Error, cancel and denial codes, and any code not listed, fall through to finish()
		// without any work.
		switch (baseResp.errCode) {

			case BaseResp.ErrCode.ERR_COMM:
				// 普通错误类型
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				// 用户点击取消并返回
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				// 用户拒绝授权
				break;
			case BaseResp.ErrCode.ERR_OK:
				if (baseResp instanceof SendAuth.Resp) {
					// 用户同意
					String code=((SendAuth.Resp) baseResp).code;
					String url=HttpApi.fullUrl()+"/sns/oauth2/access_token?appid="+"YOUR_WECHAT_APP_ID"+"&secret="+"YOUR_WECHAT_APP_SECRET"+"&code="+code+"&grant_type=authorization_code";
				// The request runs off the main thread, and finish() below runs right away, so the
				// result is handled after this activity has started finishing.
				new GetAccessTokenTask().execute(url);

				}


				break;
		}
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest intent before it is handled.
		setIntent(intent);
		api.handleIntent(intent, this);
		finish();
	}
	private class GetAccessTokenTask extends AsyncTask<String,Void,String> {

		@Override
		protected String doInBackground(String... strings) {
				 String result=null;
				try {
					// strings[0] is the single token URL passed to execute.
					result = Util.httpGet(strings[0]);
				} catch (IOException e) {
					// a failed request yields null
				}

			return  result;
		}

		@Override
		protected void onPostExecute(String s) {

			JSONObject object = JSON.parseObject(s);
			// A failed request leaves s null; that case and a reply without openid both end
			// without saving anything.
			if (object == null || object.get("openid") == null) {
				return;
			}

			String openid = object.get("openid").toString();
			application.getmPreferences().setOpenid(openid);
			// Read once into a local so the null check and the pay call use the same instance.
			WithDrawalsActivity withdrawals = WithDrawalsActivity.open;
			if (withdrawals != null) {
				withdrawals.pay(openid);
			}

		}
	}

}
