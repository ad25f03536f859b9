package com.renbevo.vapp;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbevo.vapp.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The start (not a test; the normal run skips it): the backend is up (AppTest), the launcher opens
 * under Robolectric and the texts of the views on the screen are printed, one per line.
 */
public class Launch extends AppTest {

    @Test
    public void start() throws Exception {
        View screen = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        // the feed has answered once no list shows its refreshing header any more
        waitFor(() -> !texts(screen, false, new ArrayList<>()).contains("正在刷新..."));
        System.out.println("---- screen ----");
        for (String text : texts(screen, true, new ArrayList<>())) {
            System.out.println(text);
        }
    }

    /** The texts of the shown views (onScreen: only those inside the window's visible area). */
    private static List<String> texts(View view, boolean onScreen, List<String> out) {
        if (!view.isShown() || onScreen && !view.getGlobalVisibleRect(new Rect())) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), onScreen, out);
            }
        }
        return out;
    }
}
