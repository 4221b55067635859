/*
 * Stand-in for Google Maps' GoogleMapOptions (play-services-maps): keeps the lite-mode option.
 */
package com.google.android.gms.maps;

public final class GoogleMapOptions {
    boolean liteMode;

    public GoogleMapOptions liteMode(boolean enabled) {
        liteMode = enabled;
        return this;
    }
}
