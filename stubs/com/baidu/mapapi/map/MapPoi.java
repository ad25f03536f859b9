// Stand-in for the Baidu map SDK's MapPoi: a place tapped on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
    private final LatLng position;

    public MapPoi(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
