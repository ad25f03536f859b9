/*
 * Opens UserInforActivity for a user other than the viewer and checks what it loads: nickname,
 * age, follow and fan counts, two videos in the grid, the more-works button and a visible releases
 * block. The owner and one fan follow each other, so both counts start at one. Following and then
 * unfollowing from the screen flips the sign, changes the fan count on the server and leaves
 * result code 101 for the caller.
 */
package com.renbevo.vapp.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.VideoAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** UserInforActivity showing another user, and following from there. */
public class OtherUserProfileTest extends VideoAppTest {

    @Test
    public void anotherUsersProfileWithCountsVideosAndReleasesAndFollow() throws Exception {
        int owner = user("13600001401");
        api("/persion/updatePersion", "persionid", owner, "nikename", "Olga", "age", "25", "sex", "0");
        int olderVideo = video(owner, "olga1", null, null);
        video(owner, "olga2", null, null);
        api("/rent/addRent", "persionid", owner, "skillid", 1, "path", "/image/olga.jpg", "cost", "20", "details", "play");
        int fan = user("13600001402");
        api("/attention/addAtt", "persionid", fan, "attpersionid", "" + owner);
        api("/attention/addAtt", "persionid", owner, "attpersionid", "" + fan);
        // The viewer is registered last. The follow taps below count for this user, as the fan
        // count read back with mypersionid set to me shows.
        int me = user("13600001403");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInforActivity.class)
                .putExtra("flag", "0").putExtra("persionId", "" + owner);
        UserInforActivity profile = Robolectric.buildActivity(UserInforActivity.class, intent).setup().get();
        // A click listener on the follow row marks that the profile data has arrived; checks made
        // before it would race the load.
        waitFor(() -> profile.findViewById(R.id.layout_follow).hasOnClickListeners());
        GridView grid = profile.findViewById(R.id.grid_view);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("Olga", text(profile, R.id.tv_nickname));
        assertEquals("25", text(profile, R.id.tv_age));
        assertEquals("关注1", text(profile, R.id.tv_follow));
        assertEquals("粉丝1", text(profile, R.id.tv_fans));
        assertEquals("+", text(profile, R.id.sample));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.more_works).getVisibility());
        waitFor(() -> profile.findViewById(R.id.layout_release).getVisibility() == View.VISIBLE);

        // The grid lists the newest upload first, so position 1 is the first upload.
        grid.performItemClick(null, 1, 1); // the older one
        Intent watch = shadowOf(profile).getNextStartedActivity();
        assertEquals(olderVideo, watch.getIntExtra("videoId", 0));
        click(profile.findViewById(R.id.more_works));
        assertEquals("" + owner, shadowOf(profile).getNextStartedActivity().getStringExtra("persionId"));

        click(profile.findViewById(R.id.layout_follow));
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.follow_success));
        // The sign shows the next action: + before following and - once followed.
        assertEquals("-", text(profile, R.id.sample));
        assertEquals("2", api("/persion/getOtherPersion", "otherpersionid", "" + owner, "mypersionid", me)
                .getJSONObject("result").getString("fansCount"));
        click(profile.findViewById(R.id.layout_follow));
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.unfollow_success));
        assertEquals("+", text(profile, R.id.sample));
        assertEquals(101, shadowOf(profile).getResultCode());
    }
}
