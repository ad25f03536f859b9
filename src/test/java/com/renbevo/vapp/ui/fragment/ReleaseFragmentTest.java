/*
 * Checks the market tab of the main screen, which shows lease cards or invitation cards in two
 * grids, and needs no login to browse. Leases and paid invitation orders are created first, then
 * the prefs are cleared. The test reads the grids' adapter items and follows the change and more
 * buttons and the switch between the lease and invitation tabs. It also checks a switch made while
 * the lease tab is still loading.
 */
package com.renbevo.vapp.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.renbevo.vapp.AppTest;
import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.RentBean;
import com.renbevo.vapp.ui.activity.MainActivity;
import com.renbevo.vapp.ui.activity.MoreReleaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReleaseFragmentTest extends AppTest {

    /**
     * Describes each grid item by its kind, skill name and cost, taking a positive rent id as a
     * lease card; it reads the adapter, so items that are not laid out count too.
     */
    private static List<String> cards(MainActivity activity, int grid) {
        GridView g = activity.findViewById(grid);
        List<String> l = new ArrayList<>();
        for (int k = 0; k < g.getAdapter().getCount(); k++) {
            RentBean b = (RentBean) g.getAdapter().getItem(k);
            l.add((b.getRentId() > 0 ? "rent " : "invite ") + b.getSkillname() + " " + b.getCost());
        }
        return l;
    }

    @Test
    public void browsesLeaseAndInvitationCards() throws Exception {
        login("13710000001");
        int poster = prefs().getPid();
        // Four leases in skill 1 cost 10 to 40 and four in skill 4 cost 20 to 80. Each grid shows
        // three at a time, highest cost first, so 10 and 20 only appear after a change.
        for (int k = 1; k <= 4; k++) {
            call("/rent/addRent", "persionid", poster, "skillid", 1, "path", "/image/j24.jpg", "cost", "" + (10 * k));
            call("/rent/addRent", "persionid", poster, "skillid", 4, "path", "/image/j24.jpg", "cost", "" + (20 * k));
        }
        // The 500 credited pays for two invitations: skill 2 costs 15 × 2 = 30 and skill 6 costs
        // 15 × 6 = 90, the costs the invitation cards show.
        Backend.credit(poster, "500");
        for (int skill : new int[]{2, 6}) {
            String no = (String) call("/inviteOrder/addInviteOrder", "persionid", poster, "skillid", skill, "path", "/image/j24.jpg",
                    "cost", "" + (15 * skill), "count", "2", "sex", 1, "address", "人民广场");
            call("/pay/charge", "orderno", no, "type", 1);
        }
        prefs().edit.clear().commit(); // browsing needs no login

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity.findViewById(R.id.two));
        waitFor(() -> activity.findViewById(R.id.line_grid) != null && cards(activity, R.id.line_grid).size() == 3);
        assertEquals("[rent 游戏陪玩 40, rent 游戏陪玩 30, rent 游戏陪玩 20]", cards(activity, R.id.online_grid).toString());
        assertEquals("[rent 陪逛街 80, rent 陪逛街 60, rent 陪逛街 40]", cards(activity, R.id.line_grid).toString());

        // "change" shows the next 3 cards, "more" opens the paged list of that grid
        click(activity.findViewById(R.id.linear_change_online));
        // In that grid, the fourth lease, cost 10, comes after 40, 30 and 20.
        assertEquals("rent 游戏陪玩 10", cards(activity, R.id.online_grid).get(0));
        click(activity.findViewById(R.id.line_more));
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreReleaseActivity.class.getName(), more.getComponent().getClassName());
        // On the lease tab, the second grid's more button passes type 1 and releaseType 1; on the
        // invitation tab, the first grid's button passes type 0 and releaseType 2.
        assertEquals(1, more.getIntExtra("type", -1));
        assertEquals(1, more.getIntExtra("releaseType", -1));

        // the invitation tab drops the lease cards at once, then shows its own
        activity.findViewById(R.id.linear_invitation).performClick();
        // Both grids are empty right after the tap, so the two lists print as "[][]".
        assertEquals("[][]", cards(activity, R.id.online_grid).toString() + cards(activity, R.id.line_grid));
        waitFor(() -> cards(activity, R.id.online_grid).size() > 0);
        waitFor(() -> cards(activity, R.id.line_grid).size() > 0);
        assertEquals("invite 语音聊天 30", cards(activity, R.id.online_grid).get(0));
        assertEquals("invite 健身陪练 90", cards(activity, R.id.line_grid).get(0));
        for (String card : cards(activity, R.id.line_grid)) assertTrue(card, card.startsWith("invite"));
        click(activity.findViewById(R.id.online_more));
        more = shadowOf(activity).getNextStartedActivity();
        assertEquals(0, more.getIntExtra("type", -1));
        assertEquals(2, more.getIntExtra("releaseType", -1));
        click(activity.findViewById(R.id.fab));
        // Without a login, the post button only shows the login prompt.
        assertEquals(activity.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());

        // built again, the market opens on the lease tab with its own cards
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(again.findViewById(R.id.two));
        waitFor(() -> again.findViewById(R.id.line_grid) != null && cards(again, R.id.line_grid).size() == 3);
        assertEquals("[rent 陪逛街 80, rent 陪逛街 60, rent 陪逛街 40]", cards(again, R.id.line_grid).toString());

        // switched while the lease's second grid is on its way, the invitation tab shows only its own cards
        again.findViewById(R.id.linear_lease).performClick();
        while (cards(again, R.id.online_grid).isEmpty()) shadowOf(Looper.getMainLooper()).runOneTask();
        again.findViewById(R.id.linear_invitation).performClick();
        waitFor(() -> cards(again, R.id.line_grid).size() > 0);
        assertEquals("invite 语音聊天 30|invite 健身陪练 90", cards(again, R.id.online_grid).get(0) + "|" + cards(again, R.id.line_grid).get(0));
    }
}
