/*
 * Exercises posting a rent offer or an invitation on ReleaseActivity and paying for an invitation
 * on PaymentActivity. Each test opens the posting screen through the main screen's market tab and
 * fills it with the helpers: camera or the Gallery provider for the photo, pick for the wheel
 * pickers and explain for the text written in EditActivity. It then taps the title bar's right
 * text to post. A rent offer posts straight away. An invitation is followed by PaymentActivity,
 * where the payment library's answer is fed back first and the balance then pays. The last test
 * walks the missing-field messages in order and then tries a payment that the balance cannot
 * cover. photo is static state read by Gallery, so it must be set before the provider is queried.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renbevo.vapp.AppTest;
import com.renbevo.vapp.R;
import com.renbevo.vapp.wheel.WheelView;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting a rent offer or an invitation (ReleaseActivity) and paying for the invitation (PaymentActivity). */
public class ReleaseActivityTest extends AppTest {

    /**
     * The image file that Gallery reports. The invitation test sets it before the album pick, and
     * every query reads it.
     */
    private static File photo;

    /** The gallery: answers the picked image's file path in the _data column. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, projection and selection, so any media uri resolves to one row whose
         * _data column holds photo's absolute path. The screen takes the file path from that row.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{photo.getAbsolutePath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports a JPEG type.
            return "image/jpeg";
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Creates the parent folders first and then a four-byte file, so the path the screen was given
     * exists and is not empty.
     */
    private static void write(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
    }

