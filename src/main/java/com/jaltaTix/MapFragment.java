/*
 * Shows the business's location as a marker on a map. On Amazon devices it uses the Amazon maps
 * library and the map_amazon layout; elsewhere it uses Google Maps and the map layout.
 * onCreateView reads the arguments, sets up the screen and calls showMarkerOnMap. On the Amazon
 * path, showMarkerOnMap finds the map fragment and draws at once. On the Google path, it registers
 * this fragment for getMapAsync and onMapReady draws later. Both paths geocode mapAddress, fetch
 * the business icon at 50 by 50, add a marker, zoom to level 14 and install an info window adapter
 * that gets the icon. Touch listeners keep the enclosing scroll view from taking map gestures.
 */
package com.jaltaTix;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.geo.mapsv2.AmazonMap;
import com.amazon.geo.mapsv2.model.LatLng;
import com.amazon.geo.mapsv2.model.MarkerOptions;
import com.biz.dataManagement.DataManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.paptap.pt393041.R;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import devTools.AmazonMarkerInfoAdapter;
import devTools.AppUtils;
import devTools.ImageLoader;
import devTools.MarkerInfoAdapter;
import ui.objects.NestedAmazonMapFragment;
import ui.objects.nestedMapFragment;

public class MapFragment extends BaseFragment implements OnMapReadyCallback {
    /**
     * Assigned only on the Amazon path, so the drawing block in showMarkerOnMap runs only there.
     */
    NestedAmazonMapFragment mapFragment;

    final int layoutMode = 1;
    /**
     * Read only as a fallback for coordinates, from results[0].geometry.location.lat and lng.
     */
    JSONObject geocodeResult;

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout must match the map fragment class that showMarkerOnMap later casts the
        // mapview fragment to.
        if (AppUtils.isAmazonDevice())
            rootView = inflater.inflate(R.layout.map_amazon, container, false);
        else
            rootView = inflater.inflate(R.layout.map, container, false);
        hostActivity = (Activity) rootView.getContext();
        layoutInflater = inflater;

        readArguments();
        setLoading(false);

