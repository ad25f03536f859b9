/*
 * Logs a user in, opens MainActivity's fourth tab and its invite row, then builds
 * InvitationActivity from the intent that click started and checks its title and its invited count
 * of 0.
 */
package com.renbevo.vapp.ui.activity;

import android.widget.TextView;

import com.renbevo.vapp.AppTest;
import com.renbevo.vapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InvitationActivityTest extends AppTest {

    @Test
    public void showsTheInvitationText() throws Exception {
        login("13700001001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.four));
        click(main.findViewById(R.id.layout_invite));
        // getNextStartedActivity hands over the intent the invite row's click started, so the
        // screen is built with the extras MainActivity put in it.
        InvitationActivity invite = Robolectric.buildActivity(InvitationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(invite.getString(R.string.invitation_courtesy), ((TextView) invite.findViewById(R.id.title)).getText().toString());
        assertEquals("成功邀请0人", ((TextView) invite.findViewById(R.id.tv_invite)).getText().toString());
    }
}
