/*
 * Robolectric test of the task center's "complete profile" task. The task is opened from the "me"
 * tab, starts EditDataActivity for a result, and shows as done once the profile is saved.
 * profileDone reads completion from the colour of R.id.text_perfect_info, which turns text_gray
 * when done. completeProfile walks the edit screen through avatar, nickname and city. Each
 * activity here is built separately, so every child result is handed back by hand with
 * receiveResult, pairing the intent that was started with the child's result code and data.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.renbevo.vapp.AppTest;
import com.renbevo.vapp.R;
import com.renbevo.vapp.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskCenterActivityTest extends AppTest {

    private static TaskCenterActivity openTasks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.four));
        click(main.findViewById(R.id.layout_task));
        return Robolectric.buildActivity(TaskCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static boolean profileDone(TaskCenterActivity tasks) {
        // Done is shown only by the gray text colour, compared against the colour resource.
        return ((TextView) tasks.findViewById(R.id.text_perfect_info)).getCurrentTextColor() == tasks.getResources().getColor(R.color.text_gray);
    }

    /** Picks an avatar, a nickname and a city in the edit screen, then saves. */
    private static void completeProfile(EditDataActivity edit) throws Exception {
        // Writes an 8x8 JPEG into the files directory so the picker can return a real image file.
        File photo = new File(edit.getFilesDir(), "task.jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        click(edit.findViewById(R.id.headImage));
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_avatar).performClick();
        // The picker intent is kept so its result can be delivered back to the edit screen against
        // the same request.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(com.lzy.imagepicker.ui.ImageGridActivity.class, pick).setup().get();
        // The picker in turn starts an activity for a result; answering that with RESULT_OK and
        // the photo's Uri lets the picker set its own result, which is then relayed to the edit
        // screen.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        shadowOf(edit).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        click(edit.findViewById(R.id.layout_nickname));
        Intent nickIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        EditNickActivity nick = Robolectric.buildActivity(EditNickActivity.class, nickIntent).setup().get();
        ((EditText) nick.findViewById(R.id.edittext)).setText("Tasker");
        click(nick.findViewById(R.id.right_txt));
        // Hands the nickname screen's result, set when right_txt was tapped, back to the edit
        // screen.
        shadowOf(edit).receiveResult(nickIntent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());

        click(edit.findViewById(R.id.lyout_city));
        ((WheelView) edit.findViewById(R.id.id_province)).setCurrentItem(1);
        click(edit.findViewById(R.id.tv_ok));
        click(edit.findViewById(R.id.right_keeps));
        // Saving is asynchronous, and the edit screen finishes once it completes.
        waitFor(edit::isFinishing);
    }

    @Test
    public void completingTheProfileMarksTheTaskDone() throws Exception {
        login("13700000801");
        TaskCenterActivity tasks = openTasks();
        assertFalse(profileDone(tasks));

        // backing out of the edit screen leaves the task open
        click(tasks.findViewById(R.id.layout_perfect));
        Intent intent = shadowOf(tasks).getNextStartedActivityForResult().intent;
        assertEquals(EditDataActivity.class.getName(), intent.getComponent().getClassName());
        // A cancelled result with no data leaves the task not done.
        shadowOf(tasks).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertFalse(profileDone(tasks));

        click(tasks.findViewById(R.id.layout_perfect));
        intent = shadowOf(tasks).getNextStartedActivityForResult().intent;
        EditDataActivity edit = Robolectric.buildActivity(EditDataActivity.class, intent).setup().get();
        completeProfile(edit);
        // Only the edit screen's result code is relayed, with null data, and the task is marked
        // done from that.
        shadowOf(tasks).receiveResult(intent, shadowOf(edit).getResultCode(), null);
        assertTrue(profileDone(tasks));

        TaskCenterActivity again = openTasks();
        assertTrue(profileDone(again));
        // A fresh task center reads the task as done, and the row then has no click listener, so
        // the task can't be started again.
        assertFalse(again.findViewById(R.id.layout_perfect).hasOnClickListeners());
    }
}
