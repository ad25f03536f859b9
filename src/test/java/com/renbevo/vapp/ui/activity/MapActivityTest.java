/*
 * Tests MapActivity's place list over Robolectric's LocationManager and a shadow Geocoder, Places,
 * whose answers are computed from the query. fix pushes a GPS location through the shadow
 * LocationManager, and places reads the names from the list adapter's PoiInfo items. The first
 * test follows a fix, two map taps and a name search to a chosen result. The second checks the
 * toasts shown before any fix, and that a destroyed activity neither keeps location listeners nor
 * fills its list.
 */
package com.renbevo.vapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.renbevo.vapp.AppTest;
import com.renbevo.vapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking an address on the map, over Android's location fixes and a geocoder with fixed places. */
@Config(shadows = MapActivityTest.Places.class)
public class MapActivityTest extends AppTest {

    /** A geocoder that knows three places north of any point (two above 40° N), and where the Bund (外滩) is. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Gives min(3, max) places, or min(2, max) above latitude 40. The k-th is named from the
         * query point and k and lies k/1000 degrees north of it. A query at 31.230, 121.470 yields
         * 北1 at 31.231, 北2 at 31.232 and 北3 at 31.233; a query at 41.0 yields only two.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> l = new ArrayList<>();
            for (int k = 1; k <= Math.min(lat > 40 ? 2 : 3, max); k++) {
                l.add(place(String.format(Locale.ROOT, "%.3f,%.3f 北%d", lat, lng, k), lat + k / 1000.0, lng));
            }
            return l;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> l = new ArrayList<>();
            // Only the exact string 上海市 外滩 matches; any other name gives an empty list.
            if (name.equals("上海市 外滩")) l.add(place("外滩", 31.240, 121.490));
            return l;
        }

        private static Address place(String name, double lat, double lng) {
            // Every place is put in 上海市 whatever its coordinates, and its address line is that
            // city followed by the name.
            Address a = new Address(Locale.CHINA);
            a.setFeatureName(name);
            a.setAddressLine(0, "上海市" + name);
            a.setLocality("上海市");
            a.setLatitude(lat);
            a.setLongitude(lng);
            return a;
        }
    }

    private static List<String> places(MapActivity activity) {
        ListView list = activity.findViewById(R.id.list_address);
        List<String> l = new ArrayList<>();
        for (int k = 0; k < list.getAdapter().getCount(); k++) l.add(((PoiInfo) list.getAdapter().getItem(k)).name);
        return l;
    }

    private static LocationManager manager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(30);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the listeners registered on the shadow
        // LocationManager.
        shadowOf(manager()).simulateLocation(fix);
    }

    @Test
    public void picksAPlaceNearTheFixATapOrATypedPlace() throws Exception {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        fix(31.230, 121.470);
        waitFor(() -> places(activity).size() == 3);
        assertEquals("[31.230,121.470 北1, 31.230,121.470 北2, 31.230,121.470 北3]", places(activity).toString());
        assertEquals(0, shadowOf(manager()).getLocationUpdateListeners().size()); // a GPS fix stops the updates too

        MapView map = activity.findViewById(R.id.mapView);
        map.getMap().performMapClick(new LatLng(31.200, 121.400));
        waitFor(() -> places(activity).get(0).startsWith("31.200,121.400"));
        // a tap where two places are known: the list hears of the new size before its next layout
        map.getMap().performMapClick(new LatLng(41.0, 121.4));
        while (places(activity).size() != 2) shadowOf(Looper.getMainLooper()).runOneTask();
        // Shrinking the list by one pixel forces a new layout. With the adapter already at two
        // items, the list must lay out exactly two children.
        ListView list = activity.findViewById(R.id.list_address);
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1); // as when the keyboard goes
        assertEquals(2, list.getChildCount());

        ((EditText) activity.findViewById(R.id.edit_search)).setText("外滩");
        click(activity.findViewById(R.id.to_search));
        // The search result 外滩 at 31.240, 121.490 is expected to be answered with the places north
        // of it, so the list now starts with that point's 北1.
        waitFor(() -> places(activity).get(0).startsWith("31.240,121.490"));

        // Position 1 is the second place, 北2, which lies 2/1000 north of 31.240; hence the
        // latitude 31.242 checked below.
        list.performItemClick(list.getChildAt(1), 1, 1);
        click(activity.findViewById(R.id.right_txt));
        // 50 is the result code the picker returns along with the address, lat and long extras.
        assertEquals(50, shadowOf(activity).getResultCode());
        Intent chosen = shadowOf(activity).getResultIntent();
        assertEquals("31.240,121.490 北2", chosen.getStringExtra("address"));
        assertEquals(31.242, chosen.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(121.490, chosen.getDoubleExtra("long", 0), 1e-9);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saysWhatIsMissingBeforeAFix() throws Exception {
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        MapActivity activity = controller.get();
        // Confirming with nothing picked, searching with an empty field and searching before any
        // fix each give their own toast.
        click(activity.findViewById(R.id.right_txt));
        waitForToast("未选择地点");
        click(activity.findViewById(R.id.to_search));
        waitForToast("请输入地点");
        ((EditText) activity.findViewById(R.id.edit_search)).setText("外滩");
        click(activity.findViewById(R.id.to_search));
        waitForToast("定位失败");
        assertFalse(activity.isFinishing());
        ((MapView) activity.findViewById(R.id.mapView)).getMap().performMapClick(new LatLng(31.200, 121.400));
        controller.destroy(); // before the places near the tap come
        assertEquals(0, shadowOf(manager()).getLocationUpdateListeners().size()); // closed: no more updates
        // Running every queued main-looper task lets any late answer arrive; the list must still
        // be empty afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, places(activity).size()); // nor answers
    }
}
