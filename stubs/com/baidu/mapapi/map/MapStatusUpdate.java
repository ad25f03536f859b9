// Stand-in for the Baidu map SDK's MapStatusUpdate: a new centre, and a new zoom when one is given.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    private final LatLng target;
    private final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus status) {
        return new MapStatus(target, zoom != null ? zoom : status.zoom);
    }
}
