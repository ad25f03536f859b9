/*
 * Exercises FansActivity as both a follow list and a fan list against the backend, starting from
 * the user's own profile. The main test unfollows a user from that user's profile and passes
 * result codes back up the chain. Code 101 from the profile makes the list reload and set 102, and
 * 102 makes the own profile recount its follows. The second test covers the empty-list toasts and
 * a row tapped while logged out.
 */
package com.renbevo.vapp.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.VideoAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FansActivityTest extends VideoAppTest {

    private static int named(String phone, String nick) throws Exception {
        int pid = user(phone);
        // The nickname is set through the backend after sign-up, so rows can be told apart by
        // name.
        api("/persion/updatePersion", "persionid", pid, "nikename", nick);
        return pid;
    }

    @Test
    public void myFollowListAndFansAndUnfollowingFromAProfile() throws Exception {
        int ann = named("13600001201", "Ann21");
        int ben = named("13600001202", "Ben21");
        int fan = named("13600001203", "Fan21");
        int me = named("13600001204", "Me21");
        // Me follows Ann, then Ben, and Fan follows Me. The own profile should therefore count two
        // follows and one fan.
        api("/attention/addAtt", "persionid", me, "attpersionid", "" + ann);
        api("/attention/addAtt", "persionid", me, "attpersionid", "" + ben);
        api("/attention/addAtt", "persionid", fan, "attpersionid", "" + me);

        Intent own = new Intent(RuntimeEnvironment.getApplication(), UserInforActivity.class).putExtra("flag", "1");
        UserInforActivity profile = Robolectric.buildActivity(UserInforActivity.class, own).setup().get();
        TextView follows = profile.findViewById(R.id.tv_follow);
        // Waits for the backend's answer to replace the follow count text.
        waitFor(() -> follows.getText().toString().equals("关注 2"));
        click(follows);
        Intent followIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        FansActivity list = Robolectric.buildActivity(FansActivity.class, followIntent).setup().get();
        RecyclerView rows = list.findViewById(R.id.fans_recycler);
        waitFor(() -> rows(rows) == 2);
        // The expected order puts the later follow, Ben, first.
        assertEquals(Arrays.asList("Ben21", "Ann21"), texts(rows, R.id.text_nickname));

        clickRow(rows, 0);
        Intent benIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        UserInforActivity benProfile = Robolectric.buildActivity(UserInforActivity.class, benIntent).setup().get();
        // The follow button gets its listener only once Ben's profile has loaded, so clicking
        // earlier would do nothing.
        waitFor(() -> benProfile.findViewById(R.id.layout_follow).hasOnClickListeners());
        click(benProfile.findViewById(R.id.layout_follow));
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.unfollow_success));
        click(benProfile.findViewById(R.id.back));
        assertEquals(101, shadowOf(benProfile).getResultCode()); // the back button keeps it

        // Handing 101 back to the list makes it reload, leaving only Ann, and set 102 as its own
        // result.
        shadowOf(list).receiveResult(benIntent, 101, null);
        waitFor(() -> rows(rows) == 1);
        assertEquals(Collections.singletonList("Ann21"), texts(rows, R.id.text_nickname));
        assertEquals(102, shadowOf(list).getResultCode());
        // 102 in turn makes the own profile refresh the follow count until it ends in 1.
        shadowOf(profile).receiveResult(followIntent, 102, null);
        waitFor(() -> follows.getText().toString().endsWith("1"));

        click(profile.findViewById(R.id.tv_fans));
        FansActivity fans = Robolectric.buildActivity(FansActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        RecyclerView fanRows = fans.findViewById(R.id.fans_recycler);
        waitFor(() -> rows(fanRows) == 1);
        assertEquals(Collections.singletonList("Fan21"), texts(fanRows, R.id.text_nickname));
    }

    @Test
    public void emptyListsSayNoneYet() throws Exception {
        int me = user("13600001211");
        // Flag "1" lists whom the user follows and flag "2" lists the user's fans. For a new user
        // both lists are empty, and each shows its own toast instead.
        Intent follows = new Intent(RuntimeEnvironment.getApplication(), FansActivity.class)
                .putExtra("flag", "1").putExtra("persionId", "" + me);
        Robolectric.buildActivity(FansActivity.class, follows).setup();
        waitForToast("您还没有关注任何人");
        Intent fans = new Intent(RuntimeEnvironment.getApplication(), FansActivity.class)
                .putExtra("flag", "2").putExtra("persionId", "" + me);
        Robolectric.buildActivity(FansActivity.class, fans).setup();
        waitForToast("您还没有粉丝");

        int star = user("13600001212");
        api("/attention/addAtt", "persionid", me, "attpersionid", "" + star);
        prefs().edit.clear().commit(); // logged out
        // The list still loads from the persionId extra with no one logged in, but tapping a row
        // only asks for a login.
        FansActivity list = Robolectric.buildActivity(FansActivity.class, follows).setup().get();
        RecyclerView rows = list.findViewById(R.id.fans_recycler);
        waitFor(() -> rows(rows) == 1);
        clickRow(rows, 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
    }
}
