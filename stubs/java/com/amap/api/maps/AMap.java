// Stand-in for AMap's map controller (com.amap.api.maps.AMap). There is no map renderer here: it
// keeps the map type and zoom it is given, and MapView shows them as text.
package com.amap.api.maps;

public final class AMap {

    private final MapView view;
    private int mapType = 1;
    private float zoom = 10;

    AMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        if (update != null) {
            zoom = update.zoom;
            view.invalidate();
        }
    }

    String describe() {
        return "地图（类型 " + mapType + "，缩放 " + (zoom == (int) zoom ? String.valueOf((int) zoom) : String.valueOf(zoom)) + "）";
    }
}
