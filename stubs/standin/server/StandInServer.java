/*
 * Stand-in for the business's server, which can't be had. It answers the app's calls on this
 * machine only: the REST calls under /apiV2/biz and /apiV2/customer, the PHP scripts under /api
 * (user_api, app_market, app_admin, get_loyalty, get_customers, get_employees, forgot_password,
 * set_hash), the short-URL calls, images and theme files, over HTTPS on 127.0.0.1 (port 8443 by
 * default), and the WebSocket that devTools.ApiRequest talks to (the next port, 8444). The key
 * pair is target/stand-in.p12, made by tools/android-prep.sh. The answers come from StandInApi.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.SSLParametersWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

public final class StandInServer {

    public static final int DEFAULT_PORT = 8443;

    private static StandInServer running;

    private final int port;
    private final StandInApi api;
    private HttpsServer https;
    private Socket socket;
    private ExecutorService executor;

    private StandInServer(int port) {
        this.port = port;
        this.api = new StandInApi("https://localhost:" + port,
                System.getProperty("standin.data", "stubs/standin/data"));
    }

    /**
     * Starts the stand-in on the port of the system property standin.port (8443 by default), or
     * returns the one already running.
     */
    public static synchronized StandInServer start() {
        return start(Integer.getInteger("standin.port", DEFAULT_PORT));
    }

    public static synchronized StandInServer start(int port) {
        if (running == null) {
            StandInServer server = new StandInServer(port);
            server.open();
            running = server;
        }
        return running;
    }

    public synchronized void stop() {
        if (https != null) {
            https.stop(0);
            executor.shutdownNow();
            https = null;
        }
        if (socket != null) {
            try {
                socket.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            socket = null;
        }
        synchronized (StandInServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    public String baseUrl() {
        return "https://localhost:" + port;
    }

    public String socketUrl() {
        return "wss://localhost:" + (port + 1) + "/";
    }

    /**
     * The calls handled so far, as "METHOD /path", oldest first.
     */
    public java.util.List<String> calls() {
        return api.calls();
    }

    /**
     * The sign-up code last sent to the phone and not yet used, or null; the same code is written
     * to the log as "SMS code for <phone>: <code>".
     */
    public String smsCode(String phone) {
        return api.smsCode(phone);
    }

    /**
     * The push messages the server sent to the device since the last call (the push service's
     * part: the host hands each to the app's messaging service).
     */
    public java.util.List<java.util.Map<String, String>> takePushes() {
        return api.takePushes();
    }

    /**
     * Sends an unprompted message of this type to every open WebSocket (see StandInApi.socketMessage).
     */
    public void send(String type, String arg) {
        socket.broadcast(api.socketMessage(type, arg));
    }

    /** How many WebSockets are open (the app's devTools.ApiRequest opens one in the background). */
    public int openSockets() {
        return socket.getConnections().size();
    }

    private void open() {
        try {
            SSLContext ssl = sslContext();
            InetAddress loopback = InetAddress.getLoopbackAddress();

            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-https");
                t.setDaemon(true);
                return t;
            });
            https = HttpsServer.create(new InetSocketAddress(loopback, port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", this::exchange);
            https.setExecutor(executor);
            // Started from a daemon thread, so that its dispatcher thread is a daemon too and does
            // not hold the JVM open.
            Thread starter = new Thread(https::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();

            socket = new Socket(new InetSocketAddress(loopback, port + 1));
            // TLS 1.2: the library's SSL channel follows a TLS 1.2 handshake; a TLS 1.3 one now and
            // then ended in a state it did not expect, and that connection took no more messages.
            SSLParameters tls12 = ssl.getDefaultSSLParameters();
            tls12.setProtocols(new String[] {"TLSv1.2"});
            socket.setWebSocketFactory(new SSLParametersWebSocketServerFactory(ssl, tls12));
            socket.setReuseAddr(true);
            socket.setDaemon(true);
            socket.start();
            if (!socket.started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("the stand-in's WebSocket did not start");
            }
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("the server stand-in could not start on port " + port, e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("standin.keystore", "target/stand-in.p12");
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext ssl;
        try {
            ssl = SSLContext.getInstance("TLS", "SunJSSE");
        } catch (Exception e) {
            ssl = SSLContext.getInstance("TLS");
        }
        ssl.init(factory.getKeyManagers(), null, null);
        return ssl;
    }

    private void exchange(HttpExchange ex) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            URI uri = ex.getRequestURI();
            StandInApi.Reply reply = api.handle(ex.getRequestMethod(), uri.getRawPath(), uri.getRawQuery(),
                    body.toByteArray(), ex.getRequestHeaders().getFirst("X-Customer-Id"));
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /**
     * The WebSocket of devTools.ApiRequest. A request is {"url", "tag", "requestCode", "bizId",
     * "body" (present for a POST), "customerId"}; the reply is {"type":"serverRequest",
     * "caller":{"requestCode","tag"}, "server_data": the same JSON the HTTPS call answers}.
     */
    private final class Socket extends WebSocketServer {

        final CountDownLatch started = new CountDownLatch(1);

        Socket(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception e) {
            if (conn == null) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            JsonObject request;
            try {
                request = new JsonParser().parse(message).getAsJsonObject();
            } catch (Exception e) {
                return;
            }
            String url = StandInApi.text(request, "url");
            if (url.isEmpty()) {
                return;
            }
            URI uri = URI.create(url.replace(" ", "%20"));
            JsonElement body = request.get("body");
            String bodyText = body == null || body.isJsonNull() ? null
                    : body.isJsonPrimitive() ? body.getAsString() : body.toString();
            StandInApi.Reply reply = api.handle(bodyText == null ? "GET" : "POST", uri.getRawPath(), uri.getRawQuery(),
                    (bodyText == null ? "" : bodyText).getBytes(StandardCharsets.UTF_8), StandInApi.text(request, "customerId"));

            JsonElement data;
            try {
                data = new JsonParser().parse(new String(reply.body, StandardCharsets.UTF_8));
            } catch (Exception e) {
                data = null;
            }
            if (data == null || !data.isJsonObject()) {
                JsonObject wrapped = new JsonObject();
                wrapped.addProperty("responseCode", 1);
                wrapped.add("responseData", data != null ? data : new JsonPrimitive(new String(reply.body, StandardCharsets.UTF_8)));
                data = wrapped;
            }
            JsonObject caller = new JsonObject();
            caller.add("requestCode", request.has("requestCode") ? request.get("requestCode") : new JsonPrimitive(-1));
            caller.addProperty("tag", StandInApi.text(request, "tag"));
            JsonObject answer = new JsonObject();
            answer.addProperty("type", "serverRequest");
            answer.add("caller", caller);
            answer.add("server_data", data);
            conn.send(answer.toString());
        }
    }
}
