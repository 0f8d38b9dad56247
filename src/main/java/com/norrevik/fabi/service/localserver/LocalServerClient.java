/*
 * WebSocket client for the local sale server. Its connection state is kept in one static field, so
 * every instance shares it and the static isRegistered and isConnected read it. Opening the socket
 * marks the state registered, sends a REGISTER_DEVICE message and starts a SynService sync.
 * Closing marks the state offline and schedules a reconnect task two seconds later. Each incoming
 * text frame is parsed into a SocketMessage, posted on the EventBus and dispatched by command. KDS
 * replies raise notifications, and printer broadcasts are handed to SocketEventHandler2.
 */
package com.norrevik.fabi.service.localserver;

import android.content.Intent;
import android.os.Handler;

import com.google.gson.Gson;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.NotificationHelper;
import com.norrevik.fabi.fragment.saleprogram.discount.DispatchRunnable;
import com.norrevik.fabi.model.eventbus.ObjectMessageReaderEvent;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.pdanet.SocketEventHandler2;
import com.norrevik.fabi.util.AppEvents;

import app.config.PosSettings;
import app.config.SessionInfo;
import app.config2.PrintAction;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;
import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class LocalServerClient extends WebSocketClient {

    public static final int STATE_OFFLINE = 0;
    public static final int STATE_ONLINE = 1;
    public static final int STATE_REGISTERED = 2;
    protected Gson gson = App.getInstance().getGson();

    /**
     * Static, so it is shared by all client instances. Any change posts a CON_LOCAL_SV event
     * through setConnectionState.
     */
    public static int connectionState = STATE_OFFLINE;

    /**
     * Only the one-argument constructor sets this. With the port constructor it stays empty, and
     * getServerAddress returns "".
     */
    private String serverAddress = "";
    private final Handler handler = new Handler();

    private static final String TAG = "com.norrevik.fabi.service.localserver.m";

    public LocalServerClient(String serverAddress) {
        super(buildUri(LocalWebSocketServer.PORT, serverAddress));
        this.serverAddress = serverAddress;
    }

    public LocalServerClient(String serverAddress , int port) {
        super(buildUri(port, serverAddress));
    }

    /**
     * Task that onClose posts two seconds after a close, and that stopConnectionLostTimer cancels.
     * What it runs is decided by DispatchRunnable with code 8.
     */
    private Runnable rClient = new DispatchRunnable(this, 8);

    public static boolean isRegistered() {
        return connectionState == STATE_REGISTERED;
    }

    public static boolean isConnected() {
        return connectionState != STATE_OFFLINE;
    }

    @Override
    public final void onError(Exception ex) {
        ex.getMessage();
    }

    @Override
    public final void onMessage(String message) {
        // Stays empty if parsing fails before the id is read, so the error reply then carries an
        // empty id.
        String socketMsgId = "";
        try {

            SocketMessage socketMessage = this.gson.fromJson(message, SocketMessage.class);
            Objects.toString(socketMessage);
            EventBus.getDefault().post(new ObjectMessageReaderEvent(socketMessage));
            socketMsgId = socketMessage.getId();
            handleMessage(socketMessage);
        } catch (Exception e) {
            // Sending the error reply can itself fail, for example on a closed socket. That
            // failure is only printed, so onMessage never throws.
            try {
                e.printStackTrace();
                SocketMessage errorMsg = new SocketMessage();
                errorMsg.setCode(520);
                errorMsg.setId(socketMsgId);
                errorMsg.setData(e.getMessage());
                send(this.gson.toJson(errorMsg));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public final void startConnectionLostTimer() {
        setConnectionState(STATE_ONLINE);
        super.startConnectionLostTimer();
    }

    @Override
    public final void onClose(int code, String reason, boolean remote) {
        // Removing any pending reconnect before posting a new one keeps at most one reconnect
        // queued, even if close is reported more than once.
        setConnectionState(STATE_OFFLINE);
        handler.removeCallbacks(rClient);
        handler.postDelayed(rClient, 2000);

    }

    @Override
    public final void stopConnectionLostTimer() {
        super.stopConnectionLostTimer();
        setConnectionState(STATE_OFFLINE);
        handler.removeCallbacks(rClient);

    }

    private long lastStateChange = 0;

    /**
     * Stores the new state in the shared static field. When the state differs from the old one, a
     * connection event is posted. When it is the same, the time is stamped first and the event is
     * only reached past the 10 second check.
     */
    public final void setConnectionState(int connectionState) {
        int oldState = LocalServerClient.connectionState;
        LocalServerClient.connectionState = connectionState;
        if (connectionState == oldState) {
            lastStateChange = System.currentTimeMillis();
            if (System.currentTimeMillis() - lastStateChange < 10000) return;
            postConnectionEvent();
        } else {
            postConnectionEvent();
        }
    }

    /**
     * Event data reads "connect : " followed by the numeric state. For example, a registered
     * client posts "connect : 2".
     */
    public static void postConnectionEvent() {
        ServerResponseEvent event = new ServerResponseEvent("CON_LOCAL_SV");
        event.setData("connect : " + connectionState);
        EventBus.getDefault().post(event);
    }

    @Override
    public final void onOpen(ServerHandshake handshake) {
        setConnectionState(STATE_REGISTERED);
        SocketMessage message = new SocketMessage();
        message.setCommand("REGISTER_DEVICE");
        message.setParam("" + PosHelper.settings().getTabKdsMode());
        send(this.gson.toJson(message));
        int success = SynService.ACTION_NONE;
        Intent intent = new Intent(App.getInstance(), SynService.class);
        intent.putExtra("KEY_DATA", "");
        intent.putExtra("ACTION_SERVICE_SYN", 5);
        SynService.startServiceSafely(App.getInstance(), intent);
    }

    public static URI buildUri(int port, String ip) {
        try {
            return new URI("ws://" + ip + ":" + port);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return URI.create("ws://localhost:" + LocalWebSocketServer.PORT);
        }
    }

    public final String getServerAddress() {
        if (serverAddress == null) return "";
        return serverAddress;
    }

    /**
     * Handles three commands, and any other command is ignored. Both KDS branches parse the
     * message data's string form as an OrderSaleDetail. They fill #name and #table in a string
     * resource and choose who is alarmed by tab KDS mode.
     */
    public final void handleMessage(SocketMessage message) {
        if ("KDS_DONE_SALE_DETAIL".equals(message.getCommand())) {
            OrderSaleDetail orderSaleDetail = this.gson.fromJson(message.getData().toString(), OrderSaleDetail.class);
            String title = App.getInstance().getStringRes(R.string.thongbao);
            String body = App.getInstance().getStringRes(R.string.kds_receive).replace("#name", orderSaleDetail.getName()).replace("#table", orderSaleDetail.getTableName());
            NotificationHelper notificationHelper = new NotificationHelper(App.getInstance());
            SessionInfo posconfig = App.getInstance().getPosConfig();
            PosSettings posSetting = posconfig.getSettings();
            // Mode 1 alarms only the device whose area id equals the detail's device code. Mode 2
            // alarms every device. Any other mode shows no alarm, but the preference flag and KDS
            // alert below still happen.
            if (posSetting.getTabKdsMode() == 1) {
                if (posconfig.getAreaId().equals(orderSaleDetail.getDeviceCode())) {
                    notificationHelper.showTimedAlarm(title, body);
                }
            } else if (posSetting.getTabKdsMode() == 2) {
                notificationHelper.showTimedAlarm(title, body);
            }
            // Set whether or not an alarm was shown.
            App.getInstance().getPrefs().putString("KEYKDSNOTI", "**");
            AppEvents.postAlertKds();
        } else if ("KDS_RESPONSE_DEL".equals(message.getCommand())) {
            OrderSaleDetail orderSaleDetail = this.gson.fromJson(message.getData().toString(), OrderSaleDetail.class);
            NotificationHelper notificationHelper = new NotificationHelper(App.getInstance());
            String title = App.getInstance().getStringRes(R.string.thongbao);
            String body = App.getInstance().getStringRes(R.string.kds_reponse_del).replace("#name", orderSaleDetail.getName()).replace("#table", orderSaleDetail.getTableName());
            // Status exactly "ACCEPT" fills #ans with the accept text. Any other status, including
            // null, fills it with the not-accept text.
            if ("ACCEPT".equals(orderSaleDetail.getStatus())) {
                body = body.replace("#ans", App.getInstance().getStringRes(R.string.accept_kds));
            } else {
                body = body.replace("#ans", App.getInstance().getStringRes(R.string.not_accept_kds));
            }
            SessionInfo posconfig = App.getInstance().getPosConfig();
            PosSettings posSetting = posconfig.getSettings();
            if (posSetting.getTabKdsMode() == 1) {
                if (posconfig.getAreaId().equals(orderSaleDetail.getDeviceCode())) {
                    notificationHelper.showTimedAlarm(title, body);
                }
            } else if (posSetting.getTabKdsMode() == 2) {
                notificationHelper.showTimedAlarm(title, body);
            }
            App.getInstance().getPrefs().putString("KEYKDSNOTI", "**");
            AppEvents.postAlertKds();
        } else if ("BROAD_PRINTER_ORDER".equals(message.getCommand())) {
            // Printer broadcasts are parsed with the application Gson and passed on without any
            // KDS mode check.
            PrintAction printAction = App.getInstance().getGson().fromJson(message.getData().toString(), PrintAction.class);
            SocketEventHandler2.handleSyncRequest(printAction);
        }
    }
}
