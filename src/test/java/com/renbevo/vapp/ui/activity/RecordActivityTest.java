/*
 * Drives video recording end to end. RecordActivity is started either from the feed's button or
 * from a reward's order button, hands off to the system video capture and, once a clip comes back,
 * opens ReleaseVideoActivity, whose publish tap uploads the clip. record runs first and returns
 * the finished recorder, whose started intents publish then reads. Results are checked on the
 * server: the stored path, the served bytes, the feed and the reward's entries. A cancelled
 * capture, a second entry to the same reward and the music list are covered too.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.duanqu.qupai.sdk.android.QupaiManager;
import com.renbevo.vapp.R;
import com.renbevo.vapp.VideoAppTest;
import com.renbevo.vapp.http.HttpApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordActivityTest extends VideoAppTest {

    /**
     * Fixed bytes, so that what the server serves after the upload can be compared with what was
     * recorded. At fifteen bytes it fits inside the single read done in served.
     */
    private static final byte[] CLIP = "a recorded clip".getBytes();

    /** Runs the recorder started by this intent; the capture answers with a clip file, or is cancelled (null). */
    private static RecordActivity record(Intent start, byte[] clip) throws Exception {
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, start).setup().get();
        Intent capture = shadowOf(record).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // The capture must be limited to 8; EXTRA_DURATION_LIMIT is given in seconds.
        assertEquals(8, capture.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        if (clip == null) {
            shadowOf(record).receiveResult(capture, Activity.RESULT_CANCELED, null);
        } else {
            // The result's data is a file uri to a real temp file holding the clip, so the upload
            // has bytes to read.
            File file = File.createTempFile("clip", ".mp4");
            Files.write(file.toPath(), clip);
            shadowOf(record).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        // The recorder must close itself whether the capture succeeded or was cancelled.
        assertTrue(record.isFinishing());
        return record;
    }

    /** Publishes on the release screen the recorder started; waits for the answer's toast. */
    private static ReleaseVideoActivity publish(RecordActivity record, String toast) throws Exception {
        Intent next = shadowOf(record).getNextStartedActivity();
        assertEquals(ReleaseVideoActivity.class.getName(), next.getComponent().getClassName());
        ReleaseVideoActivity release = Robolectric.buildActivity(ReleaseVideoActivity.class, next).setup().get();
        // Waits until the release screen has its gallery view and has not closed itself, and only
        // then taps publish.
        waitFor(() -> release.findViewById(R.id.gallery_user_manuals) != null && !release.isFinishing());
        click(release.findViewById(R.id.right_txt));
        waitForToast(toast);
        return release;
    }

    private static byte[] served(String path) throws Exception {
        try (InputStream in = new URL(HttpApi.fullUrl() + path).openStream()) {
            byte[] buf = new byte[1024];
            // Keeps only the bytes that one read returns, at most 1024, which covers the short
            // clips these tests upload.
            return Arrays.copyOf(buf, in.read(buf));
        }
    }

    @Test
    public void recordAndPostAVideoFromTheFeed() throws Exception {
        int me = user("13600001001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment video = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout_main);
        click(video.getView().findViewById(R.id.fab));
        Intent start = shadowOf(main).getNextStartedActivity();
        // The feed starts the recorder with type 1; a reward's order button uses type 2 below.
        assertEquals(1, start.getIntExtra("type", 0));

        ReleaseVideoActivity release = publish(record(start, CLIP), RuntimeEnvironment.getApplication().getString(R.string.release_success));
        assertTrue(release.isFinishing());
        JSONArray mine = api("/video/getMyVideo", "persionid", me).getJSONArray("result");
        assertEquals(1, mine.size());
        String path = mine.getJSONObject(0).getString("path");
        assertTrue(path.startsWith("/video/") && path.endsWith(".mp4"));
        assertArrayEquals(CLIP, served(path));
        // The upload must also appear in the feed list requested with type 2.
        assertTrue(api("/video/getFindVideo", "type", 2).toJSONString().contains(path)); // in the feed
    }

    @Test
    public void recordAnEntryOfAReward() throws Exception {
        int owner = RewardData.user("13600001011", "Boss");
        // The deadline is one day ahead (86400000 ms). nanoTime makes the title differ on each
        // run.
        int reward = RewardData.reward(owner, "dance " + System.nanoTime(), "50", System.currentTimeMillis() + 86400000L);
        int me = user("13600001012");
        RewardDetailActivity detail = Robolectric.buildActivity(RewardDetailActivity.class, RewardData.detail(reward, false)).setup().get();
        waitFor(() -> detail.findViewById(R.id.place_order).hasOnClickListeners());
        click(detail.findViewById(R.id.place_order));
        Intent start = shadowOf(detail).getNextStartedActivity();
        assertEquals(2, start.getIntExtra("type", 0));

        publish(record(start, CLIP), RuntimeEnvironment.getApplication().getString(R.string.release_success));
        JSONArray all = api("/reward/getRewardDetails", "flag", 1, "rewardid", "" + reward, "persionid", "" + me).getJSONArray("result");
        assertEquals(1, all.size());
        // getIsRelease answers 1 once this user has an entry for the reward.
        assertEquals(1, api("/reward/getIsRelease", "rewardid", "" + reward, "persionid", "" + me).getIntValue("result"));
        assertTrue(api("/video/getFindVideo", "type", 2).toJSONString().contains(all.getJSONObject(0).getString("path")));
    }

    @Test
    public void cancelledCaptureAndASecondEntryAndMusic() throws Exception {
        user("13600001021");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class).putExtra("type", 1);
        RecordActivity cancelled = record(start, null);
        // Drains every remaining started intent. Each one must be implicit, so no release screen
        // was opened after the cancel.
        for (Intent i; (i = shadowOf(cancelled).getNextStartedActivity()) != null; ) {
            assertNull(i.getComponent()); // only the capture, no release screen
        }

        int owner = RewardData.user("13600001022", "Host");
        int reward = RewardData.reward(owner, "sing " + System.nanoTime(), "20", System.currentTimeMillis() + 86400000L);
        int me = user("13600001023");
        // The user already has an entry, so this recording is a second one. The server refuses it,
        // the release screen stays open and the entry count stays at one.
        RewardData.entry(me, reward, "first");
        Intent again = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class)
                .putExtra("type", 2).putExtra("rewardId", "" + reward);
        ReleaseVideoActivity release = publish(record(again, CLIP), RuntimeEnvironment.getApplication().getString(R.string.release_error));
        assertTrue(!release.isFinishing());
        assertEquals(1, api("/reward/getRewardDetails", "flag", 1, "rewardid", "" + reward).getJSONArray("result").size());

        MoreMusicActivity music = Robolectric.buildActivity(MoreMusicActivity.class).setup().get();
        click(music.findViewById(R.id.addMoreMusic));
        // Tapping add-more-music must leave seven tracks in the recorder service's music list.
        assertEquals(7, QupaiManager.getQupaiService(music).getMusic().size());
    }
}
