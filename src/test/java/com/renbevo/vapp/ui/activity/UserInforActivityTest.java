/*
 * Robolectric tests of one's own profile page, opened from the "me" tab with flag "1". They check
 * the follower and follow counts, the ID and nickname, the video grid and the rental releases, and
 * that empty sections are hidden. Data is seeded with backend API calls before the activity opens,
 * and each asynchronous load is awaited with waitFor. An offline run checks that the request
 * errors close the loading dialog.
 */
package com.renbevo.vapp.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.renbevo.vapp.AppTest;
import com.renbevo.vapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class UserInforActivityTest extends AppTest {

    /** My profile as the "me" tab opens it. */
    private static UserInforActivity openMyProfile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.four));
        click(main.findViewById(R.id.layout_information));
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Flag "1" opens the profile as the owner's own, unlike the "0" used for other users.
        assertEquals("1", intent.getStringExtra("flag"));
        return Robolectric.buildActivity(UserInforActivity.class, intent).setup().get();
    }

    private static int releases(UserInforActivity activity) {
        RecyclerView list = activity.findViewById(R.id.my_release_recycler);
        // Example: with three releases the adapter reports 5 items and this returns 3.
        return list.getAdapter().getItemCount() - 2; // minus refresh header and footer
    }

    @Test
    public void showsMyProfileWithCountsVideosAndReleases() throws Exception {
        // The fan logs in first only to learn their pid; the second login leaves "me" as the
        // current user.
        login("13700000402");
        int fan = prefs().getPid();
        login("13700000401");
        int me = prefs().getPid();
        // Each seeding call must return status "100" before the screen is opened.
        assertEquals("100", api("/attention/addAtt", "persionid", fan, "attpersionid", me).getString("status"));
        for (int i = 0; i < 5; i++) {
            assertEquals("100", api("/video/addVideo", "persionid", me, "path", "/video/v" + i + ".mp4", "videoName", "v" + i).getString("status"));
        }
        for (int i = 0; i < 4; i++) {
            assertEquals("100", api("/rent/addRent", "persionid", me, "skillid", 1, "cost", 20, "path", "/image/r" + i + ".jpg").getString("status"));
        }

        UserInforActivity profile = openMyProfile();
        // Waiting on the follower label covers the profile load before the other labels are read.
        waitFor(() -> text(profile, R.id.tv_fans).equals("粉丝 1"));
        assertEquals("关注 0", text(profile, R.id.tv_follow));
        assertEquals("ID:" + prefs().getRenbevoNum(), text(profile, R.id.tv_id));
        assertEquals("昵称", text(profile, R.id.tv_nickname));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.right_txt).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.layout_bottom).getVisibility());
        // Five videos were seeded and the grid holds 4; four rentals were seeded and 3 releases
        // are listed, with more_works visible.
        waitFor(() -> ((GridView) profile.findViewById(R.id.grid_view)).getAdapter().getCount() == 4);
        waitFor(() -> releases(profile) == 3);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.more_works).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layout_release).getVisibility());

        click(profile.findViewById(R.id.back));
        // Back sets result code 106 for MainActivity, which started the profile for a result.
        assertEquals(106, shadowOf(profile).getResultCode());
    }

    @Test
    public void hidesEmptySections() throws Exception {
        login("13700000403");
        UserInforActivity profile = openMyProfile();
        // A new user with no videos and no releases gets both sections hidden.
        waitFor(() -> profile.findViewById(R.id.more_works).getVisibility() == View.GONE
                && profile.findViewById(R.id.layout_release).getVisibility() == View.GONE);
        assertEquals("粉丝 0", text(profile, R.id.tv_fans));
        assertEquals(0, releases(profile));

        // with no network the requests end the dialog
        try (AutoCloseable off = noNetwork()) {
            UserInforActivity offline = openMyProfile();
            waitForToast(offline.getString(R.string.request_error));
        }
        // After the offline requests fail, the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
