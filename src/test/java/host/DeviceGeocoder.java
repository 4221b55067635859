package host;

import android.location.Address;
import android.location.Geocoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.server.StandInServer;

/**
 * The device's geocoder. Android's Geocoder hands a place name to the platform's geocoding
 * provider, which the host lacks (it waits 15 s and gives up; Robolectric's built-in shadow misses
 * the form Android 15 calls). Registered in robolectric.properties, this one asks the maps
 * stand-in (the server stand-in's geocoding answer), as a provider asks its maps server.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    @Implementation
    protected void getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
            double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        try (InputStream in = new URL(StandInServer.start().baseUrl() + "/maps/api/geocode/json?address="
                + URLEncoder.encode(locationName, "UTF-8")).openStream()) {
            JSONArray results = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("results");
            for (int i = 0; i < results.length() && found.size() < maxResults; i++) {
                JSONObject location = results.getJSONObject(i).getJSONObject("geometry").getJSONObject("location");
                Address address = new Address(Locale.getDefault());
                address.setAddressLine(0, results.getJSONObject(i).getString("formatted_address"));
                address.setLatitude(location.getDouble("lat"));
                address.setLongitude(location.getDouble("lng"));
                found.add(address);
            }
        } catch (Exception e) {
            listener.onError(e.toString());
            return;
        }
        listener.onGeocode(found);
    }
}
