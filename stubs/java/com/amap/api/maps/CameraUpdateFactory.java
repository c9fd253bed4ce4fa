// Stand-in for AMap's CameraUpdateFactory (com.amap.api.maps): makes camera changes for AMap.
package com.amap.api.maps;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(zoom);
    }
}
