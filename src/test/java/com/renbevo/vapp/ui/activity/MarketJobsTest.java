/*
 * Sets up users, offers, invitations and orders by calling backend paths and Backend.credit
 * directly. It then builds the market screens with Robolectric and checks both what they show and
 * what the backend recorded afterwards. The helpers chain the screens: detail builds
 * ReleaseDetailActivity, purchase goes from it to PurchaseActivity, when and address fill that
 * screen's wheels and map result, and pingpp answers the payment request. next and row find the
 * intent or list row a step produced, and lastOrder reads back the stored order. The user most
 * recently passed to user(...) acts as the viewer, as the own-offer refusal in
 * purchaseChecksTimeAddressAndUnfinishedOrders shows.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renbevo.vapp.VideoAppTest;
import com.renbevo.vapp.R;
import com.renbevo.vapp.chat.ui.ChatActivity;
import com.renbevo.vapp.wheel.WheelView;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The market's jobs on offers the backend holds: by skill, a user's releases, detail, interest, red packet, order and pay, my orders. */
public class MarketJobsTest extends VideoAppTest {

    /** A paid invitation of the poster (offline skill 4 with an address), answers its id. */
    private static int invitation(int poster, String reward) throws Exception {
        // The 500 credit covers the charge below: the detail screen shows a total of 20 × 3 = 60,
        // and the tests pass rewards of 0 or 10.
        Backend.credit(poster, "500");
        String no = (String) call("/inviteOrder/addInviteOrder", "persionid", poster, "skillid", 4, "path", "/image/inv.jpg",
                "cost", "20", "count", "3", "sex", 0, "reward", reward, "address", "人民广场", "lat", "31.23", "lng", "121.47",
                "details", "一起逛街");
        // The order number returned by addInviteOrder is charged at once, so every invitation the
        // tests open is a paid one.
        call("/pay/charge", "orderno", no, "type", 1);
        // Round-tripping through JSON text turns the backend's answer into JSONObjects. Index 0 is
        // taken as the new invitation; for a poster with earlier rents, as in
        // listsAllReleasesOfAUser, this relies on the invitation being listed first, which is the
        // order that test shows.
        List<JSONObject> mine = JSON.parseArray(JSON.toJSONString(call("/rent/getMyRelease", "persionid", poster)), JSONObject.class);
        return mine.get(0).getIntValue("inviteId");
    }

    private static ReleaseDetailActivity detail(int id, int releaseType, String skill) {
        // rentid carries either a rent id or an invitation id; releaseType 1 marks a rent offer
        // and 2 an invitation, as the callers use them.
        Intent intent = new Intent().putExtra("rentid", id).putExtra("releaseType", releaseType).putExtra("skillName", skill);
        return Robolectric.buildActivity(ReleaseDetailActivity.class, intent).setup().get();
    }

    /** The next started activity of this class (skips the ones started before). */
    private static Intent next(Activity a, Class<?> c) throws Exception {
        // Each getNextStartedActivity call removes one intent, so starts of other classes are
        // consumed on the way. If none of class c remains, the null intent makes the loop throw a
        // NullPointerException.
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (!i.getComponent().getClassName().equals(c.getName()));
        return i;
    }

    /** The row of an XRecyclerView that shows this text in the view with this id (scrolls to it). */
    private static View row(RecyclerView list, int id, String text) throws Exception {
        // Positions run from 1 to rows(list), the same numbering the tests use when they take
        // findViewByPosition(1) as the first row.
        for (int p = 1; p <= rows(list); p++) {
            list.scrollToPosition(p);
            // The always-true condition only gives the scroll its turn, so the row at p is laid
            // out before it is looked up; a position with no view comes back null and is skipped.
            waitFor(() -> true);
            View v = list.getLayoutManager().findViewByPosition(p);
            if (v != null && texts(v, id).contains(text)) return v;
        }
        throw new AssertionError("no row " + text);
    }

