/*
 * Stand-in for Amazon Maps' CameraUpdate (Amazon Maps API v2): the position to move to.
 */
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
