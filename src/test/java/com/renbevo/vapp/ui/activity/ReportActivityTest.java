/*
 * Opens the report screen on the user id passed in the "beinformer" extra and types reasons of
 * different lengths. The submit button stays hidden below six characters, and the counter shows
 * the length over 200. A submit must show the success toast and close the screen, and a screen
 * opened without the extra closes at once.
 */
package com.renbevo.vapp.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.VideoAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReportActivityTest extends VideoAppTest {

    @Test
    public void reportAUserFromSixCharactersOn() throws Exception {
        int bad = user("13600001501");
        user("13600001502");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("beinformer", bad);
        ReportActivity a = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        EditText reason = a.findViewById(R.id.report_edit);
        View submit = a.findViewById(R.id.right_txt);
        reason.setText("spam!");
        // Five characters are one short of the minimum, so submit stays hidden.
        assertEquals(View.GONE, submit.getVisibility());
        assertEquals("5/200", ((TextView) a.findViewById(R.id.text_text_length)).getText().toString());
        reason.setText("spam!!");
        // The sixth character makes submit visible.
        assertEquals(View.VISIBLE, submit.getVisibility());
        click(submit);
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.report_success));
        assertTrue(a.isFinishing());

        assertTrue(Robolectric.buildActivity(ReportActivity.class).setup().get().isFinishing()); // nobody to report
    }
}
