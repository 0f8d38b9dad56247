/*
 * Runs a WebSocket server for local clients and parses each incoming text frame as a SocketMessage
 * in onMessage. PING messages are echoed straight back. A message whose client store uid differs
 * from the configured one gets its connection closed with code 1003. Every other message is queued
 * on TaskManager as a ServerRequestTask, which calls handleMessage away from the socket callback;
 * handleMessage does nothing in this class. onClose, onError, the store rejection and
 * removeStaleConnections each drop the socket's connectionTasks entry.
 */
package com.norrevik.fabi.service.localserver;

import com.google.gson.Gson;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.SaleDetailDataSource;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.service.localserver.threadpool.ClientConnection;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.java_websocket.handshake.ClientHandshake;

public class LocalWebSocketServer extends WebSocketServer {
    public static final String TAG = LocalCommandServer.class.getName();
    public static final int TIMEOUT_SECONDS = 30;
    public static int PORT = 8887;
    /** Minimum time between two sweeps of stale connection entries. */
    private static final long CLEANUP_INTERVAL_MS = 144000L;
    protected Gson gson = App.getInstance().getGson();
    /**
     * Both maps are synchronized wrappers because server callbacks and TaskManager threads touch
     * them; iterating still needs a copy, as removeStaleConnections makes.
     */
    protected Map<WebSocket, ClientConnection> connectionTasks = Collections.synchronizedMap(new HashMap());
    /**
     * Keyed by socket; ServerRequestTask clears a connection's entry when its handler throws.
     */
    protected Map<WebSocket, Integer> connectionErrors = Collections.synchronizedMap(new HashMap());
    /**
     * Set to true by onStart once the server is listening.
     */
    protected boolean isRunning = false;
    protected SaleDataSource dbHelper ;
    protected SaleDetailDataSource storeHelper ;
    protected SaleMemCache serverState ;
    /**
     * Starts at 0, so the first call to removeStaleConnections always sweeps, because now - 0 far
     * exceeds the interval.
     */
    private long lastCleanupTime;

    /**
     * An InetSocketAddress built from a port alone binds the wildcard address, so the server
     * accepts on every interface once the library's start() runs.
     */
    public LocalWebSocketServer(int portToListen) {
        super(new InetSocketAddress(portToListen));
        this.dbHelper = SaleDataSource.getInstance(App.getInstance());
        this.storeHelper = SaleDetailDataSource.getInstance(App.getInstance());
        this.serverState = new SaleMemCache();
    }

    /**
     * Splits on & and then at the first = only, so a value may itself contain =; a pair without =
     * maps to "", and a repeated key keeps its last value in the slot of its first insertion.
     * Example: "a=1&b&a=x=y" gives {a="x=y", b=""}. An empty query gives {""=""}, and a null query
     * throws.
     */
    public static LinkedHashMap parseQuery(String query) {
        LinkedHashMap result = new LinkedHashMap();
        for (String pair : query.split("&")) {
            int idx = pair.indexOf("=");
            if (idx < 0) {
                result.put(pair, "");
                continue;
            }
            result.put(pair.substring(0, idx), pair.substring(idx + 1));
        }
        return result;
    }

    /**
     * Called by ServerRequestTask on a TaskManager thread; anything it throws is sent back to the
     * client with code 520.
     */
    public void handleMessage(SocketMessage socketMessage, WebSocketImpl connection) {
    }

    @Override
    public final void onClose(WebSocket conn, int code, String reason, boolean remote) {
        // All calls sit inside the try, so an exception such as a missing remote address cannot
        // escape into the library's close handling; only the map removal changes state.
        try {
            ClientConnection task = this.connectionTasks.remove(conn);
            this.getConnections().size();
            this.connectionTasks.size();
            Objects.toString(task);
            conn.getRemoteSocketAddress().getHostName();
        } catch (Exception var5) {
        }
    }

    @Override
    public final void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
        // conn can be null for errors not tied to one client, so the entry is removed only when a
        // socket is given.
        if (conn != null) {
            conn.toString();
            this.connectionTasks.remove(conn);
        }
        ex.getMessage();
    }

    @Override
    public final void onMessage(WebSocket conn, String message) {
        try {
            // Malformed JSON, an empty text that yields null, or a message without a user client
            // all throw and land in the outer catch, so the client gets no reply.
            SocketMessage msg = this.gson.fromJson(message, SocketMessage.class);
                if ("PING".equals(msg.getCommand())) {
                    conn.send(this.gson.toJson(msg));
                } else {
                    String storeUid = msg.getUserClient().getStoreUid();
                    // A null or different uid from the client counts as a mismatch and is
                    // rejected; a null configured uid throws and drops the message.
                    if (!App.getInstance().getPosConfig().getStoreUid().equals(storeUid)) {
                        // Reject clients that belong to a different store
                        try {
                            this.removeConnection(conn);
                            // 1003 is the standard WebSocket close status for unsupported data.
                            conn.close(1003, "Not store Allow");
                            this.connectionTasks.remove(conn);
                        } catch (Exception var6) {
                            var6.printStackTrace();
                        }

                    } else {
                        // The cast assumes the library hands out WebSocketImpl connections;
                        // queuing keeps slow handling off the socket callback.
                        TaskManager.getInstance().execute(new ServerRequestTask(this, msg, (WebSocketImpl) conn));
                    }
                }
        } catch (Exception var7) {
            var7.getMessage();
            var7.printStackTrace();
        }
    }

    @Override
    public final void onOpen(WebSocket conn, ClientHandshake handshake) {
        try {
            conn.getRemoteSocketAddress().getHostName();
        } catch (Exception var3) {
            var3.getMessage();
        }

    }

    @Override
    public final void onStart() {
        this.isRunning = true;
    }

    public final void removeStaleConnections() {
        long now = System.currentTimeMillis();
        // Throttle: after a sweep at time t, calls before t + 144000 ms (2 min 24 s) return at
        // once.
        if (now - lastCleanupTime >= CLEANUP_INTERVAL_MS) {
            this.lastCleanupTime = now;
            // Both sides are copied so sockets opening or closing during the sweep cannot disturb
            // the loop; any tracked socket missing from the server's live set loses its entry.
            List<WebSocket> activeConnections = new ArrayList<>(getConnections());
            List<WebSocket> trackedConnections = new ArrayList<>(connectionTasks.keySet());
            try {
                for (WebSocket connection : trackedConnections) {
                    if (!activeConnections.contains(connection)) {
                        this.connectionTasks.remove(connection);
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
