/*
 * Fills the Amazon map's marker info window with the same contents MarkerInfoAdapter builds,
 * passing each marker's title, snippet and the icon given at construction.
 */
package devTools;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.amazon.geo.mapsv2.AmazonMap;
import com.amazon.geo.mapsv2.model.Marker;

/** The marker info window of MarkerInfoAdapter, for the Amazon map. */
public class AmazonMarkerInfoAdapter implements AmazonMap.InfoWindowAdapter {

    private final LayoutInflater inflater;
    private final Bitmap icon;

    public AmazonMarkerInfoAdapter(LayoutInflater inflater, Bitmap icon) {
        this.inflater = inflater;
        this.icon = icon;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Null keeps the map's default window frame, so the map then asks getInfoContents for the
        // inside.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The inflater is used only for its context.
        return MarkerInfoAdapter.buildContents(inflater.getContext(), icon, marker.getTitle(), marker.getSnippet());
    }
}
