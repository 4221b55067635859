/*
 * Stand-in for Amazon Maps' CameraPosition (Amazon Maps API v2): where the camera points.
 */
package com.amazon.geo.mapsv2.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
