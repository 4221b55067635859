package devTools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

/**
 * The app's socket to the server (pref webSocketUrl). It carries API requests and the server's
 * pushes.
 *
 * A request goes out as {"url":..,"tag":..,"requestCode":..,"bizId":..,"body":{..} (a POST when
 * present),"customerId":..}. The server answers {"type":"serverRequest","caller":{"requestCode":..,
 * "tag":..},"server_data":<the reply of that URL>}. The reply goes to the callback given with the
 * request, as getJSON(requestCode, server_data); a request without a callback is answered to the
 * listener registered under its tag. A message without a waiting caller (a push such as "scratch"
 * or "point") goes to every listener. When the socket fails, every waiting callback gets
 * getJSON(requestCode, "").
 */
public class ApiRequest {

    private static final String TAG = "ApiRequest";

    /** A screen that receives socket messages; the names of the message method are ApiCallback's. */
    public interface JsonResponseListener extends ApiTask.ApiCallback {
    }

    private static ApiRequest instance;

    private static final Map<String, ApiTask.ApiCallback> listeners = new LinkedHashMap<>();
    private static final List<Pending> pending = new ArrayList<>();
    private static final List<String> queue = new ArrayList<>();
    private static final Map<String, String> cache = new HashMap<>();

    private WebSocketClient client;
    private boolean connected;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static class Pending {
        final String tag;
        final int requestCode;
        final ApiTask.ApiCallback callback;
        final String cacheKey;

        Pending(String tag, int requestCode, ApiTask.ApiCallback callback, String cacheKey) {
            this.tag = tag;
            this.requestCode = requestCode;
            this.callback = callback;
            this.cacheKey = cacheKey;
        }
    }

