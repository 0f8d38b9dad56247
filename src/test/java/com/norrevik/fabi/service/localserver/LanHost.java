package com.norrevik.fabi.service.localserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.service.restapi.MainServer;

import app.config.SessionInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * This device as the main POS of store S1 (device POS01), its devices started as the app starts
 * them, and requests to its REST server as the store's PDAs and kitchen displays send them.
 */
public final class LanHost {

    private LanHost() {
    }

    public static void startMainPos() throws IOException {
        new Gson().fromJson("{\"store_uid\":\"S1\",\"pos_code\":\"P1\",\"device_code\":\"POS01\",\"device_name\":\"Main POS\",\"device_type\":\"POS\","
                + "\"extra_data\":{\"device_type_local\":1}}", SessionInfo.class).save();
        App.getInstance().loadPosConfig();
        if (LocalServerManager.getServerState() == null) {
            try (ServerSocket free = new ServerSocket(0)) {
                LocalWebSocketServer.PORT = free.getLocalPort();
            }
        }
        App.releaseDevices(App.getInstance());
    }

    /** The answer: HTTP status and JSON body. */
    public static final class Answer {
        public final int status;
        public final JsonObject body;

        Answer(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    /** A request of device {@code device} of store S1; {@code json} is the body or null. */
    public static Answer call(String method, String path, String device, String json) throws IOException {
        return call(method, path, "S1", device, json);
    }

    /** A request with the given store token (null: none) and device code (null: none). */
    public static Answer call(String method, String path, String store, String device, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + MainServer.DEFAULT_PORT + path).openConnection();
        c.setRequestMethod(method);
        if (store != null) c.setRequestProperty("store_uid", store);
        if (device != null) c.setRequestProperty("device_code", device);
        c.setConnectTimeout(5000);
        c.setReadTimeout(20000);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        String text = out.toString(StandardCharsets.UTF_8.name());
        return new Answer(status, text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject());
    }

    /** A PDA's sale at a table: one item per entry of {@code items} ("itemId:quantity:price"). */
    public static String pdaSale(String device, String tranId, String tableId, long revision, String... items) {
        StringBuilder details = new StringBuilder();
        for (String item : items) {
            String[] f = item.split(":");
            if (details.length() > 0) details.append(',');
            details.append("{\"id_sale_detail\":\"").append(tranId).append('-').append(f[0]).append("\",\"item_id\":\"").append(f[0])
                    .append("\",\"item_name\":\"").append(f[0]).append("\",\"quantity\":").append(f[1]).append(",\"price\":").append(f[2]).append('}');
        }
        return "{\"sale\":{\"tran_id\":\"" + tranId + "\",\"table_id\":\"" + tableId + "\",\"table_name\":\"" + tableId
                + "\",\"store_uid\":\"S1\",\"rev_local\":" + revision + ",\"sale_detail\":[" + details + "]},"
                + "\"sale_change\":[" + details + "],"
                + "\"user_client\":" + device(device, revision) + "}";
    }

    /** The device a PDA names in its requests. */
    public static String device(String device, long revision) {
        return "{\"store_uid\":\"S1\",\"device_code\":\"" + device + "\",\"device_name\":\"" + device
                + "\",\"employee_name\":\"Waiter " + device + "\",\"type_device\":\"com.norrevik.fabipda\",\"revision\":" + revision + "}";
    }

    /** A device of the store on the main POS's websocket. */
    public static class Client extends WebSocketClient {
        public final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        public final BlockingQueue<Integer> closed = new LinkedBlockingQueue<>();

        public Client() throws InterruptedException {
            super(URI.create("ws://127.0.0.1:" + LocalWebSocketServer.PORT));
            if (!connectBlocking(5, TimeUnit.SECONDS)) throw new IllegalStateException("main POS not reachable");
        }

        public JsonObject next() throws InterruptedException {
            String message = messages.poll(5, TimeUnit.SECONDS);
            if (message == null) throw new IllegalStateException("no answer from the main POS");
            return JsonParser.parseString(message).getAsJsonObject();
        }

        @Override public void onOpen(ServerHandshake handshake) { }
        @Override public void onMessage(String message) { messages.add(message); }
        @Override public void onClose(int code, String reason, boolean remote) { closed.add(code); }
        @Override public void onError(Exception ex) { }
    }
}
