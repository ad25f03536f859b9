/*
 * Tests the profile editor reached from the "me" tab through the user profile screen. A new avatar
 * is picked through the image picker, a nickname is typed in EditNickActivity and returned as an
 * activity result, and sex, age and city are chosen on wheels. A save is checked through its
 * toast, result code 104, the stored prefs and the uploaded avatar bytes, and profile screens
 * opened afterward must show the new values. Other cases cover the save guards, a failed upload
 * and a save with no network. openEditor keeps the profile screen in a field so the main test can
 * hand the editor's result back to it.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.renbevo.vapp.AppTest;
import com.renbevo.vapp.R;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditDataActivityTest extends AppTest {

    /**
     * Set by openEditor. editsMyProfileWithANewAvatar later delivers the editor's result code to
     * this screen.
     */
    private UserInforActivity profile;

    /** The edit screen as my profile opens it (from the "me" tab). */
    private EditDataActivity openEditor() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.four));
        click(main.findViewById(R.id.layout_information));
        profile = Robolectric.buildActivity(UserInforActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The profile's right title text starts the editor, and the assertion below catches a
        // click that opens some other screen.
        click(profile.findViewById(R.id.right_txt));
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(EditDataActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EditDataActivity.class, intent).setup().get();
    }

    /** Types into EditNickActivity as the caller opened it and saves. */
    private static EditNickActivity editNick(Activity caller, String input) throws Exception {
        // peek leaves the started intent queued. editNick can therefore run again on the same
        // start, as editBranches does after the refused blank name, and returnNick removes the
        // intent when it delivers the result.
        Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
        assertEquals(EditNickActivity.class.getName(), intent.getComponent().getClassName());
        EditNickActivity nick = Robolectric.buildActivity(EditNickActivity.class, intent).setup().get();
        ((EditText) nick.findViewById(R.id.edittext)).setText(input);
        click(nick.findViewById(R.id.right_txt));
        return nick;
    }

    private static void returnNick(Activity caller, EditNickActivity nick) {
        // Delivers the editor's result code and intent to the caller against the intent the caller
        // started, taking that intent off the queue.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
    }

    /** Opens a wheel row, turns the first wheel (and the city wheel) to the given items, confirms. */
    private static void pick(EditDataActivity edit, int row, int item, int cityItem) throws Exception {
        // Every row is picked on the same province and city wheels, whichever row was opened. The
        // sex and age calls pass 0 for the city item.
        click(edit.findViewById(row));
        ((WheelView) edit.findViewById(R.id.id_province)).setCurrentItem(item);
        ((WheelView) edit.findViewById(R.id.id_city)).setCurrentItem(cityItem);
        click(edit.findViewById(R.id.tv_ok));
    }

    /** Picks a new photo as the avatar through the image picker; returns the photo. */
    private static File pickAvatar(EditDataActivity edit) throws Exception {
        // A real 16 by 16 JPEG on disk, so the upload can later be compared byte for byte with
        // what the server returns.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.jpg");
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        click(edit.findViewById(R.id.headImage));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // upload_avatar in the avatar dialog starts the picker for a result.
        dialog.findViewById(R.id.upload_avatar).performClick();
        Intent pickIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), pickIntent.getComponent().getClassName());
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, pickIntent).setup().get();
        // The picker's own started activity is answered with the photo's file URI. The picker's
        // resulting code and intent are then handed to the editor as the picker's return.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        shadowOf(edit).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return photo;
    }

    @Test
    public void editsMyProfileWithANewAvatar() throws Exception {
        login("13700000501");
        EditDataActivity edit = openEditor();

        File photo = pickAvatar(edit);
        click(edit.findViewById(R.id.layout_nickname));
        returnNick(edit, editNick(edit, "Alice"));
        // Expected results of the picks: sex item 0 shows 男 and stores 1, age item 2 shows 20岁 and
        // stores 20, and province 2 with city 1 shows 唐山.
        pick(edit, R.id.layout_sex, 0, 0);
        pick(edit, R.id.layout_age, 2, 0);
        pick(edit, R.id.lyout_city, 2, 1);
        assertEquals("Alice", text(edit, R.id.nickname));
        assertEquals("男", text(edit, R.id.tv_sex));
        assertEquals("20岁", text(edit, R.id.tv_age));
        assertEquals("唐山", text(edit, R.id.tv_city));

        // The editor finishes only after the save completes, so the test waits for isFinishing
        // before reading the toast, the result code and the prefs.
        click(edit.findViewById(R.id.right_keeps));
        waitFor(edit::isFinishing);
        assertEquals("修改资料成功", ShadowToast.getTextOfLatestToast());
        assertEquals(104, shadowOf(edit).getResultCode());
        assertEquals("Alice", prefs().getNickName());
        assertEquals(1, prefs().getSex());
        assertEquals(20, prefs().getAge());
        assertEquals("唐山", prefs().getCity());
        assertTrue(prefs().getAvatar().startsWith("/avatar/"));
        // The stored avatar is a path on the server. Fetched from the base URL, it must return
        // exactly the bytes written to photo.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), get(HttpApi.fullUrl() + prefs().getAvatar()));

        // Result 104 reaching the profile screen makes it show the new name and age. The age
        // appears there as the bare number.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, 104, null);
        assertEquals("Alice", text(profile, R.id.tv_nickname));
        assertEquals("20", text(profile, R.id.tv_age));
        // A newly opened own profile (flag "1") must also show the new nickname once its data
        // arrives.
        UserInforActivity again = Robolectric.buildActivity(UserInforActivity.class, new Intent().putExtra("flag", "1")).setup().get();
        waitFor(() -> text(again, R.id.tv_nickname).equals("Alice"));
    }

    @Test
    public void picksACity() throws Exception {
        login("13700000502");
        EditDataActivity edit = openEditor();
        click(edit.findViewById(R.id.lyout_city));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.layout_pick).getVisibility());
        WheelView province = edit.findViewById(R.id.id_province);
        WheelView city = edit.findViewById(R.id.id_city);
        assertEquals(View.VISIBLE, city.getVisibility());
        province.setCurrentItem(3);
        city.setCurrentItem(2);
        click(edit.findViewById(R.id.tv_ok));
        assertEquals("阳泉", text(edit, R.id.tv_city));
        assertEquals(View.GONE, edit.findViewById(R.id.layout_pick).getVisibility());
    }

    @Test
    public void editBranches() throws Exception {
        login("13700000503");
        EditDataActivity edit = openEditor();
        // the first save wants a nickname, and keeps wanting it
        click(edit.findViewById(R.id.right_keeps));
        assertEquals("请先确保资料全部完善后再保存", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(edit.findViewById(R.id.right_keeps));
        assertEquals("请先确保资料全部完善后再保存", ShadowToast.getTextOfLatestToast());

        // an empty nickname is refused
        click(edit.findViewById(R.id.layout_nickname));
        // Two spaces count as empty: the editor toasts please_edit_nickname and stays open.
        EditNickActivity nick = editNick(edit, "  ");
        assertEquals(edit.getString(R.string.please_edit_nickname), ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());

        // the city's placeholder is no city
        returnNick(edit, editNick(edit, "Bob"));
        // With the nickname set, the save is still refused, because the city row holds only its
        // placeholder.
        ShadowToast.reset();
        click(edit.findViewById(R.id.right_keeps));
        assertEquals("请先确保资料全部完善后再保存", ShadowToast.getTextOfLatestToast());

        // an avatar that cannot be uploaded fails the save and leaves the screen open
        pick(edit, R.id.lyout_city, 0, 0);
        // Deleting the picked photo after choosing it makes the avatar upload fail. The save then
        // toasts a failure and the editor stays open.
        assertTrue(pickAvatar(edit).delete());
        click(edit.findViewById(R.id.right_keeps));
        waitForToast("修改资料失败");
        assertFalse(edit.isFinishing());

        // with no network the key request fails and ends the dialog
        try (AutoCloseable off = noNetwork()) {
            // Here upload_error is expected rather than the failed-save toast, and after the block
            // the latest dialog must not be showing.
            click(edit.findViewById(R.id.right_keeps));
            waitForToast(edit.getString(R.string.upload_error));
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a save without a new avatar stores the rest
        edit = openEditor();
        // A new editor has no picked avatar, so this save stores only the nickname and the city.
        // City wheel items 0 and 0 give 北京.
        click(edit.findViewById(R.id.layout_nickname));
        returnNick(edit, editNick(edit, "Bob"));
        pick(edit, R.id.lyout_city, 0, 0);
        click(edit.findViewById(R.id.right_keeps));
        waitFor(edit::isFinishing);
        assertEquals(104, shadowOf(edit).getResultCode());
        assertEquals("Bob", prefs().getNickName());
        assertEquals("北京", prefs().getCity());
        assertEquals("", prefs().getAvatar());
    }
}
