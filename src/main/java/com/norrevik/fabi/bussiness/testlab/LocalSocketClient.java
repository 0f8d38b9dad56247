package com.norrevik.fabi.bussiness.testlab;

import android.os.Handler;

import com.google.gson.Gson;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.service.localserver.LocalWebSocketServer;

import java.net.URI;
import java.net.URISyntaxException;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class LocalSocketClient extends WebSocketClient {

    private SocketMessageListener listener;

    private static final String TAG = "com.norrevik.fabi.bussiness.testlab.h";

    // Connection state tracking
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_REGISTERED = 2;
    /**
     * Static, so it is shared by every instance, and the most recent state change of any client
     * wins.
     */
    public static int connectionState = STATE_DISCONNECTED;

    protected Gson gson = App.getInstance().getGson();
    /**
     * Bound to the constructing thread's Looper. Reconnects run on that thread.
     */
    private Handler handler;
    private Runnable reconnectRunnable;
    private String serverAddress = "";

    /**
     * Unlike the single-argument constructor, this one leaves serverAddress empty and does not
     * call connect().
     */
    public LocalSocketClient(String serverAddress, int port) {
        super(buildUri(port, serverAddress));
        handler = new Handler();
        reconnectRunnable = new DispatchRunnable(this, 1);
    }

    public LocalSocketClient(String serverAddress) {
        super(buildUri(LocalWebSocketServer.PORT, serverAddress));
        this.serverAddress = serverAddress;
        handler = new Handler();
        this.reconnectRunnable = new DispatchRunnable(this, 1);
        connect(); // Kết nối ngay khi khởi tạo
    }

    public static URI buildUri(int port, String serverAddress) {
        try {
            return new URI("ws://" + serverAddress + ":" + port);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return URI.create("ws://localhost:" + LocalWebSocketServer.PORT);
        }
    }

    /**
     * Marks the client disconnected and drops any reconnect still waiting to run.
     */
    @Override
    public final void stopConnectionLostTimer() {
        super.stopConnectionLostTimer();
        connectionState = STATE_DISCONNECTED;
        handler.removeCallbacks(reconnectRunnable);
    }

    /**
     * Sets STATE_CONNECTED before the library's timer starts.
     */
    @Override
    public final void startConnectionLostTimer() {
        connectionState = STATE_CONNECTED;
        super.startConnectionLostTimer();
    }

    /**
     * Removing the pending runnable first means repeated closes leave a single reconnect. The
     * DispatchRunnable built with kind 1 calls reconnect() after 2000 ms.
     */
    @Override
    public final void onClose(int code, String reason, boolean remote) {
        connectionState = STATE_DISCONNECTED;
        // Thử kết nối lại sau 2 giây
        handler.removeCallbacks(reconnectRunnable);
        handler.postDelayed(reconnectRunnable, 2000);
    }

    @Override
    public final void onError(Exception ex) {
        ex.getMessage();
    }

    @Override
    public final void onMessage(String message) {

        // Captured before the listener is called, so the error reply can echo the id. If parsing
        // fails, the id stays empty.
        String id = "";
        try {
            SocketMessage socketMessage = gson.fromJson(message, SocketMessage.class);
            id = socketMessage.getId();
            if (listener != null) {
                listener.onMessage(socketMessage);
            }

        } catch (Exception e) {
            try {
                e.printStackTrace();
                SocketMessage socketMessage = new SocketMessage();
                // Any exception from parsing or from the listener is answered with a code-520
                // message whose data is the exception message.
                socketMessage.setCode(520);
                socketMessage.setId(id);
                socketMessage.setData(e.getMessage());
                String jsonStr = gson.toJson(socketMessage);
                send(jsonStr);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public final void onOpen(ServerHandshake handshake) {
        // Set as soon as the socket opens. No acknowledgement of REGISTER_DEVICE is awaited.
        connectionState = STATE_REGISTERED;
        SocketMessage socketMessage = PosHelper.commandMessage("REGISTER_DEVICE");
        socketMessage.setParam("" + App.getInstance().getPosConfig().getDeviceId());
        String jsonStr = gson.toJson(socketMessage);
        send(jsonStr);
        if (listener != null) {
            // For LocalSaleSync, this starts the bill-request cycle.
            listener.onRegistered();
        }
    }

    /**
     * The constructor may already be connecting. An open or a message arriving before the listener
     * is set is not forwarded.
     */
    public final void setListener(SocketMessageListener listener) {
        this.listener = listener;
    }
}
