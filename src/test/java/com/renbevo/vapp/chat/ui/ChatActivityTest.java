/*
 * Drives ChatActivity under Robolectric against AppTest's in-process backend and checks the order
 * panel of a chat as each side of a rent offer or an invitation acts on it. Each test makes users
 * through the login screen and posts offers and orders straight to HttpApi endpoints with post().
 * It then opens chats with intents shaped like the app's own. The logged-in user lives in the
 * app's Preferences, so a test switches sides by calling login() before opening the chat from the
 * other side.
 */
package com.renbevo.vapp.chat.ui;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMMessage;
import com.renbevo.vapp.AppTest;
import com.renbevo.vapp.R;
import com.renbevo.vapp.chat.db.UserDao;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.ui.activity.EvaluateActivity;
import com.renbevo.vapp.ui.activity.PurchaseActivity;
import com.renbevo.vapp.ui.activity.ReleaseDetailActivity;
import com.renbevo.vapp.ui.activity.UserInforActivity;
import com.renbevo.vapp.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChatActivityTest extends AppTest {

    @Test
    public void chatsWithThePosterOfAnOffer() throws Exception {
        // The second user() call leaves that user logged in, so the detail screen and the chat are
        // seen by the customer, not the poster.
        int poster = user("13900090101", "小李");
        int rentId = rent(poster, 30);
        user("13900090102", "小王");
        ReleaseDetailActivity detail = detail(rentId, 1, "小李");
        click(detail.findViewById(R.id.btn_chat));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ChatActivity chat = open(intent);

        // Skill 1 comes back named 游戏陪玩, and the cost 30 given to rent() shows unchanged, per
        // hour.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_orderstate).getVisibility());
        assertEquals("游戏陪玩", text(chat, R.id.text_skillname));
        assertEquals("30", text(chat, R.id.text_cost));
        assertEquals("/小时", text(chat, R.id.tv_unit));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.place_order).getVisibility());
        // Opening the chat stores the peer in the local contact table, keyed by phone, with the
        // nickname set by user().
        assertEquals("小李", new UserDao(PaishouApplication.getApplication()).getContactList().get("13900090101").getNickname());

        ((EditText) chat.getWindow().getDecorView().findViewWithTag("input")).setText("你好");
        click(chat.getWindow().getDecorView().findViewWithTag("send"));
        assertEquals("你好", message(chat, 0));
        chat.finish();
        // Reopening the same intent after finish() must show the sent message again, so the
        // history outlives the activity.
        assertEquals("你好", message(open(intent), 0));
        // With connections refused, the panel request fails. open() still returns because the
        // dialog closes, and the error toast follows.
        try (AutoCloseable off = noNetwork()) { // no answer: the dialog closes and says so
            open(intent);
            waitForToast(chat.getString(R.string.request_error));
        }
    }

    @Test
    public void actsOnARentOrderFromBothSides() throws Exception {
        int poster = user("13900090201", "小张");
        int rentId = rent(poster, 40);
        int buyer = user("13900090202", "小赵");
        // The 100 credit lets payFromBalance() pay this 40 order.
        Backend.credit(buyer, "100");
        // opened without a flag and no message sent: place_order still finds the contact
        ChatActivity chat = open(chatIntent("13900090201", poster, "小张", null));
        click(chat.findViewById(R.id.place_order));
        Intent order = shadowOf(chat).getNextStartedActivity();
        assertEquals("" + rentId, order.getStringExtra("rentid"));
        // The cost travels as an int extra, while rentid travels as a string.
        assertEquals(40, order.getIntExtra("money", 0));
        assertEquals("小张", order.getStringExtra("nickName"));

        PurchaseActivity purchase = order(order);
        payFromBalance();
        waitForToast("支付成功");
        // A paid order starts the chat with the poster, whose first message is the order notice.
        chat = open(shadowOf(purchase).getNextStartedActivity());
        assertEquals("订单已发，请尽快确认！", message(chat, 0));
        // One hour comes from order() keeping the duration wheel at its first item.
        assertEquals("1小时", text(chat, R.id.text_unit));
        assertEquals(View.GONE, chat.findViewById(R.id.text_sure).getVisibility());

        // From here, each login() flips which side the panel is built for.
        login("13900090201");
        chat = open(chatIntent("13900090202", buyer, "小赵", null));
        act(chat, R.id.text_sure);
        assertEquals(View.GONE, chat.findViewById(R.id.text_refund).getVisibility());

        login("13900090202");
        chat = open(chatIntent("13900090201", poster, "小张", null));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.text_finsh).getVisibility());
        // While the buyer's refund request is pending, finishing is no longer offered.
        act(chat, R.id.text_refund);
        assertEquals(View.GONE, chat.findViewById(R.id.text_finsh).getVisibility());

        login("13900090201");
        chat = open(chatIntent("13900090202", buyer, "小赵", null));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.refuse_refund).getVisibility());
        // Agreeing ends the order, so the panel hides and the balance is back to 100.00: 100
        // credited, 40 paid, 40 refunded.
        act(chat, R.id.agree_refund);
        assertEquals(View.GONE, chat.findViewById(R.id.layout_orderstate).getVisibility());
        assertEquals("100.00", post(HttpApi.GET_ACCOUNT, "persionid", buyer).getJSONObject("result").getString("amount"));
    }

    @Test
    public void actsOnAnInvitationFromBothSides() throws Exception {
        int poster = user("13900090301", "小周");
        Backend.credit(poster, "100");
        // A cost of 20 and a count of 2 make the poster pay 40. The result is an order number, so
        // the release id is read back from GET_MYRELEASE.
        String no = post(HttpApi.RELEASE_INVITATION, "persionid", poster, "skillid", 1, "path", "/image/2.jpg", "cost", "20",
                "count", "2", "sex", 1, "reward", 0).getString("result");
        post(HttpApi.PAY_CHARGE, "orderno", no, "type", 1, "money", 40);
        int inviteId = post(HttpApi.GET_MYRELEASE, "persionid", poster).getJSONArray("result").getJSONObject(0).getIntValue("id");
        int partner = user("13900090302", "小吴");
        ReleaseDetailActivity detail = detail(inviteId, 2, "小周");
        click(detail.findViewById(R.id.place_order));
        // The next activity starts only after the backend answers, so the test waits for it
        // instead of reading it at once.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ChatActivity chat = open(shadowOf(detail).getNextStartedActivity());
        assertEquals("我感兴趣，请尽快确认！", message(chat, 0));
        // The invitation's count of 2 shows as 2小时, and the partner is not offered a confirm.
        assertEquals("2小时", text(chat, R.id.text_unit));
        assertEquals(View.GONE, chat.findViewById(R.id.text_sure).getVisibility());

        login("13900090301");
        chat = open(chatIntent("13900090302", partner, "小吴", null));
        // In an invitation the poster confirms and may then finish or ask for a refund, the
        // reverse of the rent case.
        act(chat, R.id.text_sure);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.text_finsh).getVisibility());
        act(chat, R.id.text_refund);
        assertEquals(View.GONE, chat.findViewById(R.id.text_finsh).getVisibility());

        login("13900090302");
        chat = open(chatIntent("13900090301", poster, "小周", null));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.agree_refund).getVisibility());
        // Refusing keeps the order: the panel stays, the agree button goes, and the partner's
        // order then reads status 7.
        act(chat, R.id.refuse_refund);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_orderstate).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.agree_refund).getVisibility());
        assertEquals("7", post(HttpApi.GET_MYORDER, "persionid", partner).getJSONArray("result").getJSONObject(0).getString("status"));
    }

    @Test
    public void ratesAFinishedOrder() throws Exception {
        int poster = user("13900090401", "小郑");
        int rentId = rent(poster, 50);
        int buyer = user("13900090402", "小钱");
        Backend.credit(buyer, "100");
        // The order is added on the backend for one hour, paid in full (50) and acknowledged, so
        // the buyer's chat opens on an order that can be finished.
        String no = post(HttpApi.ADD_ORDER, "persionid", buyer, "rentid", rentId, "starttime", "2030-01-01 10:00:00", "count", 1)
                .getString("result");
        post(HttpApi.PAY_CHARGE, "orderno", no, "type", 1, "money", 50);
        post(HttpApi.ACK_RENTORDER, "ordernum", no);
        ChatActivity chat = open(chatIntent("13900090401", poster, "小郑", null));
        act(chat, R.id.text_finsh);
        click(chat.findViewById(R.id.text_evaluate));
        // The evaluation screen is started for a result and gets the order number.
        ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(no, asked.intent.getStringExtra("ordernum"));

        EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, asked.intent).setup().get();
        View stars = evaluate.findViewById(R.id.starBar);
        // The touch is at 70% of the bar's width, which the checks below expect to give four
        // stars.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() * 0.7f, 5, 0));
        ((EditText) evaluate.findViewById(R.id.edit_evaluate)).setText("很准时");
        click(evaluate.findViewById(R.id.button_submit));
        waitForToast("提交成功");
        assertEquals(137, shadowOf(evaluate).getResultCode());
        // Passing back code 137, the one the evaluation screen set, makes the chat reload its
        // panel, hence the wait for the dialog.
        shadowOf(chat).receiveResult(asked.intent, 137, null);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, chat.findViewById(R.id.text_evaluate).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.place_order).getVisibility());

        // The review is filed under the poster, and the call's pageSize is sent as a string.
        JSONObject review = post(HttpApi.GET_USER_COMMENT, "persionid", "" + poster, "startRow", 0, "pageSize", "10")
                .getJSONArray("result").getJSONObject(0);
        assertEquals("很准时", review.getString("content"));
        assertEquals(4, review.getIntValue("star"));
        JSONObject mine = post(HttpApi.GET_MYORDER, "persionid", buyer).getJSONArray("result").getJSONObject(0);
        // After rating, the buyer's order reads status 5 and carries the four stars.
        assertEquals("5", mine.getString("status"));
        assertEquals(4, mine.getIntValue("star"));
    }

    @Test
    public void panelFollowsWhatThePeerOffersAndChatNeedsAPeer() throws Exception {
        int poster = user("13900090501", "小孙");
        Backend.credit(poster, "100");
        String no = post(HttpApi.RELEASE_INVITATION, "persionid", poster, "skillid", 2, "path", "/image/3.jpg", "cost", "15",
                "count", "1", "sex", 0, "reward", 0).getString("result");
        post(HttpApi.PAY_CHARGE, "orderno", no, "type", 1, "money", 15);
        int inviteId = post(HttpApi.GET_MYRELEASE, "persionid", poster).getJSONArray("result").getJSONObject(0).getIntValue("id");
        // The poster is still logged in, so chatting from their own offer is refused with a toast.
        ReleaseDetailActivity own = detail(inviteId, 2, "小孙");
        click(own.findViewById(R.id.btn_chat));
        waitForToast(own.getString(R.string.cant_chat_with_myself));
        int other = user("13900090502", "小陈");

        // an invitation offer is ordered by its own id, from its poster
        ChatActivity chat = open(chatIntent("13900090501", poster, "小孙", null));
        // Skill 2 is named 语音聊天. The panel follows the invitation the peer posted, though the
        // intent carries no offer id.
        assertEquals("语音聊天", text(chat, R.id.text_skillname));
        click(chat.findViewById(R.id.place_order));
        Intent order = shadowOf(chat).getNextStartedActivity();
        // The purchase is keyed by the invitation's own id.
        assertEquals("" + inviteId, order.getStringExtra("rentid"));
        order(order);
        // order() does not wait for the backend, so the test polls until the order exists.
        waitFor(() -> post(HttpApi.GET_MYORDER, "persionid", other).getJSONArray("result").size() == 1);
        JSONObject mine = post(HttpApi.GET_MYORDER, "persionid", other).getJSONArray("result").getJSONObject(0);
        assertEquals(poster, mine.getIntValue("persionId"));
        assertEquals("语音聊天", mine.getString("skillname"));

        // from a profile (the peer's id under "persionId"); nothing between us and nothing offered: no panel
        login("13900090501");
        UserInforActivity profile = Robolectric.buildActivity(UserInforActivity.class,
                new Intent().putExtra("persionId", "" + other)).setup().get();
        // Waiting for the nickname makes sure the profile has loaded before btn_chat is used.
        waitFor(() -> "小陈".equals(text(profile, R.id.tv_nickname)));
        click(profile.findViewById(R.id.btn_chat));
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals("" + other, intent.getStringExtra("persionId"));
        chat = open(intent);
        assertEquals("小陈", new UserDao(PaishouApplication.getApplication()).getContactList().get("13900090502").getNickname());
        // With no order between the two users and nothing offered by the peer, the panel stays
        // hidden.
        assertEquals(View.GONE, chat.findViewById(R.id.layout_orderstate).getVisibility());

        // Clearing the preferences logs the user out, so the chat button then asks for a login.
        prefs().edit.clear().commit();
        click(profile.findViewById(R.id.btn_chat));
        waitForToast(profile.getString(R.string.please_login));
    }


    /** Logs in and sets the nickname; returns the person id. */
    private static int user(String phone, String nickname) throws Exception {
        login(phone);
        // The nickname goes to both the backend and the local preferences, because chatIntent()
        // reads the current user's nickname from the preferences.
        post(HttpApi.EDIT_DATA, "persionid", prefs().getPid(), "nikename", nickname);
        prefs().setNickName(nickname);
        return prefs().getPid();
    }

    /** Posts a rent offer of skill 1 (as the OSS callback does); returns its id. */
    private static int rent(int poster, int cost) throws Exception {
        return post(HttpApi.RELEASE_RENT, "persionid", poster, "skillid", 1, "path", "/image/1.jpg", "cost", "" + cost)
                .getIntValue("result");
    }

    /** The extras ReleaseDetailActivity's chat button puts. */
    private static Intent chatIntent(String phone, int pid, String nickname, String flag) {
        // toNickName is the logged-in user's nickname at call time, so build this after the login
        // for the side that opens the chat.
        return new Intent().putExtra("userId", phone).putExtra("persionId", "" + pid).putExtra("chatType", 1)
                .putExtra("myNikeName", nickname).putExtra("myAvatar", "http://vapp.example/")
                .putExtra("toNickName", prefs().getNickName()).putExtra("toAvatar", "http://vapp.example/").putExtra("flag", flag);
    }

    private static ReleaseDetailActivity detail(int id, int releaseType, String poster) throws Exception {
        // Here rentid is an int extra, unlike the string in the purchase intent.
        Intent intent = new Intent().putExtra("rentid", id).putExtra("releaseType", releaseType).putExtra("skillName", "技能");
        ReleaseDetailActivity detail = Robolectric.buildActivity(ReleaseDetailActivity.class, intent).setup().get();
        // The poster's nickname appearing marks that the detail has loaded.
        waitFor(() -> poster.equals(text(detail, R.id.text_nickname)));
        return detail;
    }

    /** Orders through PurchaseActivity for tomorrow, at the time and duration the wheels show first. */
    private static PurchaseActivity order(Intent intent) throws Exception {
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        click(purchase.findViewById(R.id.select_time));
        ((WheelView) purchase.findViewById(R.id.whell_day)).setCurrentItem(1);
        // Day wheel item 1 is set (tomorrow, per this method's doc); the time and duration wheels
        // keep their first items.
        click(purchase.findViewById(R.id.tv_ok));
        // This submits the order. What follows runs asynchronously, and callers wait on its
        // effect.
        click(purchase.findViewById(R.id.right_txt));
        return purchase;
    }

    /** Opens the chat and waits until the order panel is loaded. */
    private static ChatActivity open(Intent intent) throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // setup() runs the activity through resume. The panel request shows a dialog, and its
        // closing marks the answer, success or failure.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return chat;
    }

    /** Taps a panel button and waits for the action and the panel reload. */
    private static void act(ChatActivity chat, int button) throws Exception {
        // Checking visibility first keeps a test from clicking a button the panel does not offer.
        // Each action must then hide its own button once the panel reloads.
        assertEquals(View.VISIBLE, chat.findViewById(button).getVisibility());
        click(chat.findViewById(button));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, chat.findViewById(button).getVisibility());
    }

    private static String message(ChatActivity chat, int position) {
        // The list is found by its tag. Its adapter items are EMMessage objects in display order,
        // with position 0 the first.
        ListView list = chat.getWindow().getDecorView().findViewWithTag("messages");
        return ((EMMessage) list.getAdapter().getItem(position)).getBody().getMessage();
    }
}
