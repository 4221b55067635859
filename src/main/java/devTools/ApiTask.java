package devTools;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP call to the business's server. execute(url, bizId) is a GET, execute(url, bizId, body)
 * a POST of the body (JSON text or form fields). The reply text reaches
 * callback.getJSON(requestCode, reply) on the main thread; a failed call delivers getJSON(0, ""),
 * code 0 being the callers' REQUEST_COMM_ERROR (the socket of ApiRequest fails differently).
 * The synchronous forms are for code that already runs on a worker thread.
 */
public class ApiTask extends AsyncTask<String, Void, String> {

    private static final String TAG = "ApiTask";
    private static final int TIMEOUT_MS = 30000;

    /**
     * Receives server replies: getJSON(requestCode, reply). The socket replies of ApiRequest come
     * through the default methods below, which are one call under the names the screens use:
     * each passes the message on to the next, and the last hands a "serverRequest" reply to
     * getJSON.
     */
    public interface ApiCallback {
        void getJSON(int requestCode, String json);

        default void onServerRequest(JSONObject message) {
            onServerMessage(message);
        }

        default void onServerMessage(JSONObject message) {
            onServerResponse(message);
        }

        default void onServerResponse(JSONObject message) {
            handleServerMessage(message);
        }

        default void handleServerMessage(JSONObject message) {
            onServerAck(message);
        }

        default void onServerAck(JSONObject message) {
            onSocketMessage(message);
        }

        /** A successful "serverRequest" reply goes to getJSON with its caller's request code. */
        default void onSocketMessage(final JSONObject message) {
            try {
                if (!message.getString("type").equals("serverRequest")) return;
                if (message.getJSONObject("server_data").getInt("responseCode") != 1) return;
                final int requestCode = message.getJSONObject("caller").getInt("requestCode");
                final String data = message.getString("server_data");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getJSON(requestCode, data);
                    }
                });
            } catch (JSONException e) {
                Log.e(TAG, "socket message", e);
            }
        }
    }

    private final int requestCode;
    private final ApiCallback callback;
    private final Context context;

    public ApiTask(int requestCode, ApiCallback callback, Context context) {
        this.requestCode = requestCode;
        this.callback = callback;
        this.context = context;
    }

    /** A call whose reply nobody waits for, or the holder of the synchronous forms. */
    public ApiTask(Context context) {
        this(-1, null, context);
    }

    @Override
    protected String doInBackground(String... params) {
        String body = params.length > 2 ? params[2] : null;
        return call(params[0], params.length > 1 ? params[1] : null, body);
    }

    @Override
    protected void onPostExecute(String reply) {
        if (callback != null) callback.getJSON(reply == null ? 0 : requestCode, reply == null ? "" : reply);
    }

    /** Synchronous GET; the reply text, or null when the call failed. */
    public String getResponse(String url) {
        return call(url, null, null);
    }

    /** Synchronous GET of {paptapUrl}/api/<apiFile>.php?action=<action>; null when it failed. */
    public String request(String apiFile, String action) {
        return callApi(apiFile, action, null);
    }

    /** As request, with further query parameters ("a=1&b=2"); null when it failed. */
    public String callApi(String apiFile, String action, String query) {
        String url = String.format("%s/api/%s.php?action=%s", AppUtils.getPreference("paptapUrl", context), apiFile, action);
        if (query != null && !query.isEmpty()) url = url + "&" + query;
        return call(url, null, null);
    }

    /** Synchronous GET; the reply text, or null when the call failed. */
    public static String httpGet(String url) {
        return call(url, null, null);
    }

    /**
     * The HTTP call itself: GET without a body, POST with one. The biz id, when given, travels in
     * the "bizid" header, the stored customer id in "X-Customer-Id". Returns the reply text, or
     * null on any failure (no connection, an HTTP error status).
     */
    static String call(String url, String bizId, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (bizId != null) connection.setRequestProperty("bizid", bizId);
            String customerId = AppUtils.getPreference("customer_server_id");
            if (!customerId.isEmpty()) connection.setRequestProperty("X-Customer-Id", customerId);
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                String trimmed = body.trim();
                boolean json = trimmed.startsWith("{") || trimmed.startsWith("[");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", json ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded; charset=utf-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                Log.e(TAG, String.format("HTTP %d for %s", status, url));
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "call failed: " + url, e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
