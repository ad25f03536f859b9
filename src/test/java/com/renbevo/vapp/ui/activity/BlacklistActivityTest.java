/*
 * Drives the blacklist screen end to end against the backend. Eleven users are blocked through the
 * API. The screen is then reached from the main tab through settings, and the test checks paging,
 * row order, a successful removal and a failed one. Each screen is built by Robolectric from the
 * intent its predecessor started, so the clicks must run in the order shown.
 */
package com.renbevo.vapp.ui.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renbevo.vapp.AppTest;
import com.renbevo.vapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class BlacklistActivityTest extends AppTest {


    /** A user signed up on the backend (not in the app), by phone; returns the persionId. */
    private static int user(String phone) throws Exception {
        api("/sms/send", "phone", phone);
        // The code read from the backend is the one the preceding /sms/send produced, so these two
        // calls must stay in this order.
        return api("/login/login", "phone", phone, "code", Backend.lastCode(phone)).getJSONObject("result").getIntValue("persionId");
    }

    private static void layout(RecyclerView list) {
        // Measuring and laying out at 480 by 8000 pixels lets the list bind its rows, so
        // findViewHolderForAdapterPosition can return holders for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
    }

    @Test
    public void listsAndRemovesWhomIBlocked() throws Exception {
        login("13700000701");
        int me = prefs().getPid();
        // Eleven blocks, numbered 13700000710 (i = 0) to 13700000720 (i = 10). The screen first
        // shows 10 of them and reaches 11 only after a scroll, so a second load is needed.
        for (int i = 0; i < 11; i++) {
            int other = user("137000007" + (10 + i));
            api("/persion/updatePersion", "persionid", other, "nikename", "blocked" + i);
            assertEquals(0, api("/blacklist/addBlackList", "persionid", me, "bypersionid", other).getIntValue("result"));
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.four));
        click(main.findViewById(R.id.layout_setup));
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        click(setup.findViewById(R.id.layout_blacklist));
        BlacklistActivity black = Robolectric.buildActivity(BlacklistActivity.class, shadowOf(setup).getNextStartedActivity()).setup().get();
        RecyclerView list = black.findViewById(R.id.black_recycler);
        waitFor(() -> rows(list) == 10);

        layout(list);
        // Reporting the scroll as idle after the layout is what the test relies on to make the
        // screen load the next page, taking the count from 10 to 11.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> rows(list) == 11);
        layout(list);
        // newest first: the first row is the last one blocked
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("blocked10", ((TextView) first.findViewById(R.id.text_nickname)).getText().toString());

        first.performClick();
        // Clicking a row opens a confirmation dialog, and its positive button sends the removal.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("移除成功!");
        waitFor(() -> rows(list) == 10);
        // The backend itself must then hold ten entries, not just the list on screen.
        assertEquals(10, api("/blacklist/getMyBlackList", "persionid", me).getJSONArray("result").size());

        // a removal that fails ends its dialog
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The second removal is confirmed while noNetwork is in force, and the check after the
        // block expects its dialog dismissed rather than left showing.
        try (AutoCloseable off = noNetwork()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitForToast(black.getString(R.string.request_error));
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