        initScreen();
        setScreenTitle(label);
        showMarkerOnMap();
        return rootView;
    }

    private void showMarkerOnMap() {
        final NestedScrollView scrollView = (NestedScrollView) getActivity().findViewById(R.id.mainLayout);
        if (AppUtils.isAmazonDevice()) {
            // The Amazon map fragment is looked up in the activity's fragment manager. The Google
            // one below is looked up in this fragment's child fragment manager.
            mapFragment = (NestedAmazonMapFragment) getActivity().getFragmentManager().findFragmentById(R.id.mapview);
            mapFragment.setOnMapTouchListener(new NestedAmazonMapFragment.OnMapTouchListener() {
                @Override
                public void onMapTouched() {
                    // Stops the enclosing NestedScrollView from intercepting the touch, so
                    // dragging moves the map instead of scrolling the page.
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
            });
        } else {
            nestedMapFragment fm = (nestedMapFragment) getChildFragmentManager().findFragmentById(R.id.mapview);
            fm.setOnMapTouchListener(new nestedMapFragment.OnMapTouchListener() {
                @Override
                public void onMapTouched() {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
            });
            // Drawing for Google Maps is deferred to onMapReady, which runs once the map is ready.
            fm.getMapAsync(this);
        }
        if (mapAddress != null && mapFragment != null) {
            LocationManager mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            double Lat = 0;
            double Lng = 0;
            Location l;
            final AmazonMap map;
            map = mapFragment.getMap();
            // Keeps the last known location with the smallest accuracy value among the enabled
            // providers, skipping providers that have none. Readings of 50 m and 20 m give the 20
            // m one.
            List<String> providers = mLocationManager.getProviders(true);
            Location bestLocation = null;
            for (String p : providers) {
                // If neither fine nor coarse location permission is granted, the whole method
                // returns before any marker is drawn. The check runs only inside the loop, so it
                // is not reached when no provider is enabled.
                if (ActivityCompat.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                l = mLocationManager.getLastKnownLocation(p);
                if (l == null) {
                    continue;
                }
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;

                }
            }
            // Turns on the map's own current-location display.
            map.setMyLocationEnabled(true);
            Location location = bestLocation;
            // A missing location only logs a warning; the marker still comes from the geocoded
            // address.
            if (location == null) {
                Log.w("ActionPopUp Worning", "Could not obtain location");
            }
            Geocoder coder = new Geocoder(hostActivity, Locale.getDefault());
            List<Address> address = null;
            try {
                // Asks the geocoder for at most one match. With no match or an exception, Lat and
                // Lng stay 0.
                address = coder.getFromLocationName(MapFragment.this.mapAddress, 1);

                if (address.size() > 0) {
                    Address location1 = address.get(0);
                    Lat = location1.getLatitude();
                    Lng = location1.getLongitude();
                }
            } catch (Exception ex) {
                if (ex.getMessage() != null)
                    Log.e("error", ex.getMessage());
            }
            // Fall back to the stored geocoding result when the geocoder gives no latitude
            if (Lat == 0 && geocodeResult != null) {
                // Reads lng and then lat from the first result. A JSON error is printed and leaves
                // whatever values were set before it.
                try {
                    Lng = ((JSONArray) geocodeResult.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
                    Lat = ((JSONArray) geocodeResult.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // When both the geocoder and the fallback give nothing, the marker lands at 0, 0.
            LatLng coordinate = new LatLng(Lat, Lng);
            ImageLoader imageLoader = new ImageLoader(hostActivity);
            Bitmap bm = null;
            try {
                // Downloads the business icon scaled to 50 by 50, using a path built from the
                // business id. On failure bm stays null and the default marker is used.
                bm = imageLoader.downloadBitmap(DataManager.bizSession.getBizIcon(), String.format("bizImages/%s", DataManager.bizSession.getBizid()), 50, 50);
            } catch (Exception ex) {
                if (ex.getMessage() != null)
                    Log.e("error", ex.getMessage());
            }

            MarkerOptions marker;
            if (bm != null) {
                com.amazon.geo.mapsv2.model.BitmapDescriptor icon = com.amazon.geo.mapsv2.model.BitmapDescriptorFactory.fromBitmap(bm);
                // On this path the address is the marker title and the business short name is the
                // snippet. onMapReady uses the opposite order.
                marker = new MarkerOptions().position(coordinate).snippet(DataManager.bizSession.getBizShortName()).title(MapFragment.this.mapAddress).icon(icon);
            } else
                marker = new MarkerOptions().position(coordinate).snippet(DataManager.bizSession.getBizShortName()).title(MapFragment.this.mapAddress);

            map.addMarker(marker);
            // Centres the camera on the marker at zoom 14 without animation.
            map.moveCamera(com.amazon.geo.mapsv2.CameraUpdateFactory.newLatLngZoom(coordinate, 14.0f));
            final Bitmap finalBm = bm;
            // The info window adapter gets the same icon bitmap, which may be null.
            map.setInfoWindowAdapter(new AmazonMarkerInfoAdapter(getActivity().getLayoutInflater(), finalBm));
        }
        ((BizBaseActivity) getActivity()).dismissProgress();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Called by Google Maps once the map is ready. It repeats the geocode, icon and marker
        // steps, but without the last-known-location scan or the geocodeResult fallback.
        map.setMyLocationEnabled(true);
        Geocoder coder = new Geocoder(hostActivity, Locale.getDefault());
        List<Address> address = null;

        double Lat = 0;
        double Lng = 0;
        try {
            address = coder.getFromLocationName(MapFragment.this.mapAddress, 1);

            // With no geocoder match the coordinate stays at 0, 0.
            if (address.size() > 0) {
                Address location1 = address.get(0);
                Lat = location1.getLatitude();
                Lng = location1.getLongitude();
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null)
                Log.e("error", ex.getMessage());
        }
        com.google.android.gms.maps.model.LatLng coordinate = new com.google.android.gms.maps.model.LatLng(Lat, Lng);
        ImageLoader imageLoader = new ImageLoader(hostActivity);
        Bitmap bm = null;
        try {
            bm = imageLoader.downloadBitmap(DataManager.bizSession.getBizIcon(),
                    String.format("bizImages/%s", DataManager.bizSession.getBizid()), 50, 50);
        } catch (Exception ex) {
            if (ex.getMessage() != null)
                Log.e("error", ex.getMessage());
        }
        com.google.android.gms.maps.model.MarkerOptions marker;
        if (bm != null) {
            com.google.android.gms.maps.model.BitmapDescriptor icon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bm);
            // The business short name is the title and the address is the snippet.
            marker = new com.google.android.gms.maps.model.MarkerOptions().position(coordinate).title(DataManager.bizSession.getBizShortName()).snippet(MapFragment.this.mapAddress).icon(icon);
        } else {
            marker = new com.google.android.gms.maps.model.MarkerOptions().position(coordinate).title(DataManager.bizSession.getBizShortName()).snippet(MapFragment.this.mapAddress);
        }

        map.addMarker(marker);
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(coordinate, 14.0f));
        final Bitmap finalBm = bm;
        map.setInfoWindowAdapter(new MarkerInfoAdapter(getActivity().getLayoutInflater(), finalBm));
    }

    //----------------------------LIFECYCLE------------------------------


    @Override
    public void onDetach() {
        // Leaves the inner-screen mode entered in onResume before the fragment detaches.
        exitInnerScreen();
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enters the inner-screen mode each time the map screen comes back to the foreground.
        enterInnerScreen();
    }

    @Override
    public void onPause() {
        // Pauses the map before the base class's own pause handling.
        pauseMap();
        super.onPause();
    }
}
