/*
 * Checks that EvaluateActivity refuses to submit a review that is empty or only spaces. Each
 * refusal shows the same prompt toast, and the screen stays open with no result set.
 */
package com.renbevo.vapp.ui.activity;

import android.content.Intent;
import android.widget.EditText;

import com.renbevo.vapp.AppTest;
import com.renbevo.vapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class EvaluateActivityTest extends AppTest {

    @Test
    public void asksForTheReviewText() throws Exception {
        Intent intent = new Intent().putExtra("avatar", "/image/1.jpg").putExtra("ordernum", "1").putExtra("persionid", "2");
        EvaluateActivity activity = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
        click(activity.findViewById(R.id.button_submit));
        waitForToast("请输入评价内容");
        ((EditText) activity.findViewById(R.id.edit_evaluate)).setText("   ");
        click(activity.findViewById(R.id.button_submit));
        // Counting two toasts proves the whitespace-only review raised a new prompt, rather than
        // the first prompt simply remaining the latest.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, shadowOf(activity).getResultCode());
    }
}