    /** Day, hour, minute and duration on the purchase screen's wheels. */
    private static void when(PurchaseActivity a, int day, int hour, int minute, int duration) throws Exception {
        // Wheel values are indices. when(a, 1, 14, 30, 1) reads as 明天 14:30 2小时, so day 1 is
        // tomorrow, the hour and minute indices are the clock values, and duration index d means d
        // + 1 hours.
        click(a.findViewById(R.id.select_time));
        ((WheelView) a.findViewById(R.id.whell_day)).setCurrentItem(day);
        ((WheelView) a.findViewById(R.id.whell_hours)).setCurrentItem(hour);
        ((WheelView) a.findViewById(R.id.whell_minute)).setCurrentItem(minute);
        ((WheelView) a.findViewById(R.id.wheel_number)).setCurrentItem(duration);
        click(a.findViewById(R.id.tv_ok));
    }

    /** Chooses an address as MapActivity answers it. */
    private static void address(PurchaseActivity a) throws Exception {
        click(a.findViewById(R.id.layout_address));
        Intent map = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // Feeds back what MapActivity returns on a choice: result code 50 with address, lat and
        // long extras.
        shadowOf(a).receiveResult(map, 50, new Intent().putExtra("address", "外滩").putExtra("lat", 31.24).putExtra("long", 121.49));
    }

    /** The purchase screen of a rent offer, opened from its detail. */
    private static PurchaseActivity purchase(int rentId, String skill) throws Exception {
        ReleaseDetailActivity detail = detail(rentId, 1, skill);
        // The test waits for the order button's listener, since a click before it is set would
        // start nothing.
        waitFor(() -> detail.findViewById(R.id.place_order).hasOnClickListeners());
        click(detail.findViewById(R.id.place_order));
        // next skips any other starts the detail made and returns the PurchaseActivity intent, so
        // the screen gets the extras the detail put in it.
        return Robolectric.buildActivity(PurchaseActivity.class, next(detail, PurchaseActivity.class)).setup().get();
    }

