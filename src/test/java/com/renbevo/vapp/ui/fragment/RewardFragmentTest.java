/*
 * Checks the rewards tab of the main screen: its three pager pages, ordered by newest, most
 * entries and largest sum; the fields of a reward row; and the extras a tap passes to the detail
 * screen. It also covers the login checks on posting and opening, the tab labels, and paging after
 * a failed load. Rewards are made with the RewardData helpers before the tab is opened.
 * openRewardTab keeps the controller and activity in fields, so each test can recreate the screen
 * or read the intents it started.
 */
package com.renbevo.vapp.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renbevo.vapp.AppTest;
import com.renbevo.vapp.R;
import com.renbevo.vapp.ui.activity.MainActivity;
import com.renbevo.vapp.ui.activity.ReleaseRewardActivity;
import com.renbevo.vapp.ui.activity.RewardDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.renbevo.vapp.ui.activity.RewardData.entry;
import static com.renbevo.vapp.ui.activity.RewardData.list;
import static com.renbevo.vapp.ui.activity.RewardData.position;
import static com.renbevo.vapp.ui.activity.RewardData.reward;
import static com.renbevo.vapp.ui.activity.RewardData.row;
import static com.renbevo.vapp.ui.activity.RewardData.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RewardFragmentTest extends AppTest {

    /**
     * 3,600,000 ms in an hour and 86,400,000 ms in a day, both as longs.
     */
    private static final long HOUR = 3600 * 1000L, DAY = 24 * HOUR;

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** The rewards tab of the main screen. */
    private ViewPager openRewardTab() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        click(main.findViewById(R.id.three));
        return main.findViewById(R.id.rewardPager);
    }

    @Test
    public void browsesTheRewardsAndOpensOne() throws Exception {
        int poster = user("13710000001", "悬赏人甲"), fan = user("13710000002", "参与者乙");
        // Ends 2 days 1 hour 30 minutes from now; shown a little later, the row reads 2 days and 1
        // hour, and the minutes below a whole hour are left out.
        long end = System.currentTimeMillis() + 2 * DAY + 90 * 60 * 1000L;
        int small = reward(poster, "拍一只猫", "20", end);
        reward(poster, "拍一条狗", "2000", end);
        // The cat reward gets one entry and the dog none, which sets their order on the hottest
        // page.
        entry(fan, small, "cat");
        login("13710000003");

        ViewPager pager = openRewardTab();
        // The tab opens on page 1, the hottest list.
        assertEquals(1, pager.getCurrentItem());
        RecyclerView newest = list(pager, 0), hottest = list(pager, 1), money = list(pager, 2);
        waitFor(() -> position(newest, R.id.text_content, "拍一条狗") >= 0 && position(money, R.id.text_content, "拍一条狗") >= 0
                && position(hottest, R.id.text_content, "拍一只猫") >= 0);
        // newest first; largest sum first; most entries first (the other reward may be on a later page)
        assertTrue(position(newest, R.id.text_content, "拍一条狗") < position(newest, R.id.text_content, "拍一只猫"));
        int dog = position(money, R.id.text_content, "拍一条狗"), cheap = position(money, R.id.text_content, "拍一只猫");
        assertTrue(cheap == -1 || dog < cheap);
        int plain = position(hottest, R.id.text_content, "拍一条狗"), hot = position(hottest, R.id.text_content, "拍一只猫");
        assertTrue(plain == -1 || hot < plain);

        View cat = row(hottest, R.id.text_content, "拍一只猫");
        assertEquals("悬赏人甲", ((TextView) cat.findViewById(R.id.text_nickname)).getText().toString());
        assertEquals("20.0元", ((TextView) cat.findViewById(R.id.text_price)).getText().toString());
        assertEquals("剩余2天1小时", ((TextView) cat.findViewById(R.id.end_time)).getText().toString());
        assertEquals("1个视频", ((TextView) cat.findViewById(R.id.text_count)).getText().toString());
        assertEquals(View.VISIBLE, cat.findViewById(R.id.gridview).getVisibility());

        click(cat);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RewardDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail screen gets the id and the count as strings and the amount as a float.
        assertEquals("" + small, intent.getStringExtra("rewardid"));
        assertEquals(20f, intent.getFloatExtra("amount", 0), 0);
        assertEquals("拍一只猫", intent.getStringExtra("content"));
        assertEquals("1", intent.getStringExtra("count"));
        assertTrue(intent.getBooleanExtra("is_content", false));
        assertNotNull(intent.getStringExtra("nickname"));

        // a recreated screen keeps each page's order
        controller.recreate();
        // After recreation the page's list sits in a child fragment of the tab fragment in
        // frame_layout_main, which FragmentPagerAdapter tags "android:switcher:<pager id>:1".
        RecyclerView again = controller.get().getSupportFragmentManager().findFragmentById(R.id.frame_layout_main).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.rewardPager + ":1").getView().findViewById(R.id.reward_recycler);
        waitFor(() -> position(again, R.id.text_content, "拍一只猫") >= 0);
        plain = position(again, R.id.text_content, "拍一条狗");
        assertTrue(plain == -1 || position(again, R.id.text_content, "拍一只猫") < plain);
    }

    @Test
    public void asksToLogInSwitchesTabsAndPages() throws Exception {
        int poster = user("13710000011", "悬赏人辛");
        // Eleven rewards, one more than the first page of ten holds.
        for (int k = 1; k <= 11; k++) reward(poster, "新悬赏" + k, "10", System.currentTimeMillis() + DAY);

        // not logged in: neither posting nor opening a reward
        ViewPager pager = openRewardTab();
        // The post button sits next to the pager, in its parent view.
        View fab = ((View) pager.getParent()).findViewById(R.id.fab);
        RecyclerView newest = list(pager, 0);
        waitFor(() -> row(newest, R.id.text_content, "新悬赏11") != null);
        click(fab);
        waitForToast(main.getString(R.string.please_login));
        // Cleared so that the next wait needs a new login prompt, not the one the fab left.
        ShadowToast.reset();
        click(row(newest, R.id.text_content, "新悬赏11"));
        waitForToast(main.getString(R.string.please_login));
        assertNull(shadowOf(main).getNextStartedActivity());

        // the tabs switch the pages and colour their label
        click(main.findViewById(R.id.linear_newest));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(main.getResources().getColor(R.color.blue), ((TextView) main.findViewById(R.id.text_newest)).getCurrentTextColor());
        click(main.findViewById(R.id.linear_money));
        assertEquals(2, pager.getCurrentItem());
        click(main.findViewById(R.id.linear_newest));

        // the next ten come when the list is scrolled to its end, also after a failed try
        failLoadMore(newest);
        newest.smoothScrollToPosition(newest.getAdapter().getItemCount() - 1);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return newest.getAdapter().getItemCount() > 12; // refresh header, 10 rows, footer
        });
        // Position 0 is the refresh header and positions 1 to 10 are the first page, so position
        // 11 is the first row of the page just loaded; scrolling there lays it out so row() can
        // find it.
        newest.scrollToPosition(11);
        waitFor(() -> row(newest, R.id.text_content, "新悬赏1") != null);

        login("13710000012");
        // Once logged in, the same fab opens the screen for posting a reward.
        click(fab);
        assertEquals(ReleaseRewardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
