/*
 * Runs one SocketMessage through LocalWebSocketServer.handleMessage on a TaskManager thread,
 * queued by onMessage. If handling throws, the same message goes back to the client with code 520
 * and the exception text as its data.
 */
package com.norrevik.fabi.service.localserver;

import com.norrevik.fabi.model.message.SocketMessage;

import org.java_websocket.WebSocketImpl;

public final class ServerRequestTask implements Runnable {
    public final LocalWebSocketServer server;
    public final SocketMessage message;
    public final WebSocketImpl connection;

    public ServerRequestTask(LocalWebSocketServer server, SocketMessage message, WebSocketImpl connection) {
        this.server = server;
        this.message = message;
        this.connection = connection;
    }

    @Override
    public final void run() {
        LocalWebSocketServer server = this.server;
        SocketMessage message = this.message;
        WebSocketImpl connection = this.connection;
        String tag = LocalWebSocketServer.TAG;
        Thread thread = Thread.currentThread();
        thread.toString();
        Thread.currentThread().getId();
        try {
            server.handleMessage(message, connection);
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            try {
                // Report the failure back to the client with code 520
                server.connectionErrors.remove(connection);
                e.printStackTrace();
                // Reuses the incoming message, so its command and client fields reach the client
                // as received, and only data and code change.
                message.setData(e.getMessage());
                message.setCode(520);
                connection.send(server.gson.toJson(message));
            } catch (Exception ie) {
                ie.printStackTrace();
            }
        }
    }
}
