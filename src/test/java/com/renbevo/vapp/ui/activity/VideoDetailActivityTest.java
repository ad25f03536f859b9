/*
 * Robolectric tests of the video detail screen, opened as the feed opens it, with a url and a
 * videoId extra. Each test seeds users, videos, comments, likes and balances through the backend
 * API and Backend.credit, then builds the activity. Results are checked both on screen and by
 * later API reads. Helpers open a video and wait for its comment count, read a comment row, create
 * a named user, read a balance and run the tip dialog. The user created or logged in last acts as
 * the viewer, so the order of user calls decides who does what in each test.
 */
package com.renbevo.vapp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.VideoAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoDetailActivityTest extends VideoAppTest {

    /** Opens a video as the feed does (url and videoId) and waits for its comments. */
    private static VideoDetailActivity open(int videoId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        intent.putExtra("url", "http://vapp.example/video/v" + videoId + ".mp4");
        intent.putExtra("videoId", videoId);
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        // A non-empty comment count label is the sign that loading has finished.
        waitFor(() -> text(activity, R.id.text_comment_count).length() > 0);
        return activity;
    }

    private static String comment(VideoDetailActivity a, int row) {
        ListView list = a.findViewById(R.id.list_comment);
        // The row view is built straight from the adapter, so the text can be read without the
        // list having laid out its children.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.comment_content)).getText().toString();
    }

    private static int owner(String phone, String nick) throws Exception {
        int pid = user(phone);
        api("/persion/updatePersion", "persionid", pid, "nikename", nick);
        return pid;
    }

    private static String balance(int pid) throws Exception {
        // The amount comes back as a two-decimal string such as "3.00".
        return api("/account/getAccount", "persionid", pid).getJSONObject("result").getString("amount");
    }

    @Test
    public void watchShowsTheOwnerTheCountsAndTheComments() throws Exception {
        int owner = owner("13600000901", "Alice");
        int v = video(owner, "watch", null, null);
        int bob = owner("13600000902", "Bob");
        api("/comment/addVideoComment", "persionid", bob, "videoid", "" + v, "content", "hello", "bypersionid", "");
        api("/video/addVideoPraise", "persionid", bob, "videoid", "" + v);
        // A third user is the viewer, so neither the owner nor the commenter is the one watching.
        user("13600000903");

        VideoDetailActivity a = open(v);
        assertEquals("Alice", text(a, R.id.text_nick));
        assertEquals("watch", text(a, R.id.videoName));
        assertEquals("1", text(a, R.id.text_count));
        assertEquals("1", text(a, R.id.like_count));
        // "+" means the viewer does not follow the owner yet.
        assertEquals("+", text(a, R.id.sample));
        assertEquals("评论(1)", text(a, R.id.text_comment_count));
        assertEquals("Bob : hello", comment(a, 0));
        // Each opening counts as a view, so the second opening raises the count from 1 to 2.
        assertEquals("2", text(open(v), R.id.text_count)); // every opening is a view
        click(a.findViewById(R.id.image_close));
        assertTrue(a.isFinishing());
    }

    @Test
    public void likeCountsOnce() throws Exception {
        int v = video(user("13600000911"), "like", null, null);
        int me = user("13600000912");
        VideoDetailActivity a = open(v);
        click(a.findViewById(R.id.layout_likes));
        waitFor(() -> text(a, R.id.like_count).equals("1"));
        // After one like the click listener is removed, so the count can't go above 1.
        assertFalse(a.findViewById(R.id.layout_likes).hasOnClickListeners());

        VideoDetailActivity again = open(v);
        assertEquals("1", text(again, R.id.like_count));
        assertFalse(again.findViewById(R.id.layout_likes).hasOnClickListeners());
        // The server also records the like only once.
        assertEquals(1, api("/video/getVideo", "persionid", me, "videoid", v).getJSONObject("result").getIntValue("likeCount"));
    }

    @Test
    public void commentAndReplyToAComment() throws Exception {
        int v = video(owner("13600000921", "Ann"), "comment", null, null);
        owner("13600000922", "Cid");
        VideoDetailActivity a = open(v);
        EditText edit = a.findViewById(R.id.edit_comment);
        edit.setText("nice one");
        click(a.findViewById(R.id.layout_send));
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.submit_success));
        waitFor(() -> text(a, R.id.text_comment_count).equals("评论(1)"));
        assertEquals("Cid : nice one", comment(a, 0));
        assertEquals("", edit.getText().toString());

        // Ann posts a reply through the API, and user() then makes Cid the viewer again.
        api("/comment/addVideoComment", "persionid", user("13600000921"), "videoid", "" + v, "content", "thanks", "bypersionid", "");
        user("13600000922");
        VideoDetailActivity b = open(v);
        ListView list = b.findViewById(R.id.list_comment);
        list.performItemClick(null, 0, 0); // Ann's "thanks", the newest
        // Tapping a comment turns the input's hint into a reply to that comment's author.
        assertEquals("回复 Ann:", ((EditText) b.findViewById(R.id.edit_comment)).getHint().toString());
        ((EditText) b.findViewById(R.id.edit_comment)).setText("you are welcome");
        click(b.findViewById(R.id.layout_send));
        // Three comments in all: Cid's, Ann's "thanks" and Cid's reply, which lists newest first.
        waitFor(() -> text(b, R.id.text_comment_count).equals("评论(3)"));
        assertEquals("Cid 回复 Ann : you are welcome", comment(b, 0));
    }

    @Test
    public void followAndUnfollowTheOwner() throws Exception {
        int owner = user("13600000931");
        int v = video(owner, "follow", null, null);
        int me = user("13600000932");
        VideoDetailActivity a = open(v);
        click(a.findViewById(R.id.layout_follow));
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.follow_success));
        assertEquals("-", text(a, R.id.sample));
        // Here isAtt reads "0" after following and "1" after unfollowing.
        assertEquals("0", api("/persion/getOtherPersion", "otherpersionid", "" + owner, "mypersionid", me)
                .getJSONObject("result").getString("isAtt"));

        VideoDetailActivity b = open(v);
        assertEquals("-", text(b, R.id.sample));
        click(b.findViewById(R.id.layout_follow));
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.unfollow_success));
        assertEquals("+", text(b, R.id.sample));
        assertEquals("1", api("/persion/getOtherPersion", "otherpersionid", "" + owner, "mypersionid", me)
                .getJSONObject("result").getString("isAtt"));
    }

    /** Picks an amount in the gift grid and confirms the payment. */
    private static void tip(VideoDetailActivity a, int position) throws Exception {
        click(a.findViewById(R.id.layout_reward));
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.red_grid);
        grid.performItemClick(null, position, position);
        // Idling the main looper shows the confirmation dialog that the grid click posts before
        // its button is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void tipFromTheBalance() throws Exception {
        int owner = user("13600000941");
        int v = video(owner, "tip", null, null);
        int me = user("13600000942");
        // Credits 8 to the viewer; a 5-yuan tip leaves 8 - 5 = 3.00 and gives the owner 5.00, and
        // a second 5-yuan tip against 3.00 is refused with the balance left unchanged.
        Backend.credit(me, "8");
        VideoDetailActivity a = open(v);
        tip(a, 2); // 5 yuan
        waitForToast("打赏成功!");
        assertEquals("3.00", balance(me));
        assertEquals("5.00", balance(owner));
        // A new opening shows the tip total "5".
        assertEquals("5", text(open(v), R.id.reward_money));

        tip(a, 2);
        waitForToast("账户余额不足，请充值!");
        assertEquals("3.00", balance(me));
    }

    @Test
    public void shareThroughWeChat() throws Exception {
        int v = video(user("13600000951"), "share", null, null);
        // Registers a WeChat activity for a plain-text ACTION_SEND, so the share can resolve to
        // that package.
        ResolveInfo wechat = new ResolveInfo();
        wechat.activityInfo = new android.content.pm.ActivityInfo();
        wechat.activityInfo.packageName = "com.tencent.mm";
        wechat.activityInfo.name = "com.tencent.mm.ui.tools.ShareImgUI";
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mm");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, wechat);

        VideoDetailActivity a = open(v);
        click(a.findViewById(R.id.layout_share));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_wechat_friends));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        Intent shared = shadowOf(a).getNextStartedActivity();
        assertEquals("com.tencent.mm", shared.getPackage());
        // The shared text carries the site link.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.site.example/"));

        click(a.findViewById(R.id.layout_share));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_qq_friends));
        // With no QQ activity registered, the share fails; the toast text keeps its leading space.
        assertEquals(" 分享失败", ShadowToast.getTextOfLatestToast()); // no QQ here
    }

    @Test
    public void reportTheOwnerFromTheMoreMenu() throws Exception {
        int owner = user("13600000961");
        int v = video(owner, "report", null, null);
        user("13600000962");
        VideoDetailActivity a = open(v);
        click(a.findViewById(R.id.image_ather));
        click(a.findViewById(R.id.layout_report));
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report screen gets the owner's id in the beinformer extra.
        assertEquals(owner, report.getIntExtra("beinformer", 0));
    }

    @Test
    public void blacklistTheOwnerAndTakeItBack() throws Exception {
        int owner = user("13600000971");
        int v = video(owner, "black", null, null);
        int me = user("13600000972");
        VideoDetailActivity a = open(v);
        click(a.findViewById(R.id.image_ather));
        click(a.findViewById(R.id.layout_blacklist));
        waitForToast("拉黑成功");
        // The owner is the first entry on the viewer's blacklist; the same menu item then takes
        // them off again.
        assertEquals(owner, api("/blacklist/getMyBlackList", "persionid", me).getJSONArray("result")
                .getJSONObject(0).getIntValue("persionId"));
        click(a.findViewById(R.id.image_ather));
        click(a.findViewById(R.id.layout_blacklist));
        waitForToast("移除成功!");
        assertEquals(0, api("/blacklist/getMyBlackList", "persionid", me).getJSONArray("result").size());
    }

    @Test
    public void refusalsAndLoginChecks() throws Exception {
        int me = user("13600000981");
        int mine = video(me, "mine", null, null);
        VideoDetailActivity own = open(mine);
        // On one's own video the more menu and the follow button are hidden, and tipping or
        // blacklisting oneself is refused with a toast.
        assertEquals(View.GONE, own.findViewById(R.id.image_ather).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.layout_follow).getVisibility());
        click(own.findViewById(R.id.layout_reward));
        assertEquals("自己不能给自己打赏哦", ShadowToast.getTextOfLatestToast());
        click(own.findViewById(R.id.layout_blacklist));
        assertEquals("不能拉黑自己哟", ShadowToast.getTextOfLatestToast());

        int v = video(user("13600000982"), "other", null, null);
        user("13600000981");
        VideoDetailActivity a = open(v);
        EditText edit = a.findViewById(R.id.edit_comment);
        edit.setText("x");
        edit.setText("");
        // Emptying the text removes the send listener; text of spaces alone restores it, but the
        // submission fails with submit_error.
        assertFalse(a.findViewById(R.id.layout_send).hasOnClickListeners()); // nothing to send
        edit.setText("   ");
        click(a.findViewById(R.id.layout_send));
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.submit_error));

        click(a.findViewById(R.id.image_header));
        // Tapping another owner's avatar opens their profile with flag "0".
        assertEquals("0", shadowOf(a).getNextStartedActivity().getStringExtra("flag"));
        try (AutoCloseable off = noNetwork()) { // the avatar is tapped while the detail has not come
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                    .putExtra("url", "http://vapp.example/video/v.mp4").putExtra("videoId", v);
            VideoDetailActivity early = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
            waitForToast(RuntimeEnvironment.getApplication().getString(R.string.request_error));
            early.findViewById(R.id.image_header).performClick();
            // With the detail never loaded, tapping the avatar starts nothing.
            assertNull(shadowOf(early).getNextStartedActivity());
        }

        // Clearing the prefs logs the viewer out, so like, follow and reward each show the
        // please-login toast.
        prefs().edit.clear().commit(); // logged out
        VideoDetailActivity out = open(v);
        click(out.findViewById(R.id.layout_likes));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
        click(out.findViewById(R.id.layout_follow));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
        // Resetting the toasts makes the next assertion see only the toast from the reward click.
        ShadowToast.reset();
        click(out.findViewById(R.id.layout_reward));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
        // The logged-out like click was not recorded on the server.
        assertEquals(0, api("/video/getVideo", "persionid", 0, "videoid", v).getJSONObject("result").getIntValue("likeCount"));

        // Built with no extras, the activity finishes at once.
        assertTrue(Robolectric.buildActivity(VideoDetailActivity.class).setup().get().isFinishing()); // no url
    }
}
