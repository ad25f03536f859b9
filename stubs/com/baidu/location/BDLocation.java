// Stand-in for the Baidu location SDK's BDLocation: a fix from Android's LocationManager (plain WGS84 degrees).
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final Location fix;
    String city;

    BDLocation(Location fix) {
        this.fix = fix;
    }

    public int getLocType() {
        return LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
    }

    public double getLatitude() {
        return fix.getLatitude();
    }

    public double getLongitude() {
        return fix.getLongitude();
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return fix.getAccuracy();
    }

    /** The city of the fix when the option asked for the address, else null. */
    public String getCity() {
        return city;
    }
}