    /** The posting screen from the market's button, once the skills and the reward range have arrived. */
    private static ReleaseActivity open(String phone) throws Exception {
        login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab two and then its floating button start ReleaseActivity. The started intent is used,
        // so the launch route is covered as well.
        click(main.findViewById(R.id.two));
        click(main.findViewById(R.id.fab));
        ReleaseActivity activity = Robolectric.buildActivity(ReleaseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Right after setup, the latest dialog is the one shown while the skills and the reward
        // range load. The screen is returned only once that dialog has closed.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        return activity;
    }

    /** Opens a picker row, turns the wheel(s) to the items and confirms. */
    private static void pick(Activity a, int row, int item, int... second) throws Exception {
        // Every picker reuses the same two wheels, id_province and id_city. The second index is
        // set only when given, which the two-level skill picker needs.
        click(a.findViewById(row));
        ((WheelView) a.findViewById(R.id.id_province)).setCurrentItem(item);
        if (second.length > 0) ((WheelView) a.findViewById(R.id.id_city)).setCurrentItem(second[0]);
        click(a.findViewById(R.id.tv_ok));
    }

    /** Takes a photo with the camera. */
    private static void camera(ReleaseActivity a) throws Exception {
        click(a.findViewById(R.id.add_picture));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.text_photograph));
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera result carries no data, so the screen must read the image from the
        // EXTRA_OUTPUT file it asked for. That file is written before the result is delivered.
        write(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** Writes the explanation in EditActivity. */
    private static void explain(ReleaseActivity a, String text) throws Exception {
        click(a.findViewById(R.id.layout_explain));
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edit_view)).setText(text);
        click(editor.findViewById(R.id.right_txt));
        // EditActivity's own result code and intent are handed back unchanged, as if it had
        // returned to ReleaseActivity.
        shadowOf(a).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void postsARentOfferOfAnOfflineSkill() throws Exception {
        ReleaseActivity activity = open("13730000001");
        camera(activity);
        assertEquals("出租", text(activity, R.id.text_type));
        // The first wheel picks the category and the second picks the skill, so 1, 2 is the third
        // skill of the offline group. A rent offer then hides the address row.
        pick(activity, R.id.layout_skill, 1, 2);
        assertEquals("线下 健身陪练", text(activity, R.id.text_skill));
        assertEquals(View.GONE, activity.findViewById(R.id.release_address).getVisibility());
        // Price index 2 shows 40 per hour for this skill but 30 for the skill picked in the
        // invitation test, so the price list follows the chosen skill.
        pick(activity, R.id.layout_price, 2);
        assertEquals("40/小时", text(activity, R.id.text_price));
        explain(activity, "私教五年");
        assertEquals("私教五年", text(activity, R.id.text_explain));
        // The first post runs without network and must fail. Posting again after the block closes
        // succeeds, so a failed upload leaves the filled form in place.
        try (AutoCloseable off = noNetwork()) { // no storage key: the dialog closes and says so
            click(activity.findViewById(R.id.right_txt));
            waitForToast(activity.getString(R.string.upload_error));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        click(activity.findViewById(R.id.right_txt));
        waitForToast(activity.getString(R.string.release_success));
        assertTrue(activity.isFinishing());

        JSONArray mine = (JSONArray) call("/rent/getMyRelease", "persionid", prefs().getPid());
        assertEquals(1, mine.size());
        JSONObject offer = mine.getJSONObject(0);
        // A rent offer is stored with flag 1, the unit of the chosen price and its cost of 40.
        assertEquals("健身陪练 40 小时 1", offer.getString("skillname") + " " + offer.get("cost") + " " + offer.get("unit") + " "
                + offer.get("flag"));
        // getRent reads the posted record back through the rentId found in the list.
        JSONObject shown = (JSONObject) call("/rent/getRent", "rentid", offer.get("rentId"));
        assertEquals("私教五年", shown.getString("details"));
    }

    @Test
    public void postsAnInvitationAndPaysItFromTheBalance() throws Exception {
        ReleaseActivity activity = open("13730000002");
        // The account gets 300 before paying. The invitation costs 100, which leaves 200.00.
        Backend.credit(prefs().getPid(), "300");
        photo = new File(activity.getFilesDir(), "gallery/j31.jpg");
        write(photo);
        // Registers Gallery under the media authority, so the album pick resolves through it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        click(activity.findViewById(R.id.add_picture));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.text_album));
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Gallery ignores the uri, so the media id here could be any value.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

        // Type index 1 switches the form to an invitation, which shows the duration row.
        pick(activity, R.id.release_type, 1);
        assertEquals("邀约", text(activity, R.id.text_type));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_whenlong).getVisibility());
        pick(activity, R.id.layout_skill, 1, 0);
        assertEquals("线下 陪逛街", text(activity, R.id.text_skill));
        pick(activity, R.id.layout_price, 2);
        pick(activity, R.id.layout_whenlong, 2);
        pick(activity, R.id.layout_sex, 1);
        // Reward wheel index 9 gives a reward of 10, as the joined texts below confirm.
        pick(activity, R.id.layout_a_reward, 9);
        assertEquals("30/小时 3小时 女 10", text(activity, R.id.text_price) + " " + text(activity, R.id.text_whenlong) + " "
                + text(activity, R.id.text_sex) + " " + text(activity, R.id.text_reward));
        click(activity.findViewById(R.id.release_address));
        Intent map = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The map screen's answer arrives with result code 50 and the address, lat and long
        // extras; the address must then show in its row.
        shadowOf(activity).receiveResult(map, 50, new Intent().putExtra("address", "人民广场").putExtra("lat", 31.23).putExtra("long", 121.47));
        assertEquals("人民广场", text(activity, R.id.text_address));
        click(activity.findViewById(R.id.right_txt));
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.release_success), ShadowToast.getTextOfLatestToast());
        // Other screens may have been started before PaymentActivity, so the loop skips them until
        // it reaches the payment intent.
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(PaymentActivity.class.getName()));

        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
        // Worked total: 30 per hour for 3 hours is 90, plus the reward of 10, gives 100.
        assertEquals("线下 陪逛街|30/小时|3小时|90元|10|100", text(payment, R.id.text_skillname) + "|" + text(payment, R.id.text_price) + "|"
                + text(payment, R.id.text_whenlong) + "|" + text(payment, R.id.text_commission) + "|"
                + text(payment, R.id.text_moneyreward) + "|" + text(payment, R.id.text_total));
        // WeChat: the Ping++ stand-in answers unpaid
        click(payment.findViewById(R.id.right_txt));
        click(payRow(R.id.layout_weixin));
        // the newest start comes first; earlier screens' starts stay listed
        waitFor(() -> shadowOf(payment).peekNextStartedActivityForResult() != null
                && shadowOf(payment).peekNextStartedActivityForResult().requestCode == Pingpp.REQUEST_CODE_PAYMENT);
        // Takes the payment request found above off the list and runs it through the payment
        // library's own activity, which is only created. Its result code and intent are then
        // delivered to PaymentActivity, which must toast that the payment was cancelled.
        Intent charge = shadowOf(payment).getNextStartedActivityForResult().intent;
        com.pingplusplus.android.PaymentActivity pingpp = Robolectric.buildActivity(com.pingplusplus.android.PaymentActivity.class, charge)
                .create().get();
        shadowOf(payment).receiveResult(charge, shadowOf(pingpp).getResultCode(), shadowOf(pingpp).getResultIntent());
        waitForToast("取消支付");
        // the balance pays it
        click(payment.findViewById(R.id.right_txt));
        // The pay sheet opened again shows the 300 credited above in its balance row.
        assertEquals("(余额300.00元)", ((TextView) payRow(R.id.tv_balance)).getText().toString());
        payFromBalance();
        waitForToast("支付成功");
        assertTrue(payment.isFinishing());
        // 300 minus the total of 100 leaves 200.00 on the account.
        assertEquals("200.00", ((JSONObject) call("/account/getAccount", "persionid", prefs().getPid())).getString("amount"));
        JSONObject posted = ((JSONArray) call("/rent/getMyRelease", "persionid", prefs().getPid())).getJSONObject(0);
        // An invitation is stored with flag 2, where the rent offer had flag 1.
        assertEquals("2 陪逛街 30", posted.getString("flag") + " " + posted.getString("skillname") + " " + posted.get("cost"));
    }

    @Test
    public void saysWhatIsMissingAndWhenTheBalanceIsTooLow() throws Exception {
        ReleaseActivity activity = open("13730000003");
        // One message is expected per tap, in this order. Each step fills the field whose message
        // came last, so the next tap names the next missing one; step 0 has nothing filled and
        // expects select_photos.
        String[] expected = {"select_photos", "select_skill", "select_unitprice", "select_whenlong", "select_sex", "select_address"};
        for (int step = 0; step < expected.length; step++) {
            if (step == 1) camera(activity);
            if (step == 2) {
                pick(activity, R.id.release_type, 1);
                pick(activity, R.id.layout_skill, 0, 1);
                assertEquals("线上 语音聊天", text(activity, R.id.text_skill));
            }
            if (step == 3) pick(activity, R.id.layout_price, 3);
            if (step == 4) pick(activity, R.id.layout_whenlong, 0);
            // Before the final tap an offline skill is chosen and the price is picked again after
            // that change. With everything else filled, the address is the only field left.
            if (step == 5) {
                pick(activity, R.id.layout_sex, 0);
                pick(activity, R.id.layout_skill, 1, 1);
                assertEquals("线下 摄影跟拍", text(activity, R.id.text_skill));
                pick(activity, R.id.layout_price, 0);
            }
            click(activity.findViewById(R.id.right_txt));
            // Resolves each name to its string id at run time and compares that string with the
            // latest toast.
            int id = activity.getResources().getIdentifier(expected[step], "string", activity.getPackageName());
            assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
        }

        // Creates an order directly on the server for 10 × 1 with no reward. Its number goes to
        // PaymentActivity together with the same figures.
        String no = (String) call("/inviteOrder/addInviteOrder", "persionid", prefs().getPid(), "skillid", 1, "path", "/image/j31.jpg",
                "cost", "10", "count", "1", "sex", 1);
        Intent intent = new Intent().putExtra("skill", "线上 游戏陪玩").putExtra("price", "10/小时").putExtra("whenlong", "1小时")
                .putExtra("unitprice", 10).putExtra("count", 1).putExtra("reward", 0).putExtra("explain", "").putExtra("orderno", no);
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        click(payment.findViewById(R.id.right_txt));
        // No credit was added for this user, so choosing the balance must toast that it is too
        // low.
        click(payRow(R.id.layout_balance));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    }
}
