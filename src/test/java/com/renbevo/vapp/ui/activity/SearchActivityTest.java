/*
 * Robolectric tests drive the search screen through its text field and check the user search
 * results, paging, row clicks and the keyword history kept in preferences. The search helper types
 * a keyword and fires the keyboard search action. Users and nicknames are seeded through the
 * backend API helpers of VideoAppTest before the activity is built. List loads are asynchronous,
 * so every check on them waits with waitFor. The history lives in prefs, so a fresh SearchActivity
 * later in the same test still sees it.
 */
package com.renbevo.vapp.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.VideoAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends VideoAppTest {

    /**
     * Types the keyword and fires IME_ACTION_SEARCH on the field, so the activity's editor-action
     * listener runs as when the keyboard's search key is pressed; focus is given to the field
     * first.
     */
    private static void search(SearchActivity a, String keyword) {
        EditText edit = a.findViewById(R.id.edit_search);
        edit.requestFocus();
        shadowOf(a).setCurrentFocus(edit); // Robolectric's getCurrentFocus answers only this
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchUsersByNicknameOrNumber() throws Exception {
        // Two users whose nicknames both contain "Zedd"; the one created last is the one the row-1
        // click below treats as the current user.
        int zed = user("13600001101");
        api("/persion/updatePersion", "persionid", zed, "nikename", "Zeddicus");
        // The miyuenum read here is searched for later, to check matching by number as well as by
        // nickname.
        String number = api("/persion/getPersion", "persionid", zed).getJSONObject("result").getString("miyuenum");
        int me = user("13600001102");
        api("/persion/updatePersion", "persionid", me, "nikename", "Zedd");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment video = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout_main);
        click(video.getView().findViewById(R.id.image_search));
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = a.findViewById(R.id.search_recycler);
        search(a, "Zedd");
        waitFor(() -> rows(list) == 2);
        // Zeddicus comes before Zedd in the results.
        assertEquals(Arrays.asList("Zeddicus", "Zedd"), texts(list, R.id.text_nickname));
        scrollToEnd(list); // the next page is empty
        waitFor(() -> !loading(list));
        assertEquals(2, rows(list));
        clickRow(list, 0);
        Intent other = shadowOf(a).getNextStartedActivity();
        assertEquals(UserInforActivity.class.getName(), other.getComponent().getClassName());
        // Flag "0" opens another user's profile, and persionId carries the clicked user's id as a
        // string.
        assertEquals("0", other.getStringExtra("flag"));
        assertEquals("" + zed, other.getStringExtra("persionId"));
        clickRow(list, 1);
        assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("flag")); // that's me

        search(a, number);
        // The number search matches Zeddicus alone, even though Zedd's nickname also contains
        // "Zedd".
        waitFor(() -> rows(list) == 1);
        assertEquals(Arrays.asList("Zeddicus"), texts(list, R.id.text_nickname));
    }

    @Test
    public void historyKeepsSixKeywordsAndClears() throws Exception {
        user("13600001111");
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = a.findViewById(R.id.list_history);
        assertEquals(View.GONE, a.findViewById(R.id.linear_history).getVisibility());
        // Seven searches against a cap of six: the newest goes first and the oldest, "one", drops
        // out, giving "seven,six,five,four,three,two".
        for (String k : new String[]{"one", "two", "three", "four", "five", "six", "seven"}) search(a, k);
        assertEquals("seven,six,five,four,three,two", prefs().getSearchHistory());
        ((EditText) a.findViewById(R.id.edit_search)).setText("");
        // Clearing the field brings the history panel back.
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_history).getVisibility());
        assertEquals(6, history.getAdapter().getCount());
        assertEquals("seven", history.getAdapter().getItem(0));

        // Position 2 of the newest-first list is "five", and clicking it copies that keyword into
        // the field.
        history.performItemClick(null, 2, 2);
        assertEquals("five", ((EditText) a.findViewById(R.id.edit_search)).getText().toString());

        // A new activity reads the history from prefs, so the six entries are still there.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(6, ((ListView) again.findViewById(R.id.list_history)).getAdapter().getCount());
        click(again.findViewById(R.id.clear_history));
        assertEquals("", prefs().getSearchHistory());
        assertEquals(View.GONE, again.findViewById(R.id.linear_history).getVisibility());

        ((EditText) again.findViewById(R.id.edit_search)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // IME_ACTION_DONE on an empty field gives the enter-content toast instead of a search.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.enter_search_content), ShadowToast.getTextOfLatestToast());
    }
}
