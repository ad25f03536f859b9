// Stand-in for the Ping++ payment SDK's entry point: billing is not rebuilt, so every payment comes back unpaid.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
    /** The request code the payment result comes back with, in the caller's onActivityResult. */
    public static final int REQUEST_CODE_PAYMENT = 241;

    /** Opens the payment screen for the server's charge (JSON); it answers with the extra "pay_result". */
    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
