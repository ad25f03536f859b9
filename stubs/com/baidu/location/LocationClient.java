// Stand-in for the Baidu location SDK's LocationClient: fixes come from Android's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            if (option.scanSpan < 1000) {
                stop();
            }
            // The fix's degrees are handed on exactly as Android reported them, whatever
            // coordinate type the option set. The Baidu SDK instead returns coordinates in the
            // type that was asked for, such as gcj02 or bd09ll.
            BDLocation location = new BDLocation(fix);
            if (option.needAddress) {
                location.city = cityOf(fix);
            }
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }

        // Abstract before API 30 (the app's minSdk is 16).
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Asks the network provider, and GPS when the option opens it, for fixes on the main thread. */
    public void start() {
        LocationManager manager = locationManager();
        List<String> providers = manager.getAllProviders();
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (providers.contains(provider) && (option.openGps || !provider.equals(LocationManager.GPS_PROVIDER))) {
                manager.requestLocationUpdates(provider, option.scanSpan, 0, fixListener, Looper.getMainLooper());
            }
        }
    }

    public void stop() {
        locationManager().removeUpdates(fixListener);
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private String cityOf(Location fix) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0).getLocality();
        } catch (IOException e) {
            return null;
        }
    }
}
