/*
 * Runs MainActivity's video fragment under Robolectric against data that each test first seeds
 * through the api, user and video helpers. The fragment's ViewPager holds three pages, each
 * listing videos in a RecyclerView: position 0 holds videos of followed users, 1 the find list,
 * and 2 the city list with distances from a location fix. The activity is built only after
 * seeding, and rows are awaited because they load in the background.
 */
package com.renbevo.vapp.ui.fragment;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.VideoAppTest;
import com.renbevo.vapp.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoFragmentTest extends VideoAppTest {

    /**
     * Reaches a page's list through the tag FragmentPagerAdapter gives each page
     * ("android:switcher:" plus the pager id and position). The page must already have been
     * created, or findFragmentByTag gives null and this throws.
     */
    private static RecyclerView page(MainActivity main, int position) {
        Fragment video = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout_main);
        Fragment page = video.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.videoPager + ":" + position);
        return page.getView().findViewById(R.id.video_recycler);
    }

    @Test
    public void followPageListsTheVideosOfPeopleIFollowTenAPage() throws Exception {
        // Twelve videos are two more than a page of ten, so the follow list should load a full
        // page, then a page of two, then an empty page; the unfollowed user's video must never
        // appear.
        int owner = user("13600000801");
        for (int k = 0; k < 12; k++) video(owner, "follow" + k, null, null);
        int other = user("13600000803");
        video(other, "notfollowed", null, null);
        int me = user("13600000802");
        api("/attention/addAtt", "persionid", me, "attpersionid", "" + owner);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView follow = page(main, 0);
        waitFor(() -> rows(follow) == 10);
        scrollToEnd(follow);
        waitFor(() -> rows(follow) == 12);
        scrollToEnd(follow);
        waitFor(() -> !loading(follow)); // the empty page has come back
        scrollToEnd(follow);
        // A third scroll after the empty page must load nothing more, so the count stays at 12.
        assertEquals(12, rows(follow));

        video(owner, "follow12", null, null);
        // Pulling to refresh starts again from the first page, so the 13 videos show as 10 until
        // one more scroll.
        pull(follow);
        waitFor(() -> rows(follow) == 10);
        scrollToEnd(follow);
        waitFor(() -> rows(follow) == 13);
        assertEquals("匿名", texts(follow, R.id.nickname).get(0));
    }

    @Test
    public void findPageListsTheMostLikedFirstAndCityPageShowsTheDistanceFromTheFix() throws Exception {
        int owner = user("13600000804");
        int near = video(owner, "near", 100.0, 30.012);
        video(owner, "far", 100.0, 30.05);
        int me = user("13600000805");
        api("/video/addVideoPraise", "persionid", me, "videoid", "" + near);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView find = page(main, 1);
        // The find list may also hold videos from other tests, so the expected count is the API's
        // total capped at one page of ten.
        int all = api("/video/getFindVideo", "type", 2).getJSONArray("result").size();
        waitFor(() -> rows(find) == Math.min(10, all));
        List<String> likes = texts(find, R.id.text_info);
        // Each row's like count must be no more than the one above it.
        for (int k = 1; k < likes.size(); k++) {
            assertTrue(Integer.parseInt(likes.get(k - 1)) >= Integer.parseInt(likes.get(k)));
        }

        ViewPager pager = main.findViewById(R.id.videoPager);
        pager.setCurrentItem(0); // the city page's view goes, and comes back with a new client
        pager.setCurrentItem(2);
        RecyclerView city = page(main, 2);
        assertEquals(0, rows(city)); // waits for a fix
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Exactly one listener means the page's earlier client no longer asks for fixes.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(29.997); // places keep their 3rd decimal
        fix.setLongitude(100.0);
        shadowOf(lm).simulateLocation(fix);
        waitFor(() -> rows(city) > 0);
        List<String> km = texts(city, R.id.text_info);
        // 30.012 − 29.997 = 0.015° of latitude, at about 111.2 km a degree, gives 1.67km; 30.05 −
        // 29.997 = 0.053° gives 5.89km.
        assertEquals("1.67km", km.get(0));
        assertEquals("5.89km", km.get(1));
    }

    @Test
    public void aRecreatedCityPageStillAsksForAFix() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup().recreate(); // as after a rotation
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // After recreation there must be exactly one listener: neither none nor one for each
        // activity.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
    }

    @Test
    public void loggedOutTheFollowPageAsksNothingAndRecordingNeedsALogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView follow = page(main, 0);
        frames();
        // With no user logged in, the follow page must stay empty once pending frames have run.
        assertEquals(0, rows(follow));
        Fragment video = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout_main);
        click(video.getView().findViewById(R.id.fab));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
        // After the toast, no activity may have been started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
