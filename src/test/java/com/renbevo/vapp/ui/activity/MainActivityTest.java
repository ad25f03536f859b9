/*
 * Checks MainActivity's four bottom tabs and its back key. assertShows pairs each tab id in TABS
 * with the fragment class at the same index in FRAGMENTS, then checks selection, visibility and
 * that no fragment is added twice. The tab test runs it after each click and each recreate,
 * including a recreate while some tabs were never opened. The back-key test installs a
 * SecurityManager so the app's exit call is recorded instead of ending the JVM, and restores the
 * previous one afterwards.
 */
package com.renbevo.vapp.ui.activity;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.renbevo.vapp.AppTest;
import com.renbevo.vapp.R;
import com.renbevo.vapp.ui.fragment.MyFragment;
import com.renbevo.vapp.ui.fragment.ReleaseFragment;
import com.renbevo.vapp.ui.fragment.RewardFragment;
import com.renbevo.vapp.ui.fragment.VideoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    private static final int[] TABS = {R.id.one, R.id.two, R.id.three, R.id.four};
    private static final Class<?>[] FRAGMENTS = {VideoFragment.class, ReleaseFragment.class,
            RewardFragment.class, MyFragment.class};

    /** The tab shows its fragment, the others are hidden; one fragment per tab. */
    private static void assertShows(MainActivity activity, int tab) {
        // For each index only the given tab may be selected, and its fragment must exist exactly
        // once and be visible. Any other tab's fragment may be absent or present once, but hidden.
        // With tab 1, for example, VideoFragment may be missing or hidden, while ReleaseFragment
        // must appear once and be visible.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = 0; i < TABS.length; i++) {
            assertEquals(i == tab, activity.findViewById(TABS[i]).isSelected());
            int count = 0;
            for (Fragment f : fragments) {
                if (f.getClass() == FRAGMENTS[i]) {
                    count++;
                    assertEquals(FRAGMENTS[i].getSimpleName(), i == tab, f.isVisible());
                }
            }
            assertTrue(FRAGMENTS[i].getSimpleName() + " x" + count, i == tab ? count == 1 : count <= 1);
        }
    }

    @Test
    public void tabsSwitchAndRecreateKeepsTheTab() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertShows(controller.get(), 0);
        click(controller.get().findViewById(R.id.two));
        assertShows(controller.get(), 1);
        // recreated while two tabs were never opened (a rotation, say)
        controller.recreate();
        assertShows(controller.get(), 1);
        // The clicks go to tabs 2, 3, 0 and then 2 again, so the next recreate is expected to
        // bring back tab 2, the last one clicked.
        for (int tab : new int[]{2, 3, 0, 2}) {
            click(controller.get().findViewById(TABS[tab]));
            assertShows(controller.get(), tab);
        }
        controller.recreate();
        assertShows(controller.get(), 2);
        click(controller.get().findViewById(R.id.four));
        assertShows(controller.get(), 3);
        controller.recreate();
        assertShows(controller.get(), 3);
        click(controller.get().findViewById(R.id.one));
        assertShows(controller.get(), 0);
    }

    @Test
    public void backTwiceEndsTheApp() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // System.exit would end the test JVM: a security manager records it and refuses
        final int[] exit = {-1};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission keeps the installation of this manager, and the rest
            // of the test, from failing.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        // a volume key is left to the system
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The second back press is expected to call exit, which checkExit turns into a
        // SecurityException. The catch swallows it, and finally restores the previous manager even
        // when an assertion fails.
        try {
            activity.dispatchKeyEvent(back);
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            assertEquals(-1, exit[0]);
            activity.dispatchKeyEvent(back);
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(activity.isFinishing());
        // checkExit recorded status 0; -1 is only the value from before any exit call.
        assertEquals(0, exit[0]);
    }
}
