/*
 * Drives LoginActivity against the backend in two tests. The first asks for a check code and logs
 * in with the code the backend recorded. The second checks the toasts for an empty phone, a short
 * phone and a wrong code. The first test registers itself on the default EventBus so the strings
 * posted during login land in events. A successful login is judged by the toast, the stored phone,
 * pid and age, and the first event.
 */
package com.renbevo.vapp.ui.activity;

import android.widget.Button;
import android.widget.EditText;

import com.renbevo.vapp.AppTest;
import com.renbevo.vapp.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTest {

    /**
     * Filled by onEvent in posting order; only the first test registers, so the list stays empty
     * in the other.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void logsInWithTheCodeTheBackendSent() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EventBus.getDefault().register(this);
        ((EditText) activity.findViewById(R.id.phone_number)).setText("13812345678");
        click(activity.findViewById(R.id.getCheckCode));
        waitForToast(text(R.string.send_success));
        assertTrue(((Button) activity.findViewById(R.id.getCheckCode)).getText().toString().endsWith("s"));

        ((EditText) activity.findViewById(R.id.check_code)).setText(Backend.lastCode("13812345678"));
        click(activity.findViewById(R.id.login));
        // The test waits until the activity finishes before it reads prefs and events, so the
        // whole login has completed first.
        waitFor(activity::isFinishing);
        EventBus.getDefault().unregister(this);

        assertEquals(text(R.string.login_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("13812345678", prefs().getPhone());
        assertTrue(prefs().getPid() > 0);
        assertEquals(18, prefs().getAge());
        assertEquals(LoginActivity.ACTION_UPDATE_MYINFO, events.get(0));
    }

    @Test
    public void refusesAWrongCodeAndBadPhones() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.phone_number);
        click(activity.findViewById(R.id.getCheckCode));
        waitForToast(text(R.string.edit_phone_number));
        phone.setText("12345");
        click(activity.findViewById(R.id.getCheckCode));
        waitForToast(text(R.string.invalid_phone_number));

        phone.setText("13900001111");
        click(activity.findViewById(R.id.getCheckCode));
        waitForToast(text(R.string.send_success));
        // Picks whichever of 1111 and 2222 differs from the code the backend sent, so the login is
        // sure to be refused.
        String wrong = Backend.lastCode("13900001111").equals("1111") ? "2222" : "1111";
        ((EditText) activity.findViewById(R.id.check_code)).setText(wrong);
        click(activity.findViewById(R.id.login));
        waitForToast(text(R.string.check_code_error));
        // A refused login leaves the stored phone as the empty string.
        assertEquals("", prefs().getPhone());
    }
}
