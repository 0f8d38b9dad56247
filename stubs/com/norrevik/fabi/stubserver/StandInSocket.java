// Stand-in for the cloud's realtime socket, which can't be had here: the socket.io server that
// SocketEventHandler2 reaches at the "fabi.socket.url" setting (by default the host of the API
// address, so this stand-in's own port). It is socket.io-server over engine.io-server, whose
// websocket transport is carried by NanoHTTPD's websocket support: CloudApiStandIn hands the
// requests on the socket.io path to it. send(EVENT, JSON) sends one event to the connected
// devices as the cloud would; what the devices emit is kept for takeReceived().
package com.norrevik.fabi.stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;
import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.EngineIoServerOptions;
import io.socket.engineio.server.EngineIoWebSocket;
import io.socket.engineio.server.utils.ParseQS;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;

public class StandInSocket {

    /** The path of the socket.io client's requests. */
    public static final String PATH = "/socket.io/";

    private final EngineIoServer engine;
    private final Set<SocketIoSocket> devices = new CopyOnWriteArraySet<>();
    private final List<String> received = new ArrayList<>();

    public StandInSocket() {
        // NanoHTTPD reads each connection with a timeout (5 s in the hosts here), so the pings
        // come more often than that: the device's answers keep the connection read.
        engine = new EngineIoServer(EngineIoServerOptions.newFromDefault()
                .setPingInterval(2000)
                .setPingTimeout(5000));
        SocketIoServer io = new SocketIoServer(engine);
        io.namespace("/").on("connection", args -> {
            SocketIoSocket device = (SocketIoSocket) args[0];
            devices.add(device);
            device.on("disconnect", a -> devices.remove(device));
            device.registerAllEventListener((event, data) -> {
                synchronized (received) {
                    received.add(event + (data.length > 0 ? " " + data[0] : ""));
                }
            });
        });
    }

    /** Whether the request is for the socket. */
    public boolean serves(NanoHTTPD.IHTTPSession session) {
        return session.getUri().startsWith(PATH);
    }

    /** The websocket of a device's handshake on the socket.io path, joined to the socket.io server. */
    public NanoWSD.WebSocket open(NanoHTTPD.IHTTPSession handshake) {
        return new Connection(handshake);
    }

    /** How many devices are connected now. */
    public int connected() {
        return devices.size();
    }

    /**
     * Sends one event to every connected device, as the cloud would; a JSON object or array is
     * sent as one, other text as a string. The cloud addresses an object to the device's store: one
     * without "store_uid" gets the store uid the device connected with. Returns how many devices it
     * went to.
     */
    public int send(String event, String json) {
        String text = json == null ? "" : json.trim();
        int sent = 0;
        for (SocketIoSocket device : devices) {
            try {
                if (text.startsWith("{")) {
                    JSONObject data = new JSONObject(text);
                    Object auth = device.getConnectData();
                    if (!data.has("store_uid") && auth instanceof JSONObject) {
                        data.put("store_uid", ((JSONObject) auth).optString("store_uid"));
                    }
                    device.send(event, data);
                } else if (text.startsWith("[")) {
                    device.send(event, new JSONArray(text));
                } else {
                    device.send(event, text);
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException("Not JSON: " + json, e);
            }
            sent++;
        }
        return sent;
    }

    /** The events the devices emitted since the last call (name and first argument), and forgets them. */
    public List<String> takeReceived() {
        synchronized (received) {
            List<String> taken = new ArrayList<>(received);
            received.clear();
            return taken;
        }
    }

    public void stop() {
        for (SocketIoSocket device : devices) {
            device.disconnect(true);
        }
        engine.shutdown();
    }

    /** A device's websocket, passed between NanoHTTPD and engine.io-server. */
    private final class Connection extends NanoWSD.WebSocket {

        private final EngineIoWebSocket transport = new EngineIoWebSocket() {
            @Override
            public Map<String, String> getQuery() {
                String query = getHandshakeRequest().getQueryParameterString();
                return query == null ? new HashMap<>() : ParseQS.decode(query);
            }

            @Override
            public Map<String, List<String>> getConnectionHeaders() {
                Map<String, List<String>> headers = new HashMap<>();
                for (Map.Entry<String, String> e : getHandshakeRequest().getHeaders().entrySet()) {
                    headers.put(e.getKey(), Collections.singletonList(e.getValue()));
                }
                return headers;
            }

            @Override
            public void write(String message) throws IOException {
                send(message);
            }

            @Override
            public void write(byte[] message) throws IOException {
                send(message);
            }

            @Override
            public void close() {
                try {
                    Connection.this.close(NanoWSD.WebSocketFrame.CloseCode.NormalClosure, "", false);
                } catch (IOException e) {
                    // already closed
                }
            }
        };

        Connection(NanoHTTPD.IHTTPSession handshake) {
            super(handshake);
        }

        @Override
        protected void onOpen() {
            engine.handleWebSocket(transport);
        }

        @Override
        protected void onClose(NanoWSD.WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            transport.emit("close");
        }

        @Override
        protected void onMessage(NanoWSD.WebSocketFrame frame) {
            if (frame.getOpCode() == NanoWSD.WebSocketFrame.OpCode.Binary) {
                transport.emit("message", (Object) frame.getBinaryPayload());
            } else {
                transport.emit("message", frame.getTextPayload());
            }
        }

        @Override
        protected void onPong(NanoWSD.WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException e) {
            transport.emit("error", "websocket error", String.valueOf(e.getMessage()));
        }
    }
}
