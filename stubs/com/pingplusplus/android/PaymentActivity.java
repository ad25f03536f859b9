// Stand-in for the Ping++ SDK's payment screen: sets the result at once and closes; it never takes money.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity {
    static final String EXTRA_CHARGE = "charge";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result;
        try {
            new JSONObject(String.valueOf(getIntent().getStringExtra(EXTRA_CHARGE)));
            result = "cancel";
        } catch (JSONException e) {
            result = "fail";
        }
        setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
        finish();
    }
}
