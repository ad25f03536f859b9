/*
 * Drives the reward posting screen under Robolectric against the backend reached through the
 * AppTest helpers: it fills the form, turns the duration wheel and pays. The helpers read the
 * user's paid rewards back from the server and wait for the payment dialog. One test pays from a
 * credited balance and checks the listing and the remaining amount. One walks the form's
 * validation messages in order and hands an unpaid payment result back to the screen. One checks
 * that a request failing without network dismisses the progress dialog.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.renbevo.vapp.AppTest;
import com.renbevo.vapp.R;
import com.renbevo.vapp.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReleaseRewardActivityTest extends AppTest {

    /** The rewards of the logged-in user that are paid and listed. */
    private static String listed() throws Exception {
        // Flag 0 asks for the user's own rewards. The array is serialized so that callers can
        // compare it with "[]": a reward that was created but not paid leaves it empty.
        return api("/reward/getMyRewardList", "persionid", prefs().getPid(), "flag", 0).getJSONArray("result").toJSONString();
    }

    /** Picks the duration: the wheel turned to the given row, then OK. */
    private static void pickDays(ReleaseRewardActivity activity, int row) throws Exception {
        // Opens the duration picker. Wheel row k means k+1 days: row 1 shows "2天" in the first
        // test.
        click(activity.findViewById(R.id.layout_activity_date));
        ((WheelView) activity.findViewById(R.id.id_province)).setCurrentItem(row);
        // OK closes the picker and writes both the day count and the computed end time into the
        // form.
        click(activity.findViewById(R.id.tv_ok));
    }

    /** The dialog that offers the ways to pay, once the reward is created (the progress dialog comes first). */
    private static Dialog payDialog() throws Exception {
        // The latest dialog is the progress dialog until the reward is created, so only a dialog
        // that has the balance row is taken.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_balance) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void postsARewardAndPaysFromTheBalance() throws Exception {
        login("13750000001");
        // A balance of 80 covers the 50 reward and leaves 30.00, which the last assertion reads
        // back.
        Backend.credit(prefs().getPid(), "80");
        ReleaseRewardActivity activity = Robolectric.buildActivity(ReleaseRewardActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_input_theme)).setText("拍一片海");
        // The counter shows characters typed over the 100 limit: the four-character theme gives
        // "4/100".
        assertEquals("4/100", text(activity, R.id.tv_num));
        // The preset button sets the amount to 50, which the listed reward's rewardsum confirms
        // later.
        click(activity.findViewById(R.id.tv_fifty));
        pickDays(activity, 1);
        assertEquals("2天", text(activity, R.id.tv_activity_day));
        // The expected end is now plus two days (2 × 86 400 000 ms), formatted to the minute as
        // the screen shows it.
        String inTwoDays = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L));
        assertEquals(inTwoDays, text(activity, R.id.tv_activity_time));

        // Submitting creates the reward on the server first, then offers the payment choices.
        click(activity.findViewById(R.id.right_txt));
        Dialog pay = payDialog();
        assertEquals("(余额80.00元)", ((TextView) pay.findViewById(R.id.tv_balance)).getText().toString());
        // The reward already exists but is unpaid, so the list of paid rewards is still empty.
        assertEquals("[]", listed());
        click(pay.findViewById(R.id.layout_balance));
        waitForToast("支付成功");
        // A successful balance payment closes the screen.
        assertTrue(activity.isFinishing());

        JSONObject reward = api("/reward/getMyRewardList", "persionid", prefs().getPid(), "flag", 0).getJSONArray("result").getJSONObject(0);
        assertEquals("拍一片海", reward.getString("motif"));
        assertEquals(50f, reward.getFloatValue("rewardsum"), 0);
        // 80 credited minus 50 paid leaves 30.00.
        assertEquals("30.00", api("/account/getAccount", "persionid", prefs().getPid()).getJSONObject("result").getString("amount"));
    }

    @Test
    public void checksTheFormAndLeavesAThirdPartyPaymentUnpaid() throws Exception {
        login("13750000002");
        ActivityController<ReleaseRewardActivity> controller = Robolectric.buildActivity(ReleaseRewardActivity.class).setup();
        ReleaseRewardActivity activity = controller.get();
        // Each submit stops at the first missing field: description, then amount, then date.
        click(activity.findViewById(R.id.right_txt));
        waitForToast("请输入悬赏描述");
        ((EditText) activity.findViewById(R.id.et_input_theme)).setText("拍一座山");
        ((EditText) activity.findViewById(R.id.et_input)).setText("6");
        ((EditText) activity.findViewById(R.id.et_input)).setText(""); // a cleared amount is none
        // Typing "6" and then clearing it leaves no amount, so the amount message comes next.
        click(activity.findViewById(R.id.right_txt));
        waitForToast("请选择或者输入悬赏金额");
        ((EditText) activity.findViewById(R.id.et_input)).setText("66");
        click(activity.findViewById(R.id.right_txt));
        waitForToast("请选择活动时间");

        // Row 0 is a one-day reward. It completes the form, so submitting reaches the payment
        // dialog.
        pickDays(activity, 0);
        click(activity.findViewById(R.id.right_txt));
        // Choosing the third-party channel builds a charge and starts the payment activity for a
        // result.
        click(payDialog().findViewById(R.id.layout_weixin));
        ShadowActivity shadow = shadowOf(activity);
        // The start is awaited because the charge is fetched asynchronously.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null
                && shadow.peekNextStartedActivityForResult().requestCode == Pingpp.REQUEST_CODE_PAYMENT);
        ShadowActivity.IntentForResult charge = shadow.getNextStartedActivityForResult();
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, charge.requestCode);
        JSONObject chargeJson = JSONObject.parseObject(charge.intent.getStringExtra("charge"));
        assertEquals("wx", chargeJson.getString("channel"));
        // The charge carries the amount in hundredths: 66 becomes 6600.
        assertEquals(6600, chargeJson.getIntValue("amount"));

        // the Ping++ stand-in answers unpaid
        ActivityController<PaymentActivity> payment = Robolectric.buildActivity(PaymentActivity.class, charge.intent).setup();
        Intent result = shadowOf(payment.get()).getResultIntent();
        // Passes the payment activity's result code and intent back to the reward screen as its
        // activity result.
        shadow.receiveResult(charge.intent, shadowOf(payment.get()).getResultCode(), result);
        waitForToast("取消支付");
        // A cancelled payment leaves the reward unlisted.
        assertEquals("[]", listed());
        // Submitting again reopens the payment dialog for the same form.
        click(activity.findViewById(R.id.right_txt));
        click(payDialog().findViewById(R.id.layout_balance)); // the balance is 0.00: the refusal is shown
        waitForToast("余额不足");
    }

    @Test
    public void aFailedRequestTakesItsSpinnerAway() throws Exception {
        login("13783000011");
        // The try block restores the network when it ends, even if an assertion fails.
        try (AutoCloseable off = noNetwork()) {
            ReleaseRewardActivity activity = Robolectric.buildActivity(ReleaseRewardActivity.class).setup().get();
            waitForToast(activity.getString(R.string.request_error));
            // The progress dialog shown while loading is dismissed after the failure toast.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
