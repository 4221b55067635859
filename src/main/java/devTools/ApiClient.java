package devTools;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Synchronous server calls for code that runs on worker threads: the business's home data (kept
 * for offline use), update checks, pushes, registration and a few reports. The calls go to
 * {paptapUrl}/api{apiVer}/... and read the usual reply envelope (responseCode, responseData).
 */
public class ApiClient {

    private static final String BIZ_DATA_KEY = "bizData_%s";

    private static String api(String area, String action) {
        return String.format("%s/api%s/%s/%s", AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"), area, action);
    }

    private static String query(String url, String... pairs) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            builder.appendQueryParameter(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return builder.build().toString();
    }

    /** The reply text of a GET or POST; an IOException when the call failed. */
    private static String call(String url, String bizId, String body) throws IOException {
        String reply = ApiTask.call(url, bizId, body);
        if (reply == null) throw new IOException("no reply from " + url);
        return reply;
    }

    /** responseData of an enveloped reply; a JSONException when the server reported a failure. */
    private static Object responseData(String reply) throws JSONException {
        JSONObject envelope = new JSONObject(reply);
        if (envelope.getInt("responseCode") != 1) throw new JSONException("server refused: " + reply);
        return envelope.get("responseData");
    }

    private static ArrayList<JSONObject> toList(Object data) throws JSONException {
        JSONArray rows = data instanceof JSONArray ? (JSONArray) data : new JSONArray(data.toString());
        ArrayList<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) list.add(rows.getJSONObject(i));
        return list;
    }

    /** The business's home data (modules, levels, tab bar ...) as rows; also kept for offline use. */
    public static ArrayList<JSONObject> getBizData(String bizId, Context ctx) throws IOException, JSONException {
        String reply = call(query(api("biz", "getBizData"), "bizid", bizId), bizId, null);
        ArrayList<JSONObject> rows = toList(responseData(reply));
        AppUtils.setPreference(String.format(BIZ_DATA_KEY, bizId), reply, ctx);
        return rows;
    }

    /** The home data kept by the last getBizData; empty when there is none. */
    public static ArrayList<JSONObject> loadCachedBizData(String bizId, Context ctx) throws JSONException {
        String reply = AppUtils.getPreference(String.format(BIZ_DATA_KEY, bizId), ctx);
        return reply.isEmpty() ? new ArrayList<JSONObject>() : toList(responseData(reply));
    }

    /** "1" when the business's data changed since the customer's last download, else "0". */
    public static String checkForUpdates(String bizId, String customerId, Context ctx) throws IOException, JSONException {
        return responseData(call(query(api("biz", "checkForUpdates"), "bizid", bizId, "custid", customerId), bizId, null)).toString();
    }

    /** Downloads and keeps the whole home data. */
    public static void downloadAllData(String bizId, Context ctx) throws IOException, JSONException {
        getBizData(bizId, ctx);
    }

    /** Downloads and keeps the home data as changed for this customer. */
    public static void downloadUpdates(String bizId, String customerId, Context ctx) throws IOException, JSONException {
        String reply = call(query(api("biz", "getBizData"), "bizid", bizId, "custid", customerId), bizId, null);
        responseData(reply);
        AppUtils.setPreference(String.format(BIZ_DATA_KEY, bizId), reply, ctx);
    }

    /** New chat messages, reminders and pushes after the given ids; {push: "<json>"} for type "push". */
    public static JSONObject getPushUpdates(String bizId, String type, String lastChatId, String lastReminderId, String lastPushId, String phone, Context ctx) throws IOException, JSONException {
        String url = query(api("customer", "getPushUpdates"), "bizid", bizId, "type", type, "lastchatid", lastChatId,
                "lastreminderid", lastReminderId, "lastpushid", lastPushId, "phone", phone);
        Object data = responseData(call(url, bizId, null));
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject(data.toString());
    }

    /** The businesses of the app (for a shortcut or widget launch) as rows. */
    public static ArrayList<JSONObject> fetchBizList(String bizId, Context ctx) throws IOException, JSONException {
        return toList(responseData(call(query(api("biz", "getBizList"), "bizid", bizId), bizId, null)));
    }

    /** The device's country by its IP: keys status ("success"), countryCode and region. */
    public static HashMap<String, String> getLocationByIp() throws IOException, JSONException {
        JSONObject reply = new JSONObject(call(api("customer", "getLocationByIp"), null, null));
        HashMap<String, String> location = new HashMap<>();
        Iterator<String> keys = reply.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            location.put(key, reply.getString(key));
        }
        return location;
    }

    /** Registers the Facebook user (name, email) with the server; the reply is a numeric result code. */
    public static String loginWithFacebook(String name, String email, String isAdmin, Activity activity, String facebookId) throws IOException {
        String url = query(String.format("%s/api/user_api.php", AppUtils.getPreference("paptapUrl", activity)), "action", "loginWithFacebook",
                "name", name, "email", email, "isAdmin", isAdmin, "fbid", facebookId);
        return call(url, null, null).trim();
    }

    /**
     * Posts customer data (args, e.g. type "registration") for the device; the reply goes to
     * callback as request code 0 when one is given.
     */
    public static void post(ApiTask.ApiCallback callback, String bizId, String deviceId, HashMap<String, String> args, Context ctx) throws IOException, JSONException {
        JSONObject body = new JSONObject();
        for (Map.Entry<String, String> arg : args.entrySet()) body.put(arg.getKey(), arg.getValue());
        body.put("device_id", deviceId);
        String reply = call(query(api("customer", "post"), "bizid", bizId), bizId, body.toString());
        if (callback != null) callback.getJSON(0, reply);
    }

    /** Tells the business that a customer asked for a module it has not set up (e.g. "9" shop, "17" booking). */
    public static void notifyMissingModule(String bizId, String moduleId, String id, Context ctx) throws IOException {
        call(query(api("biz", "notifyMissingModule"), "bizid", bizId, "mod_id", moduleId, "id", id), bizId, null);
    }
}
