// Stand-in for AMap's CameraUpdate (com.amap.api.maps): a camera change, here only a zoom level,
// made by CameraUpdateFactory and applied by AMap.moveCamera.
package com.amap.api.maps;

public final class CameraUpdate {

    final float zoom;

    CameraUpdate(float zoom) {
        this.zoom = zoom;
    }
}
