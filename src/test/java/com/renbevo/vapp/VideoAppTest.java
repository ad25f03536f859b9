package com.renbevo.vapp;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test data and gestures of the video tests: users made through the login screen, videos posted to the backend. */
public abstract class VideoAppTest extends AppTest {

    /** Logs in through the login screen as this phone and returns the user's id. */
    protected static int user(String phone) throws Exception {
        login(phone);
        return prefs().getPid();
    }


    /** A video of this user, as the app's publish posts it; lng/lat may be null. Returns its id. */
    protected static int video(int pid, String name, Double lng, Double lat) throws Exception {
        return api("/video/addVideo", "persionid", pid, "path", "/video/" + name + ".mp4", "videoName", name,
                "lng", lng, "lat", lat).getIntValue("result");
    }

    /** Lets the looper run a few frames, so that views get laid out. */
    protected static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Drags the list down from its top and lets go, as a pull to refresh. */
    protected static void pull(RecyclerView list) {
        list.scrollToPosition(0);
        frames();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls to the end of the list and lets it come to rest, which asks for the next page. */
    protected static void scrollToEnd(RecyclerView list) {
        frames();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        frames();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the load-more footer (the last row) shows that a page is on its way. */
    protected static boolean loading(RecyclerView list) {
        RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        return footer != null && ((ViewGroup) footer.itemView).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    /** Taps the row at this data position of an XRecyclerView (its refresh header comes first). */
    protected static void clickRow(RecyclerView list, int row) {
        frames();
        list.scrollToPosition(row + 1);
        frames();
        list.findViewHolderForAdapterPosition(row + 1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of all TextViews with this id below the view that are laid out now. */
    protected static List<String> texts(View root, int id) {
        frames();
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) collect(((ViewGroup) v).getChildAt(k), id, out);
        }
    }
}
