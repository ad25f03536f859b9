/*
 * Drives the wallet and the screens it opens: recharge through Pingpp, withdrawal to a WeChat
 * openid, and the three transaction record lists. Accounts are funded with Backend.credit and read
 * back on the server with balance(), so each test compares what a screen shows with what the
 * server holds. A screen is reached by clicking a row and building the intent that click started.
 * A result code goes back to the caller through receiveResult, as the system would deliver it.
 * WeChat is made present by registering its package name, and its sign-in answer reaches
 * WXEntryActivity through the WeChat SDK.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.renbevo.vapp.AppTest;
import com.renbevo.vapp.R;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.widget.xrecyclerview.XRecyclerView;
import com.renbevo.vapp.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTest {

    /**
     * Server-side balance of the logged-in account, read from GET_ACCOUNT's result.amount; for
     * example "17.50" after 30 is credited and 12.5 withdrawn.
     */
    private static String balance() throws Exception {
        return post(HttpApi.GET_ACCOUNT, "persionid", prefs().getPid()).getJSONObject("result").getString("amount");
    }

    /** The wallet, opened with the balance the "me" tab passes. */
    private static MyWalletActivity wallet(String amount) {
        return Robolectric.buildActivity(MyWalletActivity.class, new Intent().putExtra("amount", amount)).setup().get();
    }

    /** The screen that a click on the wallet's row starts, as the wallet starts it. */
    private static <T extends Activity> T open(Activity from, int row, Class<T> screen) throws Exception {
        click(from.findViewById(row));
        // Building the screen from the very intent the click started hands it the extras the
        // caller set, such as the amount.
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // Registers a package named com.tencent.mm with the shadow package manager, so a check
        // that WeChat is installed finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** WeChat's answer to the sign-in, sent through the WeChat SDK to the app's WXEntryActivity. */
    private static void weChatSignsIn(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = args.targetPkgName + ".wxapi.WXEntryActivity";
        args.bundle = bundle;
        // Sent from a context that reports WeChat's package name, so the message carries WeChat as
        // its sender; under Robolectric the send only records an activity start on the
        // application.
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The recorded intent is picked up, given the SDK's message token extra and used to build
        // WXEntryActivity, which then handles the successful SendAuth response and its code.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        answer.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
    }

    /** The rows the list shows: type, sign and amount, time. */
    private static List<String> rows(TransactionRecordActivity activity) {
        XRecyclerView list = activity.findViewById(R.id.record_recycler);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Position 0 is the refresh header and the last position is the load-more footer, so a
        // count of 17 gives the 15 rows at positions 1 to 15. Each row is bound into a fresh
        // holder, so rows off screen are read as well.
        for (int p = 1; p < adapter.getItemCount() - 1; p++) { // refresh header first, footer last
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(p));
            adapter.bindViewHolder(holder, p);
            rows.add(((TextView) holder.itemView.findViewById(R.id.text_type)).getText() + " "
                    + ((TextView) holder.itemView.findViewById(R.id.text_sum)).getText() + " "
                    + ((TextView) holder.itemView.findViewById(R.id.text_time)).getText());
        }
        return rows;
    }

    /**
     * Asks the list for its next page the way a user would. It jumps to the last item and lets the
     * main looper lay it out for 100 ms. It then reports the idle scroll state by hand, since
     * scrollToPosition alone goes through no drag that ends.
     */
    private static void loadMore(XRecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void walletShowsTheBalanceOfTheMeTabAndHandsItBack() throws Exception {
        login("13700004201");
        // The 25.5 added on the server shows on the tab with two decimals, as 25.50.
        Backend.credit(prefs().getPid(), "25.5");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.four));
        click(main.findViewById(R.id.one));
        click(main.findViewById(R.id.four)); // shown again: the tab asks for the account
        waitFor(() -> "25.50".equals(text(main, R.id.tv_amount)));

        click(main.findViewById(R.id.layout_wallet));
        Intent started = shadowOf(main).getNextStartedActivity();
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, started).setup().get();
        assertEquals("25.50", text(wallet, R.id.text_sum));
        click(wallet.findViewById(R.id.back));
        assertTrue(wallet.isFinishing());
        // The wallet finishes with result code 37 on back, and passing that result to the main
        // screen must leave the shown balance as it was.
        assertEquals(37, shadowOf(wallet).getResultCode());
        shadowOf(main).receiveResult(started, 37, shadowOf(wallet).getResultIntent());
        assertEquals("25.50", text(main, R.id.tv_amount));
    }

    @Test
    public void rechargeGoesToPingppWhichLeavesItUnpaid() throws Exception {
        login("13700004301");
        Backend.credit(prefs().getPid(), "5");
        ClapAccountActivity activity = open(wallet("5.00"), R.id.layout_recharge, ClapAccountActivity.class);
        assertEquals("5.00", text(activity, R.id.text_sum));
        // Picks the preset of 50 and the WeChat channel; the charge below checks both, and 50
        // becomes 5000 in the smallest currency unit (50 × 100).
        click(activity.findViewById(R.id.tv_fifty));
        click(activity.findViewById(R.id.ib_weixin));
        click(activity.findViewById(R.id.button_pay));
        // The charge is fetched from the server before Pingpp is started, so the test waits for a
        // start-for-result carrying Pingpp.REQUEST_CODE_PAYMENT.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null
                && shadowOf(activity).peekNextStartedActivityForResult().requestCode == Pingpp.REQUEST_CODE_PAYMENT);

        Intent payment = shadowOf(activity).getNextStartedActivityForResult().intent;
        JSONObject charge = JSON.parseObject(payment.getStringExtra("charge"));
        assertEquals("wx", charge.getString("channel"));
        assertEquals(5000, charge.getIntValue("amount"));
        // PaymentActivity, built with no payment behind it, sets a result that the recharge screen
        // treats as cancelled: it shows a toast, stays open and keeps 5.00, and the server balance
        // is unchanged.
        PaymentActivity pingpp = Robolectric.buildActivity(PaymentActivity.class, payment).setup().get();
        shadowOf(activity).receiveResult(payment, shadowOf(pingpp).getResultCode(), shadowOf(pingpp).getResultIntent());
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals("5.00", text(activity, R.id.text_sum));
        assertFalse(activity.isFinishing());
        assertEquals("5.00", balance());
    }

    // with an openid stored by an earlier sign-in
    @Test
    public void withdrawsToTheStoredOpenid() throws Exception {
        login("13700004401");
        Backend.credit(prefs().getPid(), "30");
        prefs().setOpenid("o-stored-4401");
        installWeChat();
        MyWalletActivity wallet = wallet("30.00");
        click(wallet.findViewById(R.id.layout_withdrawals));
        Intent started = shadowOf(wallet).getNextStartedActivity();
        // 30 − 12.5 leaves 17.50; the withdrawal screen shows it, finishes with result code 34 and
        // hands the new sum back to the wallet.
        WithDrawalsActivity activity = Robolectric.buildActivity(WithDrawalsActivity.class, started).setup().get();
        ((EditText) activity.findViewById(R.id.et_input)).setText("12.5");
        click(activity.findViewById(R.id.button_withdrawals));
        waitFor(activity::isFinishing);

        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        assertEquals("17.50", text(activity, R.id.text_sum));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(34, shadow.getResultCode());
        assertEquals("17.50", balance());
        shadowOf(wallet).receiveResult(started, 34, shadow.getResultIntent());
        assertEquals("17.50", text(wallet, R.id.text_sum));
    }

    // first time: the WeChat sign-in gives the openid
    @Test
    public void withdrawsAfterTheWeChatSignIn() throws Exception {
        login("13700004402");
        Backend.credit(prefs().getPid(), "8");
        installWeChat();
        WithDrawalsActivity activity = open(wallet("8.00"), R.id.layout_withdrawals, WithDrawalsActivity.class);
        ((EditText) activity.findViewById(R.id.et_input)).setText("3");
        click(activity.findViewById(R.id.button_withdrawals));
        // With no openid stored, the click withdraws nothing yet, and the balance is still 8.00
        // until the sign-in answer arrives.
        assertEquals("8.00", balance());

        // The sign-in answer supplies the openid, after which the pending withdrawal of 3 goes
        // through: 8 − 3 = 5.00, both in the result intent and on the server.
        weChatSignsIn("code-4402");
        waitFor(activity::isFinishing);
        assertTrue(prefs().getOpenid().startsWith("o"));
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        assertEquals(34, shadowOf(activity).getResultCode());
        assertEquals("5.00", shadowOf(activity).getResultIntent().getStringExtra("amount"));
        assertEquals("5.00", balance());
    }

    @Test
    public void recordsShowWithdrawalsRedPacketsAndAllMovesPaged() throws Exception {
        login("13700004501");
        int pid = prefs().getPid();
        // Twenty credits, from 1.00 to 20.00, 210.00 in all.
        for (int k = 1; k <= 20; k++) {
            Backend.credit(pid, k + ".00");
        }
        // An invitation with cost 10 and reward 4 is paid with money 14 (10 + 4), then 6 is
        // withdrawn. The records list these as a payment of -10.00, a red packet of -4.00 and a
        // withdrawal of -6.00, which leaves 190.00.
        String no = post(HttpApi.RELEASE_INVITATION, "persionid", pid, "skillid", 1, "cost", 10, "count", 1,
                "reward", "4", "path", "/v.mp4").getString("result");
        post(HttpApi.PAY_CHARGE, "orderno", no, "type", 1, "money", "14");
        prefs().setOpenid("o-stored-4501");
        post(HttpApi.PAY_TRANSFER, "persionid", pid, "money", "6", "openid", "o-stored-4501");
        MyWalletActivity wallet = wallet(balance());

        TransactionRecordActivity cash = open(wallet, R.id.layout_wrecord, TransactionRecordActivity.class);
        waitFor(() -> rows(cash).size() == 1);
        // The withdrawal list holds only the transfer, and its time reads as yyyy-MM-dd HH:mm:ss.
        assertTrue(rows(cash).get(0).matches("提现金额 -6.00 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        TransactionRecordActivity red = open(wallet, R.id.layout_redrecord, TransactionRecordActivity.class);
        waitFor(() -> rows(red).size() == 1);
        assertTrue(rows(red).get(0).startsWith("红包金额 -4.00 "));

        TransactionRecordActivity all = open(wallet, R.id.layout_trecord, TransactionRecordActivity.class);
        // The full list has 23 moves, 20 credits plus three debits, and its first page shows 15 of
        // them.
        waitFor(() -> rows(all).size() == 15);
        XRecyclerView list = all.findViewById(R.id.record_recycler);
        // a load-more that fails asks for the same page the next time
        try (AutoCloseable off = noNetwork()) {
            loadMore(list);
            waitForToast("请求失败，请检查网络");
        }
        loadMore(list);
        waitFor(() -> rows(all).size() == 23);
        List<String> rows = rows(all);
        assertTrue(rows.get(0).startsWith("提现金额 -6.00 "));
        assertTrue(rows.get(1).startsWith("红包金额 -4.00 "));
        assertTrue(rows.get(2).startsWith("支付金额 -10.00 "));
        // Newest first: after the three debits come the credits from 20 down, so row k holds 23 −
        // k; row 3 is +20.00 and row 22 is +1.00.
        for (int k = 3; k < 23; k++) {
            assertTrue(rows.get(k), rows.get(k).startsWith("充值金额 +" + (23 - k) + ".00 "));
        }
    }

    // what the recharge and withdrawal screens check
    @Test
    public void rechargeAndWithdrawalRefuseWhatIsMissing() throws Exception {
        login("13700004601");
        // The checks run in order. A blank amount, where a lone space counts as blank, is refused
        // first, then a missing channel, and neither starts a screen.
        ClapAccountActivity recharge = open(wallet("0.00"), R.id.layout_recharge, ClapAccountActivity.class);
        ((EditText) recharge.findViewById(R.id.et_input)).setText(" ");
        click(recharge.findViewById(R.id.button_pay));
        assertEquals("请选择或输入支付金额", ShadowToast.getTextOfLatestToast());
        click(recharge.findViewById(R.id.tv_ten));
        click(recharge.findViewById(R.id.button_pay));
        assertEquals("请选择支付类型", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(recharge).getNextStartedActivity());
        click(recharge.findViewById(R.id.ib_weixin));
        try (AutoCloseable off = noNetwork()) {
            click(recharge.findViewById(R.id.button_pay));
            waitForToast("请求失败，请检查网络");
        }
        // After the failed request the progress dialog is closed and the pay button keeps its
        // listener, so the user can try again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(recharge.findViewById(R.id.button_pay).hasOnClickListeners());

        prefs().setOpenid("o-stored-4601");
        WithDrawalsActivity withdraw = open(wallet("0.00"), R.id.layout_withdrawals, WithDrawalsActivity.class);
        ((EditText) withdraw.findViewById(R.id.et_input)).setText("1");
        click(withdraw.findViewById(R.id.button_withdrawals));
        // The WeChat check comes before any request: with no package registered, the screen shows
        // a toast and stays open.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(withdraw.isFinishing());
        installWeChat();
        click(withdraw.findViewById(R.id.button_withdrawals));
        // A fresh account holds 0.00, so a request for 1 is refused.
        waitForToast("余额不足");
        assertTrue(withdraw.findViewById(R.id.button_withdrawals).hasOnClickListeners());
        try (AutoCloseable off = noNetwork()) {
            click(withdraw.findViewById(R.id.button_withdrawals));
            waitForToast("请求失败");
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(withdraw.findViewById(R.id.button_withdrawals).hasOnClickListeners());
    }
}
