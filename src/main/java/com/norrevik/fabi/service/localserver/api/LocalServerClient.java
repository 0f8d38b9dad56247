/*
 * Sends SocketMessages to the local server through SynService and tracks each pending request in
 * three maps keyed by its id: callback, timeout timer and send time. A request ends in one of
 * three ways: a reply arrives as an EventBus reader event, its LocalRequestTimeoutTimer fires, or
 * a newer request with the same command replaces it. The same event handler also acts on broadcast
 * commands from the server: it reposts table lock and table state, replaces stock data, raises
 * order alerts and stores the registered server value. Static accessors let the timer class reach
 * the maps.
 */
package com.norrevik.fabi.service.localserver.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.NotificationHelper;
import com.norrevik.fabi.bussiness.item.OutOfStockBussiness;
import com.norrevik.fabi.bussiness.item.QuantityItemBussiness;
import com.norrevik.fabi.bussiness.o2o.O2oAlertBusiness;
import com.norrevik.fabi.model.eventbus.ObjectMessageEvent;
import com.norrevik.fabi.model.eventbus.ObjectMessageReaderEvent;
import com.norrevik.fabi.model.eventbus.TextMessageEvent;
import com.norrevik.fabi.model.item.ItemStockList;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.PerfLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LocalServerClient {
    private static final String TAG = "com.norrevik.fabi.service.localserver.api.c";

    public static final int STATUS_OK = 0;
    /**
     * Each request fails after 30 s without a reply; send passes this as both the countdown length
     * and the tick interval.
     */
    private static final long TIMEOUT_MILLIS = 30 * 1000L;
    /**
     * The three maps share the request-id keys set in send; an id stays in all three until a
     * reply, a timeout, a newer same-command request or clearAll removes it.
     */
    private Map<String, PendingRequestTimer> pendingTimers = new HashMap<>();
    private final Map<String, Long> sentTimes = new HashMap<>();
    /**
     * Last id handed out, kept so ids rise strictly even if the clock stands still or steps back.
     */
    private long lastRequestId = 0L;
    private Map<String, LocalResponseCallback> callbacks = new HashMap<>();
    private Context context;

    public LocalServerClient(Context context) {
        this.context = context;

        // Registration is what makes onEventAipLocal receive reader events.
        EventBusUtils.registerSubscriber(this);
    }

    /**
     * These static accessors give LocalRequestTimeoutTimer the raw maps so it can clean up a
     * timed-out request; callers cast the values themselves.
     */
    public static Map getCallbacks(LocalServerClient client) {
        return client.callbacks;
    }

    public static Map getPendingTimers(LocalServerClient client) {
        return client.pendingTimers;
    }

    public static Map getSentTimes(LocalServerClient client) {
        return client.sentTimes;
    }

    public final void send(SocketMessage socketMessage, LocalResponseCallback responseCallback) {

        // 1. Find and remove existing pending requests with same command.
        String command = socketMessage.getCommand();
        // Iterates over a copy because entries are removed from pendingTimers inside the loop;
        // removing through the live values view while iterating would throw
        // ConcurrentModificationException.
        ArrayList<PendingRequestTimer> copiedValues = new ArrayList<PendingRequestTimer>(pendingTimers.values());
        int len = copiedValues.size();
        for (int i = 0; i < len; ++i) {
            PendingRequestTimer timer = copiedValues.get(i);
            // A newer request replaces any pending one for the same command: its timer is
            // cancelled and its callback is dropped without being called, so the earlier caller
            // gets neither a response nor an error.
            if (command.equals(timer.getCommand())) {
                timer.cancel();
                pendingTimers.remove(timer.getRequestId());
                callbacks.remove(timer.getRequestId());
                sentTimes.remove(timer.getRequestId());
            }
        }
        copiedValues.clear();

        // 2. Send message.
        long requestId = Math.max(System.currentTimeMillis(), lastRequestId + 1);
        lastRequestId = requestId;
        socketMessage.setId("" + requestId);
        // The id set above is the send time in milliseconds as text, raised past the last id when
        // needed so that it stays unique. It keys all three maps.
        callbacks.put(socketMessage.getId(), responseCallback);
        // Send time is kept in nanoseconds and passed to PerfLog as the start when the request
        // ends.
        sentTimes.put(socketMessage.getId(), System.nanoTime());
        String data = App.getInstance().getGson().toJson(socketMessage);


        //send Local Server
        Intent intent = new Intent(App.getInstance(), SynService.class);
        intent.putExtra("KEY_DATA", data);
        intent.putExtra("ACTION_SERVICE_SYN", 5);
        // Hands the JSON to SynService, which does the sending; this method does not wait for the
        // reply.
        SynService.startServiceSafely(App.getInstance(), intent);


        // 3. Start count down timer checking request timeout.
        LocalRequestTimeoutTimer timer = new LocalRequestTimeoutTimer(this, TIMEOUT_MILLIS, TIMEOUT_MILLIS, socketMessage.getId());
        timer.setPayload(socketMessage.getParam());
        timer.setCommand(command);
        timer.start();
        pendingTimers.put(socketMessage.getId(), timer);
    }

    /**
     * Forgets all pending requests without calling their callbacks or cancelling their timers; a
     * timer that fires later finds no callback and only cleans up.
     */
    public final void clearAll() {
        callbacks.clear();
        pendingTimers.clear();
        sentTimes.clear();
    }

    /**
     * Runs on the main thread for each reader event: first it acts on broadcast commands, then,
     * for any command, it settles the request whose id matches the message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAipLocal(ObjectMessageReaderEvent event) {
        SocketMessage message = event.getMessage();
        // BROAD_LOCKTABLE is reposted with its data as text and BROAD_TABLESTATE as the whole
        // message; unknown commands go straight to the id lookup below.
        if ("BROAD_LOCKTABLE".equals(message.getCommand())) {
            String body = message.getData().toString();
            EventBus.getDefault().post(new TextMessageEvent(body));
        } else if ("BROAD_TABLESTATE".equals(message.getCommand())) {
            message.toString();
            EventBus.getDefault().post(new ObjectMessageEvent(message));
        } else if ("BROAD_OUT_STOCK".equals(message.getCommand())) {
            handleOutOfStock(message);
        } else if ("BROAD_QUANTITY_DAY".equals(message.getCommand())) {
            QuantityItemBussiness.getInstance().replaceFromList(OutOfStockBussiness.parseItemList(message.getData().toString()));
        } else if ("PROCESS_O2O_ORDER".equals(message.getCommand())) {
            processO2oOrder();
        } else if ("REGISTER_DEVICE".equals(message.getCommand())) {
            App.getInstance().getPrefs().putString("KEY_VERSERVER", "" + message.getData());
        }


        // Removing all three entries here means a later timeout finds nothing to report and a
        // repeated reply with the same id is ignored; a broadcast whose id matches no request
        // leaves the maps unchanged.
        final LocalResponseCallback callback = callbacks.remove(message.getId());
        final PendingRequestTimer timer = pendingTimers.remove(message.getId());
        final Long sentNanos = sentTimes.remove(message.getId());
        if (sentNanos != null) {
            PerfLog.log("lan_ws", sentNanos, "cmd", message.getCommand(), "ok", !message.isFailed());
        }

        Objects.toString(timer);
        Objects.toString(callback);
        callbacks.size();
        pendingTimers.size();
        if (timer != null) {
            // Cancelling stops the 30 s timer so onFinish cannot report a timeout for a request
            // that was answered.
            timer.cancel();
        }

        if (null != callback) {
            if (message.isFailed()) {
                // A failed reply becomes a generic LAN connection error; the server's own message
                // is not passed on.
                callback.onError(new ApiException(new Throwable("Not Connect Local Server (LAN Network)")));
            } else {
                callback.onResponse(message);
            }
        }

    }

    /**
     * Clears every notification first, then raises the order event, the alert and the sound.
     */
    public static void processO2oOrder() {
        new NotificationHelper(App.getInstance()).cancelAllNotifications();

        AppEvents.notifyO2oEvent();
        O2oAlertBusiness.getInstance().triggerAlert("event");
        App.getInstance().getSoundManager().playO2o();
    }

    /**
     * Replaces the stored out-of-stock data from the message data, then, if param holds a JSON
     * list of out-of-stock and live items, shows one alarm naming them.
     */
    public static void handleOutOfStock(SocketMessage socketMessage) {

        OutOfStockBussiness.getInstance(App.getInstance()).replaceFromJson(socketMessage.getData().toString());

        String itemOOSNLive = socketMessage.getParam();
        // Without param the stock data is still replaced, but no alarm is shown.
        if (TextUtils.isEmpty(itemOOSNLive)) return;
        NotificationHelper notificationHelper = new NotificationHelper(App.getInstance());
        List<String> out_of_stock = new ArrayList<>();
        List<String> live = new ArrayList<>();
        // Bad JSON is swallowed: the lists stay empty, or only the out-of-stock list is filled if
        // reading the live list fails, which can end with no alarm.
        try {
            ItemStockList itemStock = App.getInstance().getGson().fromJson(itemOOSNLive, ItemStockList.class);
            out_of_stock.addAll(itemStock.getOutStock());
            live.addAll(itemStock.getLive());
        } catch (Exception e) {
        }
        String title = App.getInstance().getStringRes(R.string.out_of_stock_message);

        String temp_out_stock = App.getInstance().getStringRes(R.string.ds_out_of_st);
        // The placeholder gets the list's toString, so items A and B appear as "[A, B]"; an empty
        // list blanks its line.
        String message_out_stock = temp_out_stock.replace("#name", out_of_stock + "");
        if (out_of_stock.isEmpty()) {
            message_out_stock = "";
        }

        String temp_live_of_st = App.getInstance().getStringRes(R.string.ds_live_of_st);
        String message_live_stock = (temp_live_of_st.replace("#name", "" + live));
        if (live.isEmpty()) {
            message_live_stock = "";
        }

        if (!TextUtils.isEmpty(message_out_stock) || !TextUtils.isEmpty(message_live_stock)) {
            // One line may be empty, so the content can start or end with the newline; only live
            // items, for example, gives a leading blank line.
            String content = message_out_stock + "\n" + message_live_stock;
            notificationHelper.showAlarm(title, content);
        }
    }


}
