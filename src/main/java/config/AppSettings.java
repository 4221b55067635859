package config;

import android.content.Context;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import com.global.PaptapApplication;

import devTools.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session settings every screen reads: the current customer, the device, the date and time
 * order and the screen size. init fills them once the app starts. It also turns a JSONObject into
 * the post body that ApiTask sends.
 */
public class AppSettings {

    /**
     * Modes a fragment can be opened in.
     */
    public enum ScreenMode { DEFAULT, TAB, PERSONAL_ZONE, MEETINGS, CLASS_LIST }

    /**
     * The customer's server id, as stored in the pref customer_server_id. "" before registration.
     */
    public static String customerId = "";
    /**
     * Never shorter than 6 characters once init has run.
     */
    public static String deviceId = "";
    /**
     * "1" puts the month first (MM/dd/yyyy), anything else the day (dd/MM/yyyy).
     */
    public static String dateFormat = "0";
    /**
     * "1" shows times in 12-hour form, anything else in 24-hour form.
     */
    public static String timeFormat = "0";
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Reads the device id, the customer id, the user's date and time order and the screen size.
     */
    public static void init(Context context) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Without a usable system id, a random one is made once and kept.
        if (deviceId == null || deviceId.length() < 6) {
            deviceId = AppUtils.getPreference("device_id", context);
            if (deviceId.length() < 6) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                AppUtils.setPreference("device_id", deviceId, context);
            }
        }
        getCustomerId();

        char[] order = DateFormat.getDateFormatOrder(context);
        dateFormat = order.length > 0 && order[0] == 'M' ? "1" : "0";
        timeFormat = DateFormat.is24HourFormat(context) ? "0" : "1";

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Reads the stored customer id again, so an id saved since init is seen, and keeps it in
     * customerId.
     */
    public static String getCustomerId() {
        customerId = AppUtils.getPreference("customer_server_id", PaptapApplication.getAppContext());
        return customerId;
    }

    public static String buildPostData(JSONObject data) {
        return buildPostData(data, true, false);
    }

    public static String buildPostData(JSONObject data, boolean encode) {
        return buildPostData(data, encode, false);
    }

    /**
     * Gives "key=value&key=value" for the top-level keys of data. Nested objects and arrays are
     * written as their JSON text. With encode, keys and values are URL-encoded as UTF-8. With
     * leadingAmp the result starts with "&", ready to append to other parameters.
     */
    public static String buildPostData(JSONObject data, boolean encode, boolean leadingAmp) {
        StringBuilder body = new StringBuilder();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = String.valueOf(data.opt(key));
            if (body.length() > 0 || leadingAmp)
                body.append('&');
            body.append(encode ? urlEncode(key) : key).append('=').append(encode ? urlEncode(value) : value);
        }
        return body.toString();
    }

    /**
     * Adds the client's country and, when not empty, state and city to an order, and returns the
     * same object.
     */
    public static JSONObject addClientInfo(JSONObject order, String country, String state, String city) {
        try {
            order.put("country", country);
            if (!state.isEmpty())
                order.put("state", state);
            if (!city.isEmpty())
                order.put("city", city);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return order;
    }

    /**
     * The post body of an order with the client info added.
     */
    public static String buildRequest(JSONObject order, String country, String state, String city) {
        return buildPostData(addClientInfo(order, country, state, city), true);
    }

    private static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
