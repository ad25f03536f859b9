// Stand-in for the Baidu map SDK's GeoCoder: asks Android's Geocoder and posts the answer to the main thread.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private static final int MAX_PLACES = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Places near the point; RESULT_NOT_FOUND when the geocoder cannot answer. */
    public void reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng point = option.location;
        ReverseGeoCodeResult result;
        try {
            List<PoiInfo> pois = new ArrayList<>();
            for (Address a : nonNull(geocoder().getFromLocation(point.latitude, point.longitude, MAX_PLACES))) {
                PoiInfo poi = new PoiInfo();
                poi.address = a.getAddressLine(0);
                poi.name = a.getFeatureName() != null ? a.getFeatureName() : poi.address;
                boolean located = a.hasLatitude() && a.hasLongitude();
                poi.location = located ? new LatLng(a.getLatitude(), a.getLongitude()) : point;
                pois.add(poi);
            }
            result = new ReverseGeoCodeResult(ERRORNO.NO_ERROR, pois);
        } catch (IOException e) {
            result = new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null);
        }
        final ReverseGeoCodeResult answer = result;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetReverseGeoCodeResult(answer);
            }
        });
    }

    /** Where the typed place in the city is; RESULT_NOT_FOUND when the geocoder finds nothing. */
    public void geocode(GeoCodeOption option) {
        String query = option.city != null ? option.city + " " + option.address : option.address;
        LatLng location = null;
        try {
            for (Address a : nonNull(geocoder().getFromLocationName(query, 1))) {
                if (a.hasLatitude() && a.hasLongitude()) {
                    location = new LatLng(a.getLatitude(), a.getLongitude());
                }
            }
        } catch (IOException e) {
            // no answer: not found
        }
        ERRORNO error = location != null ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND;
        final GeoCodeResult answer = new GeoCodeResult(error, location);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetGeoCodeResult(answer);
            }
        });
    }

    /** Answers not yet handed to the listener are dropped. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Geocoder answers null or an empty list when nothing matches. */
    private static List<Address> nonNull(List<Address> found) {
        return found != null ? found : new ArrayList<Address>();
    }

    private Geocoder geocoder() {
        return new Geocoder(SDKInitializer.getContext());
    }
}