    /** Hands the charge the screen started to the Ping++ stand-in and gives its answer back to the screen. */
    private static void pingpp(Activity a) throws Exception {
        // the newest start comes first; earlier screens' starts stay listed
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null
                && shadowOf(a).peekNextStartedActivityForResult().requestCode == Pingpp.REQUEST_CODE_PAYMENT);
        // Only create() is run on PaymentActivity. The result code and intent it set are passed
        // back as if the payment screen had returned.
        Intent charge = shadowOf(a).getNextStartedActivityForResult().intent;
        PaymentActivity stand = Robolectric.buildActivity(PaymentActivity.class, charge).create().get();
        shadowOf(a).receiveResult(charge, shadowOf(stand).getResultCode(), shadowOf(stand).getResultIntent());
    }

    /** The market's three pages, once each has its first rows. */
    private static List<View> loadedPages(ViewPager pager) throws Exception {
        List<View> pages = new ArrayList<>();
        // Each page is the view of the adapter's fragment at index k; the wait below needs every
        // page's recycler to have at least one row.
        for (int k = 0; k < 3; k++) pages.add(((FragmentPagerAdapter) pager.getAdapter()).getItem(k).getView());
        for (View page : pages) waitFor(() -> rows(page.findViewById(R.id.more_release_recycler)) > 0);
        return pages;
    }

    private static JSONObject lastOrder(int persionId) throws Exception {
        // Takes index 0 of the buyer's orders; both callers make a single order for their buyer,
        // so it is that order.
        return ((JSONArray) call("/rentOrder/getMyOrder", "persionid", persionId)).getJSONObject(0);
    }

    @Test
    public void filtersTheMarketBySkillAndPagesIt() throws Exception {
        int poster = user("13720000001");
        // Twelve skill-6 offers costing 30, 35, … 85 (30 + 5 × k), plus one skill-5 offer that the
        // skill filter must drop.
        for (int k = 0; k < 12; k++) {
            call("/rent/addRent", "persionid", poster, "skillid", 6, "path", "/image/j25.jpg", "cost", "" + (30 + 5 * k));
        }
        call("/rent/addRent", "persionid", poster, "skillid", 5, "path", "/image/j25.jpg", "cost", "50");
        Intent intent = new Intent().putExtra("type", 1).putExtra("releaseType", 1);
        MoreReleaseActivity activity = Robolectric.buildActivity(MoreReleaseActivity.class, intent).setup().get();
        assertEquals("线下", text(activity, R.id.title));
        ViewPager pager = activity.findViewById(R.id.morePager);
        loadedPages(pager);
        pager.setCurrentItem(0);
        pager.setCurrentItem(1); // the last page's view is made again
        // The page views are fetched again after the switch, and the wait needs the find page at
        // index 1 to reach its first 10 rows.
        List<View> pages = loadedPages(pager);
        waitFor(() -> rows(pages.get(1).findViewById(R.id.more_release_recycler)) == 10);

        click(activity.findViewById(R.id.title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_pick).getVisibility());
        ((WheelView) activity.findViewById(R.id.id_province)).setCurrentItem(2);
        click(activity.findViewById(R.id.tv_ok));
        assertEquals("健身陪练", text(activity, R.id.title));
        for (View page : pages) {
            View list = page.findViewById(R.id.more_release_recycler);
            // Each page passes once it has rows, none of them 摄影跟拍 (skill 5, as the ordering test
            // shows for skillid 5), and all of them with a single skill name.
            waitFor(() -> texts(list, R.id.text_skillname).size() > 0 && !texts(list, R.id.text_skillname).contains("摄影跟拍")
                    && new HashSet<>(texts(list, R.id.text_skillname)).size() == 1);
            assertEquals("健身陪练", texts(list, R.id.text_skillname).get(0));
        }

        // a row opens its detail; the find page has 10 rows, the next page the next 10 of this skill
        RecyclerView find = pages.get(1).findViewById(R.id.more_release_recycler);
        // The first row shows 85, the cost of the last skill-6 offer added (30 + 5 × 11).
        assertEquals("85/小时", texts(find, R.id.text_price).get(0));
        click(find.getLayoutManager().findViewByPosition(1));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReleaseDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("releaseType", 0));
        assertEquals("健身陪练", open.getStringExtra("skillName"));
        assertEquals(10, rows(find));
        // Scrolling past the 10th row and then reporting an idle scroll asks the list for its next
        // page.
        find.scrollToPosition(11);
        waitFor(() -> true);
        find.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Two loaded pages hold at most 20 rows, so the expected count is the backend's own
        // skill-6 total capped there.
        int all = ((JSONArray) call("/rent/getRentList", "flag", 2, "type", 1, "skillid", "6")).size();
        waitFor(() -> rows(find) == Math.min(all, 20));
        assertEquals(10, rows(pages.get(2).findViewById(R.id.more_release_recycler))); // refreshed once for the skill
    }

    @Test
    public void showsAnOfferOrAnInvitationAndThePostersReviews() throws Exception {
        int poster = user("13720000002");
        int rentId = (Integer) call("/rent/addRent", "persionid", poster, "skillid", 3, "path", "/image/j26.jpg", "cost", "40",
                "details", "数学英语");
        // A finished, reviewed order gives the detail its one order and its 4.0 review. The order
        // is 2 hours at 40, paid from a 200 credit, then acknowledged, finished and evaluated.
        int buyer = user("13720000003");
        Backend.credit(buyer, "200");
        String no = (String) call("/rentOrder/addRentOrder", "persionid", buyer, "rentid", rentId, "starttime", "2030-01-01 10:00:00",
                "count", 2);
        call("/pay/charge", "orderno", no, "type", 1);
        call("/rentOrder/ackRentOrder", "ordernum", no);
        call("/rentOrder/finishRentOrder", "ordernum", no);
        call("/evaluate/addEvaluate", "ordernum", no, "persionid", buyer, "bypersionid", poster, "content", "讲得清楚", "star", 4.0);

        ReleaseDetailActivity activity = detail(rentId, 1, "在线辅导");
        // The review count serves as the sign that the detail has loaded; the other fields are
        // then checked at once.
        waitFor(() -> text(activity, R.id.text_comment_count).equals("共产生评价(1)"));
        assertEquals("在线辅导", text(activity, R.id.title));
        assertEquals("在线辅导", text(activity, R.id.text_skillname));
        assertEquals("¥40/1小时", text(activity, R.id.text_price));
        assertEquals("已接单1次", text(activity, R.id.text_order_numbers));
        assertEquals("4.0", text(activity, R.id.text_evaluation_grade));
        assertEquals("数学英语", text(activity, R.id.text_explain));
        assertEquals("[ : 讲得清楚]", texts(activity.findViewById(R.id.release_recycler), R.id.comment_content).toString());

        // The invitation belongs to the same poster, so its detail also counts that offer's one
        // review. Its reward of 0 keeps the red packet hidden.
        int inviteId = invitation(poster, "0");
        ReleaseDetailActivity invitation = detail(inviteId, 2, "陪逛街");
        waitFor(() -> text(invitation, R.id.text_comment_count).equals("共产生评价(1)"));
        assertEquals("陪逛街", text(invitation, R.id.text_skill));
        assertEquals("找女伴", text(invitation, R.id.text_partner));
        assertEquals("单价:¥20/1小时", text(invitation, R.id.text_price1));
        assertEquals("时长:3小时", text(invitation, R.id.text_whenlong));
        assertEquals("合计:¥60", text(invitation, R.id.text_total));
        assertEquals("人民广场", text(invitation, R.id.text_address));
        assertEquals(View.VISIBLE, invitation.findViewById(R.id.layout_address).getVisibility());
        assertEquals(View.GONE, invitation.findViewById(R.id.redpacket).getVisibility());
        assertEquals("感兴趣", text(invitation, R.id.place_order));
    }

    @Test
    public void showsInterestInAnInvitation() throws Exception {
        int poster = user("13720000004");
        int inviteId = invitation(poster, "0");
        // Switches the viewer to another user, so the interest is not the poster's own.
        user("13720000005");
        ReleaseDetailActivity activity = detail(inviteId, 2, "陪逛街");
        waitFor(() -> activity.findViewById(R.id.place_order).hasOnClickListeners());
        click(activity.findViewById(R.id.place_order));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Flag 1 marks a chat opened from interest, while the paid order in
        // ordersAnOfferFromItsDetailAndPaysFromTheBalance opens one with flag 0. userId is the
        // poster's phone and persionId the poster's id.
        assertEquals("1", chat.getStringExtra("flag"));
        assertEquals("13720000004", chat.getStringExtra("userId"));
        assertEquals("" + poster, chat.getStringExtra("persionId"));
        // After one click the button loses its listener, so interest cannot be sent twice from
        // this screen.
        assertFalse(activity.findViewById(R.id.place_order).hasOnClickListeners());

        // stored: opened again, the button is grey and does nothing
        ReleaseDetailActivity again = detail(inviteId, 2, "陪逛街");
        waitFor(() -> text(again, R.id.text_total).length() > 0);
        assertFalse(again.findViewById(R.id.place_order).hasOnClickListeners());
        View button = again.findViewById(R.id.place_order);
        // getCreatedFromResId confirms that the grey background resource was applied.
        assertEquals(R.drawable.shape_button_gray_radio, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void opensAnInvitationsRedPacketOnce() throws Exception {
        int poster = user("13720000006");
        // A reward of 10 makes the red packet visible. The viewer is a fresh user given no credit,
        // so after the packet is opened the account holds just its amount.
        int inviteId = invitation(poster, "10");
        user("13720000007");
        // The same detail is opened twice. The first open claims the packet, the second must be
        // told it was already claimed, and both times the open button hides.
        for (String toast : new String[]{"领取成功～", "你已经领取过了哟～"}) {
            ReleaseDetailActivity activity = detail(inviteId, 2, "陪逛街");
            waitFor(() -> activity.findViewById(R.id.redpacket).getVisibility() == View.VISIBLE);
            click(activity.findViewById(R.id.redpacket));
            Dialog packet = ShadowDialog.getLatestDialog();
            click(packet.findViewById(R.id.btn_open));
            waitForToast(toast);
            if (toast.startsWith("领取")) {
                String amount = ((TextView) packet.findViewById(R.id.text_redhint)).getText().toString();
                assertTrue(amount, amount.matches("¥\\d+\\.\\d\\d"));
                JSONObject account = (JSONObject) call("/account/getAccount", "persionid", prefs().getPid());
                // The amount text drops its leading ¥ before it is compared with the account
                // balance string.
                assertEquals(amount.substring(1), account.getString("amount"));
            }
            assertEquals(View.GONE, packet.findViewById(R.id.btn_open).getVisibility());
        }
    }

    @Test
    public void listsAllReleasesOfAUser() throws Exception {
        int poster = user("13720000008");
        call("/rent/addRent", "persionid", poster, "skillid", 1, "path", "/image/j23.jpg", "cost", "10");
        call("/rent/addRent", "persionid", poster, "skillid", 4, "path", "/image/j23.jpg", "cost", "20");
        int inviteId = invitation(poster, "0");
        user("13720000009");
        Intent intent = new Intent().putExtra("flag", "0").putExtra("persionId", "" + poster);
        UserInforActivity profile = Robolectric.buildActivity(UserInforActivity.class, intent).setup().get();
        // The profile's release row starts MyMoreReleaseActivity, which is built here from that
        // intent.
        click(profile.findViewById(R.id.layout_release));
        MyMoreReleaseActivity activity = Robolectric.buildActivity(MyMoreReleaseActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        View list = activity.findViewById(R.id.release_recycler);
        waitFor(() -> rows(list) == 3);
        assertEquals(activity.getString(R.string.more_release), text(activity, R.id.title));
        // Rows come newest first: the invitation, then the skill-4 rent, then the skill-1 rent.
        assertEquals("[邀约, 租约, 租约]", texts(list, R.id.text_flagname).toString());
        assertEquals("[陪逛街, 陪逛街, 游戏陪玩]", texts(list, R.id.text_nickname).toString());
        // Position 1 is the first row, the invitation, so it opens with the invitation's id and
        // releaseType 2.
        click(((RecyclerView) list).getLayoutManager().findViewByPosition(1));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReleaseDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(inviteId, open.getIntExtra("rentid", 0));
        assertEquals(2, open.getIntExtra("releaseType", 0));
    }

    @Test
    public void ordersAnOfferFromItsDetailAndPaysFromTheBalance() throws Exception {
        int poster = user("13720000010");
        int rentId = (Integer) call("/rent/addRent", "persionid", poster, "skillid", 5, "path", "/image/j28.jpg", "cost", "50");
        int buyer = user("13720000011");
        // A credit of 200 against 50 × 2 hours = 100 leaves 100.00, which the account check
        // further down expects.
        Backend.credit(buyer, "200");
        PurchaseActivity purchase = purchase(rentId, "摄影跟拍");
        assertEquals("摄影跟拍", text(purchase, R.id.text_skill));
        // Day 1, 14:30 and duration index 1 give tomorrow at 14:30 for 2 hours, so the count reads
        // 50*2 and the total 100.
        when(purchase, 1, 14, 30, 1);
        assertEquals("明天 14:30 2小时|50*2|100", text(purchase, R.id.text_time) + "|" + text(purchase, R.id.text_count) + "|"
                + text(purchase, R.id.text_total));
        address(purchase);
        click(purchase.findViewById(R.id.layout_explain));
        // The notes row starts EditActivity for a result. That result, built from the typed text,
        // is handed back to the purchase screen the same way the map's is.
        Intent edit = shadowOf(purchase).getNextStartedActivityForResult().intent;
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edit_view)).setText("带上相机");
        click(editor.findViewById(R.id.right_txt));
        shadowOf(purchase).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        click(purchase.findViewById(R.id.right_txt));
        // Confirming opens the payment choices; the balance row shows the whole 200 credit.
        assertEquals("(余额200.00元)", ((TextView) payRow(R.id.tv_balance)).getText().toString());
        payFromBalance();
        waitForToast("支付成功");
        // The paid order opens a chat with the poster, with flag 0, and the purchase screen
        // finishes.
        Intent chat = next(purchase, ChatActivity.class);
        assertEquals("0|13720000010|" + poster, chat.getStringExtra("flag") + "|" + chat.getStringExtra("userId") + "|"
                + chat.getStringExtra("persionId"));
        assertTrue(purchase.isFinishing());

        assertEquals("100.00", ((JSONObject) call("/account/getAccount", "persionid", buyer)).getString("amount"));
        JSONObject order = lastOrder(buyer);
        // The stored time is in epoch milliseconds and is formatted in the default time zone, so
        // the expected day is computed from the clock as tomorrow's date.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 14:30",
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(order.getLongValue("time")));
        // Expects status 1 for the paid order, the two hours, the address from address(), the note
        // from the editor and the 100.00 charged.
        assertEquals("1|2|外滩|带上相机|100.00", order.getString("status") + "|" + order.get("count") + "|" + order.getString("address")
                + "|" + order.getString("details") + "|" + order.getString("money"));
    }

    @Test
    public void ordersFromAUsersReleasesAndPingppLeavesItUnpaid() throws Exception {
        int poster = user("13720000012");
        call("/rent/addRent", "persionid", poster, "skillid", 2, "path", "/image/j28.jpg", "cost", "15");
        int buyer = user("13720000013");
        UserInforActivity profile = Robolectric.buildActivity(UserInforActivity.class,
                new Intent().putExtra("flag", "0").putExtra("persionId", "" + poster)).setup().get();
        // The profile's order button lists the poster's offers under the check_skills title.
        click(profile.findViewById(R.id.place_order));
        MyMoreReleaseActivity releases = Robolectric.buildActivity(MyMoreReleaseActivity.class,
                next(profile, MyMoreReleaseActivity.class)).setup().get();
        assertEquals(releases.getString(R.string.check_skills), text(releases, R.id.title));
        RecyclerView list = releases.findViewById(R.id.release_recycler);
        waitFor(() -> rows(list) == 1);
        click(list.getLayoutManager().findViewByPosition(1));
        // Choosing a row goes straight to PurchaseActivity, carrying the poster's id and the
        // offer's price of 15.
        Intent order = next(releases, PurchaseActivity.class);
        assertEquals("" + poster, order.getStringExtra("persionId"));
        assertEquals(15, order.getIntExtra("money", 0));

        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, order).setup().get();
        // The skill-2 offer shows no address row, so its order goes through without one, unlike
        // the skill-4 order in purchaseChecksTimeAddressAndUnfinishedOrders.
        assertEquals(View.GONE, purchase.findViewById(R.id.layout_address).getVisibility());
        when(purchase, 2, 9, 0, 0);
        click(purchase.findViewById(R.id.right_txt));
        // Picking the weixin row sends the charge through Ping++, and pingpp feeds the answer
        // back. Here the answer is read as cancelled, so the screen stays open and the order keeps
        // status 0.
        click(payRow(R.id.layout_weixin));
        pingpp(purchase);
        waitForToast("取消支付");
        assertFalse(purchase.isFinishing());
        assertEquals("0", lastOrder(buyer).getString("status"));
    }

    @Test
    public void purchaseChecksTimeAddressAndUnfinishedOrders() throws Exception {
        int poster = user("13720000014");
        int rentId = (Integer) call("/rent/addRent", "persionid", poster, "skillid", 4, "path", "/image/j28.jpg", "cost", "20");
        ReleaseDetailActivity own = detail(rentId, 1, "陪逛街");
        waitFor(() -> own.findViewById(R.id.place_order).hasOnClickListeners());
        click(own.findViewById(R.id.place_order));
        // The toast is set right after the click, so the latest toast is read without waiting; the
        // poster is still the viewer at this point.
        assertEquals(own.getString(R.string.cant_about_myself), ShadowToast.getTextOfLatestToast());

        int buyer = user("13720000015");
        // A balance of 5 is below the 20 for one hour, so the first payment is refused; 95 more
        // makes 100.
        Backend.credit(buyer, "5");
        PurchaseActivity purchase = purchase(rentId, "陪逛街");
        click(purchase.findViewById(R.id.right_txt));
        // The checks run in this order: duration missing, then a time already past (today at
        // 00:00), then the address.
        assertEquals(purchase.getString(R.string.select_whenlong), ShadowToast.getTextOfLatestToast());
        when(purchase, 0, 0, 0, 0);
        click(purchase.findViewById(R.id.right_txt));
        assertEquals("时间已过", ShadowToast.getTextOfLatestToast());
        when(purchase, 1, 10, 0, 0);
        click(purchase.findViewById(R.id.right_txt));
        assertEquals(purchase.getString(R.string.select_address), ShadowToast.getTextOfLatestToast());
        address(purchase);
        click(purchase.findViewById(R.id.right_txt));
        payFromBalance();
        waitForToast("余额不足"); // refused: the button works again
        Backend.credit(buyer, "95");
        click(purchase.findViewById(R.id.right_txt));
        payFromBalance();
        waitForToast("支付成功");

        // The paid order is not finished yet, so a second order on the same offer is refused.
        PurchaseActivity again = purchase(rentId, "陪逛街");
        when(again, 2, 10, 0, 0);
        address(again);
        click(again.findViewById(R.id.right_txt));
        waitForToast("订单未完成,不能再次下单");
    }

    @Test
    public void listsMyOrdersAndOpensEach() throws Exception {
        int poster = user("13720000016");
        List<Integer> offers = new ArrayList<>();
        for (int k = 0; k < 12; k++) {
            offers.add((Integer) call("/rent/addRent", "persionid", poster, "skillid", 3, "path", "/image/j36.jpg", "cost", "40"));
        }
        int buyer = user("13720000017");
        Backend.credit(buyer, "100");
        // The first offer's order is paid from the 100 credit (2 × 40 = 80), then acknowledged,
        // finished and reviewed. The other eleven orders are left unpaid, each on its own offer.
        String rated = (String) call("/rentOrder/addRentOrder", "persionid", buyer, "rentid", offers.get(0),
                "starttime", "2030-05-06 14:30:00", "count", 2);
        call("/pay/charge", "orderno", rated, "type", 1);
        call("/rentOrder/ackRentOrder", "ordernum", rated);
        call("/rentOrder/finishRentOrder", "ordernum", rated);
        call("/evaluate/addEvaluate", "ordernum", rated, "persionid", buyer, "bypersionid", poster, "content", "好", "star", 4.0);
        for (int k = 1; k < 12; k++) {
            call("/rentOrder/addRentOrder", "persionid", buyer, "rentid", offers.get(k), "starttime", "2030-05-07 21:05:00",
                    "count", 1, "address", "外滩", "details", "第" + k + "单");
        }

        OrderCenterActivity activity = Robolectric.buildActivity(OrderCenterActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.order_recycler);
        // The list loads 10 rows first; the top one is an unpaid order, shown with its month and
        // day.
        waitFor(() -> rows(list) == 10);
        assertEquals("未支付", texts(list, R.id.text_pay).get(0));
        assertEquals("05月07日 21:05", texts(list, R.id.text_time).get(0));
        // Scrolling to the last loaded row and reporting an idle scroll fetches the remaining two
        // orders.
        list.scrollToPosition(10);
        waitFor(() -> true);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> rows(list) == 12);

        // A reviewed order opens OrderDetailsActivity with its 80.0 total, while an unpaid one
        // opens OrderStateActivity.
        click(row(list, R.id.text_pay, "已评价"));
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, next(activity, OrderDetailsActivity.class))
                .setup().get();
        assertEquals("2030-05-06 14:30|80.0元|在线辅导|小时", text(details, R.id.text_time) + "|" + text(details, R.id.text_money) + "|"
                + text(details, R.id.text_skillname) + "|" + text(details, R.id.text_unit));

        click(row(list, R.id.text_pay, "未支付"));
        OrderStateActivity state = Robolectric.buildActivity(OrderStateActivity.class, next(activity, OrderStateActivity.class))
                .setup().get();
        assertEquals("2030-05-07 21:05 1小时|40.0元*1|40.0元|外滩|未支付", text(state, R.id.text_time) + "|" + text(state, R.id.text_count)
                + "|" + text(state, R.id.text_total) + "|" + text(state, R.id.text_address) + "|" + text(state, R.id.text_status));
        assertEquals("在线辅导", text(state, R.id.text_skill));
    }
}
