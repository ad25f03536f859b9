/*
 * Builds a four-item WheelView showing three items at a time and lays it out 200 px wide at its
 * measured height. It then checks that changing listeners fire once for each real change of the
 * current item, whether set from code or made by a drag.
 */
package com.renbevo.vapp.wheel;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void firesOnChangedByCodeAndByDrag() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
        wheel.setViewAdapter(new ArrayWheelAdapter<>(RuntimeEnvironment.getApplication(), new String[]{"a", "b", "c", "d"}));
        wheel.setVisibleItems(3);
        final List<String> changes = new ArrayList<>();
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(oldValue + ">" + newValue));
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 200, wheel.getMeasuredHeight());

        wheel.setCurrentItem(2);
        // Setting the item that is already current must add no change, so the list ends with only
        // two entries.
        wheel.setCurrentItem(2);
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // An item's height is taken as the measured height over the 3 visible items. Dragging down
        // by 1.2 of those heights must move the wheel back one item, from 2 to 1.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100 + wheel.getMeasuredHeight() / 3f * 1.2f, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));

        assertEquals("[0>2, 2>1]", changes.toString());
        assertEquals(1, wheel.getCurrentItem());
    }
}
