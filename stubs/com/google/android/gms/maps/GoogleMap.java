/*
 * Stand-in for Google Maps' GoogleMap (play-services-maps): no tiles are drawn; the map keeps the
 * markers, camera, info window adapter and settings it is given, and shows each marker as a label.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition;
    private InfoWindowAdapter infoWindowAdapter;
    private boolean myLocationEnabled;
    /** The map fragment's view, where the markers show (null before it exists). */
    android.view.ViewGroup surface;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        if (surface != null) {
            // the marker drawn as a plain label: title, snippet and position
            android.widget.TextView label = new android.widget.TextView(surface.getContext());
            label.setText(marker.getTitle() + " | " + marker.getSnippet() + " | " + marker.getPosition());
            surface.addView(label);
        }
        return marker;
    }

    /** The markers added so far (stand-in only: the library has no such getter). */
    public List<Marker> getMarkers() {
        return markers;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
