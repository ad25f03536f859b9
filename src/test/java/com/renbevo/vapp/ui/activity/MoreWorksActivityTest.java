/*
 * Checks paging on one user's works list. Thirteen uploads load as a first page of twelve, one
 * scroll brings only the thirteenth, and a further scroll adds nothing. Tapping a row starts the
 * player with the matching video, and tapping while logged out only toasts the login prompt.
 */
package com.renbevo.vapp.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.renbevo.vapp.R;
import com.renbevo.vapp.VideoAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MoreWorksActivityTest extends VideoAppTest {

    @Test
    public void allWorksOfAUserTwelveAPageWithoutRepeats() throws Exception {
        int owner = user("13600001301");
        for (int k = 0; k < 13; k++) video(owner, "work" + k, null, null);
        user("13600001302");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreWorksActivity.class).putExtra("persionId", "" + owner);
        MoreWorksActivity a = Robolectric.buildActivity(MoreWorksActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.video_recycler);
        waitFor(() -> rows(list) == 12);
        scrollToEnd(list);
        waitFor(() -> rows(list) == 13); // row 13 only: startRow 12, not 10
        scrollToEnd(list);
        // Lets pending frames run, so that a late or repeated page would already be on screen
        // before the count is checked.
        frames();
        assertEquals(13, rows(list));

        clickRow(list, 12); // the oldest
        Intent watch = shadowOf(a).getNextStartedActivity();
        JSONArray all = api("/video/getMyVideo", "persionid", owner).getJSONArray("result");
        // Index 12 of the server's list is the oldest upload, work0, which matches row 12. The url
        // is built from that upload's file path.
        assertEquals(all.getJSONObject(12).getIntValue("videoId"), watch.getIntExtra("videoId", 0));
        assertEquals("http://vapp.example/video/work0.mp4", watch.getStringExtra("url"));

        prefs().edit.clear().commit(); // logged out
        clickRow(list, 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
    }
}
