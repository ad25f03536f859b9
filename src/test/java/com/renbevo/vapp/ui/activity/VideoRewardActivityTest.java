/*
 * Checks the screen that lists, on two pager pages, the rewards the logged-in user started and the
 * ones they entered. The data is made beforehand with the RewardData helpers. One short-lived
 * reward is posted by another user and entered by the logged-in user, then the user posts eleven
 * rewards of their own so that the started list overflows its first page. The test reads both
 * lists once they load and checks their totals and row fields. It then pages the started list
 * after a failed load, follows taps to the detail screen, and finds the entered list again after
 * the activity is recreated.
 */
package com.renbevo.vapp.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renbevo.vapp.AppTest;
import com.renbevo.vapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.renbevo.vapp.ui.activity.RewardData.entry;
import static com.renbevo.vapp.ui.activity.RewardData.list;
import static com.renbevo.vapp.ui.activity.RewardData.reward;
import static com.renbevo.vapp.ui.activity.RewardData.row;
import static com.renbevo.vapp.ui.activity.RewardData.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoRewardActivityTest extends AppTest {

    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000; the L keeps the product a long so it
     * adds cleanly to currentTimeMillis.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void listsTheRewardsIStartedAndEntered() throws Exception {
        int poster = user("13760000001", "悬赏人庚");
        login("13760000002");
        // Ends two seconds from now, which leaves it open long enough to be entered below and over
        // by the time the screen is built, so its row reads as ended.
        long soon = System.currentTimeMillis() + 2000;
        int won = reward(poster, "拍一只鸟", "100", soon);
        entry(prefs().getPid(), won, "bird");
        // Eleven rewards of 10 each give the started page a count of 11 and a sum of 110.0; the
        // first one made, "我的悬赏1", only shows once the next page has loaded.
        for (int k = 1; k <= 11; k++) reward(prefs().getPid(), "我的悬赏" + k, "10", System.currentTimeMillis() + DAY);
        // waitFor polls until the short reward's end time has passed.
        waitFor(() -> System.currentTimeMillis() > soon);

        ActivityController<VideoRewardActivity> controller = Robolectric.buildActivity(VideoRewardActivity.class).setup();
        VideoRewardActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.rewardPager);
        RecyclerView started = list(pager, 0), joined = list(pager, 1);
        // Both lists load asynchronously, so the test waits until each holds the row it checks.
        waitFor(() -> row(started, R.id.text_content, "我的悬赏11") != null && row(joined, R.id.text_content, "拍一只鸟") != null);
        assertEquals("11", text(started, R.id.text_count));
        assertEquals("110.0", text(started, R.id.text_rewardsum));
        assertEquals("1", text(joined, R.id.text_count));
        assertEquals("30.0", text(joined, R.id.text_rewardsum));

        View bird = row(joined, R.id.text_content, "拍一只鸟");
        assertEquals("悬赏人庚", text(bird, R.id.text_nickname));
        assertEquals("1", text(bird, R.id.text_rank));
        assertEquals("30.0", text(bird, R.id.text_amount));
        assertEquals("1个视频", text(bird, R.id.text_count));
        assertEquals("已结束", text(bird, R.id.end_time));
        View mine = row(started, R.id.text_content, "我的悬赏11");
        assertEquals(View.GONE, mine.findViewById(R.id.lyout_head).getVisibility());
        assertEquals("10.0元", text(mine, R.id.tv_price));

        // the next page comes when the list is scrolled to its end, also after a failed try
        failLoadMore(started);
        started.smoothScrollToPosition(started.getAdapter().getItemCount() - 1);
        // Each poll lets the main looper run 500 ms of the smooth scroll and its load-more, then
        // jumps to the new last item so the rows of the added page get laid out and row() can find
        // them.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            started.scrollToPosition(started.getAdapter().getItemCount() - 1);
            return row(started, R.id.text_content, "我的悬赏1") != null;
        });

        // a tap opens the reward, as its owner for those I started
        click(row(started, R.id.text_content, "我的悬赏1"));
        Intent own = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardDetailActivity.class.getName(), own.getComponent().getClassName());
        assertEquals("我的悬赏1", own.getStringExtra("content"));
        assertTrue(own.getBooleanExtra("isMe", false));
        click(activity.findViewById(R.id.text_partake));
        click(row(joined, R.id.text_content, "拍一只鸟"));
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals("" + won, other.getStringExtra("rewardid"));
        assertFalse(other.getBooleanExtra("isMe", true));

        // a recreated screen still lists the rewards I entered on their page
        controller.recreate();
        // Recreation replaces the fragments, so the entered page's list is looked up again;
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", and
        // position 1 is the entered page.
        RecyclerView again = controller.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.rewardPager + ":1").getView().findViewById(R.id.reward_recycler);
        waitFor(() -> row(again, R.id.text_content, "拍一只鸟") != null);
    }
}
