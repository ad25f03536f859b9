/*
 * Tests identity verification. Settings, reached from the "me" tab, opens IDAuthenticatActivity,
 * whose name and ID number are entered through EditNickActivity and whose two photos come from the
 * camera and the gallery. A good submission returns 105, and settings then shows the review status
 * and loses the row's click listener, both at once and when opened again from the backend. The
 * second test walks the submit guards in the order the screen checks them: name, ID number, front
 * photo, back photo.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;

import com.renbevo.vapp.AppTest;
import com.renbevo.vapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IDAuthenticatActivityTest extends AppTest {

    /**
     * An ID number the screen accepts, used wherever a valid one is needed.
     */
    private static final String ID = "11010819920917008X";

    /** Settings as the "me" tab opens it, once its getpersion answer arrived. */
    private static SetupActivity openSettings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.four));
        click(main.findViewById(R.id.layout_setup));
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Settings counts as ready once the row has a click listener or the status is no longer
        // 未认证. A user already under review never gets the listener, so the status is the other
        // sign.
        waitFor(() -> setup.findViewById(R.id.layout_id_authenticat).hasOnClickListeners()
                || !"未认证".equals(text(setup, R.id.text_status)));
        return setup;
    }

    /** Fills one field through EditNickActivity (flag "1" name, "2" ID number); returns the editor. */
    private static EditNickActivity field(IDAuthenticatActivity id, int row, String input, boolean returns) throws Exception {
        click(id.findViewById(row));
        // The row starts EditNickActivity for a result, and the flag in that intent chooses which
        // field it edits.
        Intent intent = shadowOf(id).getNextStartedActivityForResult().intent;
        EditNickActivity nick = Robolectric.buildActivity(EditNickActivity.class, intent).setup().get();
        EditText edit = nick.findViewById(R.id.edittext);
        if (row != R.id.layout_idcard) edit.setText(input); // a name comes from an input method
        else for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(input.toCharArray())) {
            edit.dispatchKeyEvent(key); // an ID number is typed
        }
        click(nick.findViewById(R.id.right_txt));
        // returns is false for input the editor should refuse. The result is then not delivered,
        // and the caller checks that the editor is still open.
        if (returns) {
            shadowOf(id).receiveResult(intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        }
        return nick;
    }

    /** A photo taken with the camera. */
    private static void takePhoto(IDAuthenticatActivity id, int image) throws Exception {
        click(id.findViewById(image));
        ShadowDialog.getLatestDialog().findViewById(R.id.text_photograph).performClick();
        Intent intent = shadowOf(id).getNextStartedActivityForResult().intent;
        // The camera intent names its output file in EXTRA_OUTPUT. The test creates that file,
        // with its directories, before reporting RESULT_OK with no data, as a camera does when it
        // writes to that output.
        File photo = new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        photo.createNewFile();
        shadowOf(id).receiveResult(intent, Activity.RESULT_OK, null);
    }

    /** A photo picked in the gallery: an image of the media store. */
    private static void pickPhoto(IDAuthenticatActivity id, int image, String name) throws Exception {
        click(id.findViewById(image));
        ShadowDialog.getLatestDialog().findViewById(R.id.text_album).performClick();
        Intent intent = shadowOf(id).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, intent.getAction());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting the entry yields a media store content URI, which is returned as the picked
        // item's data.
        Uri item = id.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        shadowOf(id).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(item));
    }

    @Test
    public void verifiesMyIdentity() throws Exception {
        login("13700000601");
        SetupActivity setup = openSettings();
        assertEquals("未认证", text(setup, R.id.text_status));
        click(setup.findViewById(R.id.layout_id_authenticat));
        Intent intent = shadowOf(setup).getNextStartedActivityForResult().intent;
        assertEquals(IDAuthenticatActivity.class.getName(), intent.getComponent().getClassName());
        IDAuthenticatActivity id = Robolectric.buildActivity(IDAuthenticatActivity.class, intent).setup().get();

        field(id, R.id.layout_name, "张三", true);
        field(id, R.id.layout_idcard, ID, true);
        takePhoto(id, R.id.image_front);
        pickPhoto(id, R.id.image_side, "back.jpg");
        assertEquals("张三", text(id, R.id.text_name));
        assertEquals(ID, text(id, R.id.text_idcard));

        // Submit succeeds only with both fields and both photos set. It then toasts, sets 105 and
        // finishes.
        click(id.findViewById(R.id.button_submit));
        waitForToast("提交成功");
        assertEquals(105, shadowOf(id).getResultCode());
        assertTrue(id.isFinishing());
        // Delivering 105 to settings changes the status to 认证中 and removes the row's listener, so
        // a second application cannot be started.
        shadowOf(setup).receiveResult(intent, 105, null);
        assertEquals("认证中", text(setup, R.id.text_status));
        assertFalse(setup.findViewById(R.id.layout_id_authenticat).hasOnClickListeners());

        // the backend keeps it: settings opened again shows the review and no way to apply again
        SetupActivity again = openSettings();
        // Opened again, settings reads the status from the backend and still offers no way to
        // apply.
        assertEquals("认证中", text(again, R.id.text_status));
        assertFalse(again.findViewById(R.id.layout_id_authenticat).hasOnClickListeners());
    }

    @Test
    public void refusesMissingFieldsAndWrongIdNumbers() throws Exception {
        login("13700000602");
        // Built without an intent straight after login, so the form starts empty and the first
        // submit fails on the name.
        IDAuthenticatActivity id = Robolectric.buildActivity(IDAuthenticatActivity.class).setup().get();
        click(id.findViewById(R.id.button_submit));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        // An empty name is refused inside the editor, which toasts and stays open, and nothing is
        // returned.
        assertFalse(field(id, R.id.layout_name, "", false).isFinishing());
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        field(id, R.id.layout_name, "李四", true);
        click(id.findViewById(R.id.button_submit));
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());

        // An empty ID number gets its own toast, and the editor stays open.
        assertFalse(field(id, R.id.layout_idcard, "", false).isFinishing());
        assertEquals("请身份证号", ShadowToast.getTextOfLatestToast());
        // A number the screen does not accept also keeps the editor open, this time with the
        // incorrect-number toast.
        assertFalse(field(id, R.id.layout_idcard, "110105199003071238", false).isFinishing());
        assertEquals("身份证号码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        field(id, R.id.layout_idcard, ID, true);
        click(id.findViewById(R.id.button_submit));
        assertEquals("请上传身份证正面", ShadowToast.getTextOfLatestToast());

        // With the front photo taken, the next refusal asks for the back one.
        takePhoto(id, R.id.image_front);
        click(id.findViewById(R.id.button_submit));
        assertEquals("请上传身份证反面", ShadowToast.getTextOfLatestToast());
    }
}
