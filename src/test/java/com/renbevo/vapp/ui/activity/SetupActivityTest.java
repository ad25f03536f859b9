/*
 * Robolectric tests for the settings screen reached from the "me" tab (R.id.four). They cover
 * log-out, cache clearing, the about page, and the logged-out, cancelled and offline branches.
 * openSettings clicks the setup row and builds SetupActivity from the intent MainActivity started.
 * confirm presses the positive button of the newest AlertDialog. During log-out the test instance
 * is registered on EventBus, so onEvent records the string events posted then. Login state,
 * EMClient's current user and prefs carry over from step to step, so the assertions depend on the
 * order of the clicks.
 */
package com.renbevo.vapp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.hyphenate.chat.EMClient;
import com.renbevo.vapp.AppTest;
import com.renbevo.vapp.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SetupActivityTest extends AppTest {

    /**
     * Collects String events from the default EventBus while this instance is registered; only
     * logsOut registers it.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    /** Settings as the "me" tab opens it. */
    private static SetupActivity openSettings(MainActivity main) throws Exception {
        click(main.findViewById(R.id.layout_setup));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the intent MainActivity actually started, so the activity gets the same
        // extras as in the app.
        return Robolectric.buildActivity(SetupActivity.class, intent).setup().get();
    }

    private static void confirm() {
        // The newest dialog must be an AlertDialog, which holds right after a click that opens a
        // confirmation.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void logsOut() throws Exception {
        login("13700000301");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.four));
        // Waits for the balance to load, so that resetting it to "0" after log-out is a visible
        // change.
        waitFor(() -> "0.00".equals(text(main, R.id.tv_amount)));
        SetupActivity setup = openSettings(main);
        assertEquals("13700000301", EMClient.getInstance().getCurrentUser());

        // Registering only around the log-out click limits the recorded events to what that click
        // posts; unregistering afterwards keeps the subscription from outliving the test.
        EventBus.getDefault().register(this);
        click(setup.findViewById(R.id.text_signout));
        confirm();
        // Log-out finishes asynchronously and the activity finishes when it is done.
        waitFor(setup::isFinishing);
        EventBus.getDefault().unregister(this);

        assertNull(EMClient.getInstance().getCurrentUser());
        // Exactly one event, "log_out", is posted.
        assertEquals("[log_out]", events.toString());
        assertEquals("", prefs().getPhone());
        assertEquals(0, prefs().getPid());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.signout_success), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        // MainActivity is still alive and shows the reset values of a logged-out user on its "me"
        // tab.
        assertEquals("未登录", text(main, R.id.tv_nickname));
        assertEquals("ID:", text(main, R.id.tv_id));
        assertEquals("0", text(main, R.id.tv_amount));
        assertEquals("0", text(main, R.id.tv_redpacket));
    }

    @Test
    public void clearsTheCacheAndShowsAboutUs() throws Exception {
        login("13700000302");
        // A 2048-byte file in the cache directory makes the shown size 2048 / 1024 = "2KB".
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.cache");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[2048]);
        out.close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.four));
        SetupActivity setup = openSettings(main);
        assertEquals("2KB", text(setup, R.id.text_cache));

        click(setup.findViewById(R.id.layout_clear_cache));
        confirm();
        // Clearing runs asynchronously, and the size label becomes empty when it ends.
        waitFor(() -> text(setup, R.id.text_cache).isEmpty());
        assertFalse(cached.exists());
        // The snackbar view exists only once clearing has reported success, so the test waits for
        // it before reading its text.
        waitFor(() -> setup.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(setup.getString(R.string.clear_cache_success), text(setup, android.support.design.R.id.snackbar_text));

        click(setup.findViewById(R.id.layout_about_us));
        Intent intent = shadowOf(setup).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), intent.getComponent().getClassName());
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
        assertEquals(about.getString(R.string.app_name), text(about, R.id.tv_name));
        assertEquals("V1.0", text(about, R.id.tv_version));
    }

    @Test
    public void settingsBranches() throws Exception {
        // logged out: rows other than the cache ask for a login; an empty cache opens no dialog
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertEquals("", text(setup, R.id.text_cache));
        click(setup.findViewById(R.id.layout_clear_cache));
        // With an empty cache, clicking the row opens no confirmation dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        click(setup.findViewById(R.id.layout_blacklist));
        waitForToast(setup.getString(R.string.please_login));
        // Logged out, the blacklist row only shows the toast and starts no activity.
        assertNull(shadowOf(setup).getNextStartedActivity());

        // cancelling the log-out keeps the user
        login("13700000303");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.four));
        SetupActivity mine = openSettings(main);
        click(mine.findViewById(R.id.text_signout));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels, so the activity stays open and both prefs and EMClient keep
        // the user.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(mine.isFinishing());
        assertEquals("13700000303", prefs().getPhone());
        assertNotNull(EMClient.getInstance().getCurrentUser());

        // with no network the profile request ends its dialog with a message
        try (AutoCloseable off = noNetwork()) {
            SetupActivity offline = Robolectric.buildActivity(SetupActivity.class).setup().get();
            waitForToast(offline.getString(R.string.request_error));
        }
        // The loading dialog shown for the profile request has been dismissed after the error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
