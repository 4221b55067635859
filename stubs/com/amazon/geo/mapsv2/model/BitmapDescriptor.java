/*
 * Stand-in for Amazon Maps' BitmapDescriptor (Amazon Maps API v2): holds the marker bitmap.
 */
package com.amazon.geo.mapsv2.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