    public static synchronized ApiRequest getInstance() {
        if (instance == null) instance = new ApiRequest();
        return instance;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /** Opens the socket and registers the listener under tag. */
    public void connect(String tag, JsonResponseListener listener) {
        addListener(tag, listener);
        open();
    }

    public synchronized void disconnect() {
        if (client != null) client.close();
        client = null;
        connected = false;
        failAll();
    }

    /** Drops every waiting request; their replies are ignored when they come. */
    public void cancelAll() {
        synchronized (ApiRequest.class) {
            pending.clear();
            queue.clear();
        }
    }

    /** Whether a screen that is not finishing listens under tag (a new one takes a finishing one's place). */
    public static synchronized boolean hasListener(String tag) {
        ApiTask.ApiCallback kept = listeners.get(tag);
        return kept != null && !(kept instanceof Activity && ((Activity) kept).isFinishing());
    }

    public static synchronized void addListener(String tag, ApiTask.ApiCallback listener) {
        listeners.put(tag, listener);
    }

    /** Drops the listener under tag if it is this one (not a newer screen that took its place). */
    public static synchronized void removeListener(String tag, ApiTask.ApiCallback listener) {
        listeners.remove(tag, listener);
    }

    /** Closes the socket and opens it again (e.g. after the server address changed). */
    public static void reconnect() {
        getInstance().disconnect();
        getInstance().open();
    }

    /** Reconnects with no waiting requests, after the customer changed. */
    public static void reset() {
        getInstance().cancelAll();
        reconnect();
    }

    /** Reconnects so that the socket session carries the newly stored customer id. */
    public static void resetSession() {
        reconnect();
    }

    public static void send(String url, String tag, int requestCode, ApiTask.ApiCallback callback, String bizId) {
        send(url, tag, requestCode, callback, bizId, null);
    }

    /** Sends the request, with body as its POST data when given. */
    public static void send(String url, String tag, int requestCode, ApiTask.ApiCallback callback, String bizId, JSONObject body) {
        getInstance().enqueue(url, tag, requestCode, callback, bizId, body, null);
    }

    public static void sendRequest(String url, String tag, int requestCode, ApiTask.ApiCallback callback, String bizId) {
        send(url, tag, requestCode, callback, bizId, null);
    }

    public static void sendRequest(String url, String tag, int requestCode, ApiTask.ApiCallback callback, String bizId, JSONObject body) {
        send(url, tag, requestCode, callback, bizId, body);
    }

    public static void sendJsonRequest(String url, String tag, int requestCode, ApiTask.ApiCallback callback, String bizId, JSONObject body) {
        send(url, tag, requestCode, callback, bizId, body);
    }

    /** As send, but a URL already answered in this run is answered again from memory. */
    public static void requestCached(final String url, String tag, final int requestCode, final ApiTask.ApiCallback callback, String bizId) {
        final String cached;
        synchronized (ApiRequest.class) {
            cached = cache.get(url);
        }
        if (cached != null) {
            if (callback != null) getInstance().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.getJSON(requestCode, cached);
                }
            });
            return;
        }
        getInstance().enqueue(url, tag, requestCode, callback, bizId, null, url);
    }

    private void enqueue(String url, String tag, int requestCode, ApiTask.ApiCallback callback, String bizId, JSONObject body, String cacheKey) {
        String text;
        synchronized (ApiRequest.class) {
            try {
                JSONObject message = new JSONObject();
                message.put("url", url);
                message.put("tag", tag == null ? "" : tag);
                message.put("requestCode", requestCode);
                if (bizId != null) message.put("bizId", bizId);
                if (body != null) message.put("body", body);
                message.put("customerId", AppUtils.getPreference("customer_server_id"));
                text = message.toString();
            } catch (JSONException e) {
                Log.e(TAG, "request", e);
                return;
            }
            pending.add(new Pending(tag == null ? "" : tag, requestCode, callback, cacheKey));
            queue.add(text);
        }
        open();
        flush();
    }

    /** Opens the socket unless it is open or opening. */
    private synchronized void open() {
        if (client != null) return;
        String base = AppUtils.getPreference("webSocketUrl");
        if (base.isEmpty()) {
            failAll();
            return;
        }
        URI uri = URI.create(base);
        final WebSocketClient socket = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                synchronized (ApiRequest.this) {
                    if (client == this) connected = true;
                }
                flush();
            }

            @Override
            public void onMessage(String message) {
                receive(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                closed(this);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "socket error", e);
            }
        };
        try {
            if ("wss".equalsIgnoreCase(uri.getScheme())) {
                socket.setSocketFactory(SSLContext.getDefault().getSocketFactory());
            }
        } catch (Exception e) {
            Log.e(TAG, "TLS", e);
        }
        client = socket;
        socket.connect();
    }

    private void flush() {
        List<String> out = new ArrayList<>();
        WebSocketClient socket;
        synchronized (this) {
            if (!connected || client == null) return;
            socket = client;
            synchronized (ApiRequest.class) {
                out.addAll(queue);
                queue.clear();
            }
        }
        for (String text : out) {
            socket.send(text);
        }
    }

    private void closed(WebSocketClient socket) {
        synchronized (this) {
            if (client != socket) return;
            client = null;
            connected = false;
        }
        failAll();
    }

    /** The socket is gone: every waiting request takes its caller's error path. */
    private void failAll() {
        final List<Pending> failed;
        synchronized (ApiRequest.class) {
            failed = new ArrayList<>(pending);
            pending.clear();
            queue.clear();
        }
        for (final Pending p : failed) {
            if (p.callback != null) mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    p.callback.getJSON(p.requestCode, "");
                }
            });
        }
    }

    private void receive(String text) {
        final JSONObject message;
        try {
            message = new JSONObject(text);
        } catch (JSONException e) {
            Log.e(TAG, "not JSON: " + text);
            return;
        }
        JSONObject caller = message.optJSONObject("caller");
        Pending match = null;
        if (caller != null) {
            String tag = caller.optString("tag");
            int requestCode = caller.optInt("requestCode");
            synchronized (ApiRequest.class) {
                for (Pending p : pending) {
                    if (p.tag.equals(tag) && p.requestCode == requestCode) {
                        match = p;
                        break;
                    }
                }
                pending.remove(match);
            }
        }
        final Pending request = match;
        if (request != null) {
            final String data = message.has("server_data") ? message.opt("server_data").toString() : "";
            if (request.cacheKey != null && !data.isEmpty()) {
                synchronized (ApiRequest.class) {
                    cache.put(request.cacheKey, data);
                }
            }
            if (request.callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        request.callback.getJSON(request.requestCode, data);
                    }
                });
                return;
            }
            final ApiTask.ApiCallback listener;
            synchronized (ApiRequest.class) {
                listener = listeners.get(request.tag);
            }
            if (listener != null) mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onServerRequest(message);
                }
            });
            return;
        }
        if (caller != null) return; // the reply of a cancelled request
        List<ApiTask.ApiCallback> all;
        synchronized (ApiRequest.class) {
            all = new ArrayList<>(listeners.values());
        }
        for (final ApiTask.ApiCallback listener : all) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onServerRequest(message);
                }
            });
        }
    }
}
