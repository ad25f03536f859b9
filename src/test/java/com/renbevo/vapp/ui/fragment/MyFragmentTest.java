/*
 * Checks the me tab of the main screen across login. Logged out, it shows a placeholder name and a
 * wallet tap leads to the login screen. After login it fills in the nickname, ID, balance and red
 * packet without being reopened, and it reloads the balance each time the tab is shown again. Once
 * its activity is destroyed, it is no longer registered with EventBus.
 */
package com.renbevo.vapp.ui.fragment;


import com.renbevo.vapp.AppTest;
import com.renbevo.vapp.R;
import com.renbevo.vapp.ui.activity.LoginActivity;
import com.renbevo.vapp.ui.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MyFragmentTest extends AppTest {

    @Test
    public void meTabShowsMyIdentityAndAccountAfterLogin() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main.findViewById(R.id.four));
        assertEquals("未登录", text(main, R.id.tv_nickname));
        click(main.findViewById(R.id.layout_wallet));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        login("13700000201");
        // No tab switch happens here; the tab already on screen catches up with the login by
        // itself, asynchronously.
        waitFor(() -> "0.00".equals(text(main, R.id.tv_amount)));
        assertEquals("昵称", text(main, R.id.tv_nickname));
        assertEquals("ID:" + prefs().getRenbevoNum(), text(main, R.id.tv_id));
        assertEquals("0.00", text(main, R.id.tv_redpacket));

        Backend.credit(prefs().getPid(), "12.5");
        // Leaving the tab and coming back makes it fetch the account again, so the 12.5 credited
        // on the server appears as 12.50.
        click(main.findViewById(R.id.one));
        click(main.findViewById(R.id.four));
        waitFor(() -> "12.50".equals(text(main, R.id.tv_amount)));

        // the closed screen's tab no longer gets the app's events
        Object me = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout_main);
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(me));
    }
}
