// Stand-in for the Baidu map SDK's BaiduMap: keeps the centre, zoom, markers, my-location data and click listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private MapStatus mapStatus = new MapStatus(null, 12f);
    private final List<Marker> markers = new ArrayList<>();
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private OnMapClickListener onMapClickListener;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    /** There is one map type here. */
    public void setMapType(int type) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    /** The location shown, or null while the my-location layer is off. */
    public MyLocationData getLocationData() {
        return myLocationEnabled ? locationData : null;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** A tap on the map at point: hands it to the click listener. */
    public void performMapClick(LatLng point) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public Marker addOverlay(OverlayOptions options) {
        Marker marker = new Marker(((MarkerOptions) options).position);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    /** Removes all markers. */
    public void clear() {
        markers.clear();
    }
}
