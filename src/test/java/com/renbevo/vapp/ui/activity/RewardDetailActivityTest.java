/*
 * Exercises the reward detail screen, opened with the extras that a reward list row passes (built
 * by RewardData.detail). The screen shows the reward header and a countdown, plus pager pages of
 * ranking, all entries and the user's own entries, each fragment holding a detail_recycler. Users,
 * a paid reward, entries and likes are made through backend endpoints before the activity is
 * built. Asynchronous loads are awaited with waitFor or by idling the main looper. The tests cover
 * ranking order and prize badges, pull and load-more including a failed page, the owner liking and
 * passing entries, joining and sharing, an ended reward, and destroying the screen with requests
 * pending.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renbevo.vapp.AppTest;
import com.renbevo.vapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static com.renbevo.vapp.ui.activity.RewardData.column;
import static com.renbevo.vapp.ui.activity.RewardData.detail;
import static com.renbevo.vapp.ui.activity.RewardData.entry;
import static com.renbevo.vapp.ui.activity.RewardData.rename;
import static com.renbevo.vapp.ui.activity.RewardData.reward;
import static com.renbevo.vapp.ui.activity.RewardData.row;
import static com.renbevo.vapp.ui.activity.RewardData.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RewardDetailActivityTest extends AppTest {

    /**
     * One day is 86 400 000 ms. It is added to the current time to give rewards that run a day.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Reaches a page's list through the fragment the adapter returns for it. The tests use page 0
     * for ranking, 1 for all entries and 2 for the user's own.
     */
    private static RecyclerView page(RewardDetailActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.vp_viewpager_content);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.detail_recycler);
    }

    private static int count(RecyclerView list) {
        // Reports 0 while no adapter is set, so waitFor conditions can poll before the first
        // answer arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void showsTheRankingAllAndMyEntries() throws Exception {
        int poster = user("13720000001", "悬赏人丙"), other = user("13720000002", "参与者丁");
        login("13720000003");
        // The logged-in user gets a nickname so that its own entry can be found by name in the
        // lists.
        int me = rename(prefs().getPid(), "我自己");
        int rid = reward(poster, "拍一场雨", "100", System.currentTimeMillis() + DAY);
        int liked = entry(other, rid, "rain1");
        entry(me, rid, "rain2");
        // The poster's like gives the other entrant 1 like against 0, which decides the ranking
        // order checked below.
        api("/video/addVideoPraise", "videoid", "" + liked, "persionid", poster);

        // isMe false opens the reward as seen by someone who did not post it.
        RewardDetailActivity activity = Robolectric.buildActivity(RewardDetailActivity.class, detail(rid, false)).setup().get();
        View screen = activity.getWindow().getDecorView();
        // The amount extra is a number shown with one decimal: 100 becomes "100.0元".
        assertEquals("100.0元", text(screen, R.id.text_amount));
        assertEquals("悬赏人丙", text(screen, R.id.text_nickname));
        assertEquals("拍一场雨", text(screen, R.id.text_content));
        // The tab label takes its count from the count extra, 2 entries.
        assertEquals("全部(2)", text(screen, R.id.text_all));
        // The "my entries" tab appears only after the screen learns that the user has an entry.
        waitFor(() -> activity.findViewById(R.id.linear_my).getVisibility() == View.VISIBLE);

        RecyclerView ranking = page(activity, 0), all = page(activity, 1);
        waitFor(() -> count(ranking) == 2 && count(all) == 2);
        // Ranking is by likes, highest first: 1, then 0.
        assertEquals(Arrays.asList("参与者丁", "我自己"), column(ranking, R.id.nickname));
        assertEquals(Arrays.asList("1", "0"), column(ranking, R.id.text_info));
        View first = row(ranking, R.id.nickname, "参与者丁");
        assertEquals("NO.1", text(first, R.id.text_topnum));
        // First place in a 100 reward shows a prize of 30.0.
        assertEquals("￥ 30.0", text(first, R.id.text_topmoney));
        // The all page lists the newest entry first, and the user entered after the other entrant.
        assertEquals(Arrays.asList("我自己", "参与者丁"), column(all, R.id.nickname).subList(0, 2));
        // The like and pass controls stay hidden for a viewer who is not the owner.
        assertEquals(View.GONE, first.findViewById(R.id.layout_screen).getVisibility());

        click(activity.findViewById(R.id.linear_my));
        waitFor(() -> count(page(activity, 2)) == 1);
        assertEquals(Arrays.asList("我自己"), column(page(activity, 2), R.id.nickname));

        // the countdown ticks every second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The end is a day ahead, so after one tick the remainder starts with 0 days and 23 hours.
        assertTrue(text(screen, R.id.text_end).startsWith("0天23时"));

        click(activity.findViewById(R.id.place_order));
        // A user who already has an entry is refused when joining again.
        waitForToast("你已经发布过啦！");

        // a pull reloads the current page alone; a load-more asks for the next rows
        BGARefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        click(activity.findViewById(R.id.linear_ranking));
        refresh.beginRefreshing();
        waitFor(() -> refresh.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
        // Reloading the ranking must not add a second item decoration to the list.
        assertEquals(1, ranking.getItemDecorationCount());
        click(activity.findViewById(R.id.linear_all));
        // This entry is added after the first load, so only a reload shows it.
        entry(user("13720000004", "后来者"), rid, "rain3");
        refresh.beginRefreshing();
        waitFor(() -> count(all) == 3 && refresh.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
        assertEquals("后来者", column(all, R.id.nickname).get(0));
        // The ranking was not the current page, so it keeps its 2 rows.
        assertEquals(2, count(ranking));
        refresh.beginLoadingMore();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the footer hides after 300 ms
            return !refresh.isLoadingMore();
        });
        // The load-more finds no rows beyond the 3 already shown.
        assertEquals(3, count(all));
    }

    @Test
    public void rowsWithoutAPrizeShowNoBadge() throws Exception {
        int rid = reward(user("13729000000", "悬赏人戊"), "拍一粒沙", "0.1", System.currentTimeMillis() + DAY); // from NO.4 on: 0.00
        // Ten entries here and one more below make eleven. The first page holds ten, and the
        // eleventh arrives only with a load-more.
        for (int k = 0; k < 10; k++) entry(user("1372900001" + k, "沙" + k), rid, "sand" + k);
        entry(user("13783000020", "沙10"), rid, "sand10");
        RewardDetailActivity activity = Robolectric.buildActivity(RewardDetailActivity.class, detail(rid, false)).setup().get();
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.vp_viewpager_content)).getAdapter() != null);
        RecyclerView ranking = page(activity, 0);
        waitFor(() -> count(ranking) == 10);
        // Scrolling through every position makes recycled rows bind again, so their badges are
        // checked after reuse.
        for (int k = 0; k < 10; k++) { // rows scrolled off the top come back further down
            ranking.scrollToPosition(k);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        for (int k = 0; k < ranking.getChildCount(); k++) {
            View row = ranking.getChildAt(k);
            // Only adapter positions 0 to 2 carry the top badge.
            int badge = ranking.getChildAdapterPosition(row) < 3 ? View.VISIBLE : View.GONE;
            assertEquals(badge, row.findViewById(R.id.layout_top).getVisibility());
        }

        // a pull empties the list at once: a scroll before the answer finds no stale rows
        BGARefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        refresh.beginRefreshing();
        // Scrolling during the pull must not touch rows of the list being replaced.
        ranking.scrollBy(0, -300);
        waitFor(() -> count(ranking) == 10 && refresh.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
        // a page that failed comes with the next load-more
        try (AutoCloseable off = noNetwork()) {
            // The offline load-more fails and reports the request error.
            refresh.beginLoadingMore();
            waitForToast(activity.getString(R.string.request_error));
        }
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return !refresh.isLoadingMore();
        });
        // The retry asks again for the page that failed, bringing the eleventh row.
        refresh.beginLoadingMore();
        waitFor(() -> count(ranking) == 11);
    }

    @Test
    public void leavingBeforeTheAnswersComeIsNoCrash() throws Exception {
        int other = user("13783000002", "参与者壬");
        login("13783000001");
        int rid = reward(prefs().getPid(), "拍一阵风", "10", System.currentTimeMillis() + DAY);
        entry(other, rid, "wind1");
        entry(prefs().getPid(), rid, "wind2");
        int[] tabs = {R.id.linear_ranking, R.id.linear_all, R.id.linear_my};
        for (int k = 0; k < 3; k++) { // a like or a pull on each page, and the screen is closed
            ActivityController<RewardDetailActivity> c = Robolectric.buildActivity(RewardDetailActivity.class, detail(rid, true)).setup();
            RewardDetailActivity activity = c.get();
            waitFor(() -> activity.findViewById(R.id.linear_my).getVisibility() == View.VISIBLE);
            click(activity.findViewById(tabs[k]));
            int p = k;
            waitFor(() -> count(page(activity, p)) > 0);
            // On the ranking page, a like on the other entrant's row leaves a request pending at
            // destroy.
            if (k == 0) row(page(activity, 0), R.id.nickname, "参与者壬").findViewById(R.id.video_like).performClick();
            activity.beginRefreshing();
            c.destroy();
            // The countdown runnable must be removed from the handler when the screen is
            // destroyed.
            assertFalse(activity.handler.hasCallbacks(activity.runnable)); // the countdown stops
            // Waits a second so that pending answers arrive after the screen is destroyed.
            long t = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > t);
        }
    }

    @Test
    public void theOwnerLikesAndPassesEntries() throws Exception {
        int a = user("13730000002", "参与者甲"), b = user("13730000003", "参与者乙");
        login("13730000001");
        int rid = reward(prefs().getPid(), "拍一朵云", "200", System.currentTimeMillis() + DAY);
        entry(a, rid, "cloud1");
        entry(b, rid, "cloud2");

        // opened from my rewards
        VideoRewardActivity mine = Robolectric.buildActivity(VideoRewardActivity.class).setup().get();
        ViewPager pager = mine.findViewById(R.id.rewardPager);
        // Page 0 of the user's own rewards pager lists the rewards just posted.
        RecyclerView started = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.reward_recycler);
        waitFor(() -> row(started, R.id.text_content, "拍一朵云") != null);
        click(row(started, R.id.text_content, "拍一朵云"));
        // Builds the detail from the intent that the clicked row started, so the row's own extras
        // are exercised.
        RewardDetailActivity activity = Robolectric.buildActivity(RewardDetailActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.vp_viewpager_content)).getAdapter() != null);
        RecyclerView ranking = page(activity, 0);
        waitFor(() -> count(ranking) == 2);
        // With no likes, entries keep the order in which they were made.
        assertEquals(Arrays.asList("参与者甲", "参与者乙"), column(ranking, R.id.nickname));
        View second = row(ranking, R.id.nickname, "参与者乙");
        // The owner sees the like and pass controls, and no row has the liked marker yet.
        assertEquals(View.VISIBLE, second.findViewById(R.id.layout_screen).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.like_video).getVisibility());

        click(second.findViewById(R.id.video_like));
        waitForToast("成功");
        // The like lifts the second entrant to first place.
        waitFor(() -> column(ranking, R.id.nickname).equals(Arrays.asList("参与者乙", "参与者甲")));
        assertEquals(View.VISIBLE, row(ranking, R.id.nickname, "参与者乙").findViewById(R.id.like_video).getVisibility());

        // Clears the earlier toast so the next wait matches only the pass result.
        ShadowToast.reset();
        click(row(ranking, R.id.nickname, "参与者甲").findViewById(R.id.video_pass));
        waitForToast("成功");
        // A passed entry leaves the ranking.
        waitFor(() -> column(ranking, R.id.nickname).equals(Arrays.asList("参与者乙")));
    }

    @Test
    public void joinsOnlyARunningRewardNotYetEnteredAndShares() throws Exception {
        int poster = user("13740000001", "悬赏人己");
        login("13740000002");
        // This reward ends two seconds after posting, so it can still be paid and is checked later
        // as ended.
        long soon = System.currentTimeMillis() + 2000;
        int ended = reward(poster, "拍一次日落", "10", soon);
        int running = reward(poster, "拍一次日出", "10", System.currentTimeMillis() + DAY);

        // nobody entered yet: no pages, "join" records an entry, "go post" posts a reward
        RewardDetailActivity activity = Robolectric.buildActivity(RewardDetailActivity.class, detail(running, false)).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_nodata).getVisibility());
        // With no entries, the empty view shows and the tabs are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.reward_tab).getVisibility());
        ViewPager pager = activity.findViewById(R.id.vp_viewpager_content);
        waitFor(() -> pager.getAdapter() != null);
        // The user has no entry, so there is no page of the user's own entries, only two pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_my).getVisibility());
        click(activity.findViewById(R.id.place_order));
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        // Joining opens recording with type 2 and the reward id as a string.
        assertEquals(2, record.getIntExtra("type", 0));
        assertEquals("" + running, record.getStringExtra("rewardId"));
        // The release button opens the posting screen.
        click(activity.findViewById(R.id.btn_release));
        assertEquals(ReleaseRewardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // share through the WeChat app; QQ is not installed
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mm");
        // Registers an activity for the share package, so the package manager can resolve the send
        // intent for that app.
        ResolveInfo wechat = new ResolveInfo();
        wechat.activityInfo = new ActivityInfo();
        wechat.activityInfo.packageName = "com.tencent.mm";
        wechat.activityInfo.name = "com.tencent.mm.Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, wechat);
        click(activity.findViewById(R.id.right_view));
        Dialog share = ShadowDialog.getLatestDialog();
        click(share.findViewById(R.id.layout_wechat_friends));
        waitForToast("分享成功");
        // The share dialog closes once the share succeeds.
        assertFalse(share.isShowing());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text ends with the portal address.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.portal.example/"));
        // No activity is registered for this option's package, so sharing fails.
        click(activity.findViewById(R.id.layout_qq_friends));
        waitForToast(" 分享失败");

        // an ended reward: the countdown says so and joining is refused
        waitFor(() -> System.currentTimeMillis() > soon);
        // Opened after the end time has passed.
        RewardDetailActivity over = Robolectric.buildActivity(RewardDetailActivity.class, detail(ended, false)).setup().get();
        // One second lets the countdown run once and notice the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("已结束", text(over.getWindow().getDecorView(), R.id.text_end));
        click(over.findViewById(R.id.place_order));
        waitForToast("活动已经结束啦！");
        // The refusal starts no activity.
        assertNull(shadowOf(over).getNextStartedActivity());
    }
}
