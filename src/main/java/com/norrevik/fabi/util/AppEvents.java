package com.norrevik.fabi.util;

import android.content.Context;
import android.content.Intent;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.o2o.O2oAlertBusiness;
import com.norrevik.fabi.model.eventbus.ActionDataLocationEvent;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.model.eventbus.ActionOnlyEvent;
import com.norrevik.fabi.model.eventbus.QrPaymentEvent;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.model.other.LocationInfo;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.service.SynService;

import org.greenrobot.eventbus.EventBus;
import payload.ShiftForce;

/**
 * Centralizes event posts and SynService starts.
 */
public class AppEvents {

    public static String CLASS_PATH = "com.norrevik.fabi.util.t0";

    /**
     * Notifies the O2O alert system that an event occurred.
     */
    public static void notifyO2oEvent() {
        O2oAlertBusiness.getInstance().triggerAlert("event");
    }

    /** Starts SynService for background sync (ACTION_SERVICE_SYN, mode 1). */
    public static void startSyncService() {
        Intent intent = new Intent(App.getInstance(), SynService.class);
        // Mode 1 here. startSyncServiceForDelete passes 3, and startSyncServiceWith passes no mode
        // extra.
        intent.putExtra("ACTION_SERVICE_SYN", 1);
        SynService.startServiceSafely(App.getInstance(), intent);
    }

    /** Starts SynService with a specific context. */
    public static void startSyncServiceWith(Context context) {
        Intent intent = new Intent(context, SynService.class);
        // Unlike the other starters, this one sets no ACTION_SERVICE_SYN extra.
        SynService.startServiceSafely(context, intent);
    }

    /** Starts SynService with ACTION_SERVICE_SYN mode 3. */
    public static void startSyncServiceForDelete() {
        Intent intent = new Intent(App.getInstance(), SynService.class);
        intent.putExtra("ACTION_SERVICE_SYN", 3);
        SynService.startServiceSafely(App.getInstance(), intent);
    }

    /** Posts ACTION_REFRESH_AREA. */
    public static void postCustomerEvent() {
        // ActionDataLocationEvent carries several unrelated actions: area refresh, location load,
        // shift list refresh and print edit hub. The constructor string tells them apart.
        ActionDataLocationEvent event = new ActionDataLocationEvent("ACTION_REFRESH_AREA");
        EventBus.getDefault().post(event);
    }

    /** Posts SINGLE_DIALOG action. */
    public static void postSingleDialog() {
        postDialog("SINGLE_DIALOG");
    }

    /** Runs postActionAndSync with ACTION_REFRESH_FOODBOOK. */
    public static void postRefreshFoodbook() {
        // postActionAndSync posts only for RELOAD_ORDER, so this call posts no event and only
        // triggers SynService.startRefresh().
        postActionAndSync("ACTION_REFRESH_FOODBOOK");
    }

    /**
     * Posts an ActionOnlyEvent if action is RELOAD_ORDER,
     * then always calls SynService.startRefresh().
     */
    public static void postActionAndSync(String action) {
        // The literal is the receiver of equals, so a null action is not posted and still reaches
        // the refresh below.
        if ("RELOAD_ORDER".equals(action)) {
            EventBus.getDefault().post(new ActionOnlyEvent(action));
        }
        SynService.startRefresh();
    }

    /** Posts ACTION_LOAD_LOCATION_AHAMOVE event with the given location. */
    public static void postLoadLocation(LocationInfo location) {
        ActionDataLocationEvent actionEvent = new ActionDataLocationEvent("ACTION_LOAD_LOCATION_AHAMOVE");
        actionEvent.setLocation(location);
        EventBus.getDefault().post(actionEvent);
    }

    /**
     * Posts a SHOW_LAYOUT_QR event with QR display data.
     */
    public static void postShowQr(String qrData, double amount, String typeQr, String payName, long timeExpired) {
        QrPaymentEvent event = new QrPaymentEvent();
        // QrPaymentEvent is shared by QR, card, video, window and sale actions, and the value set
        // here is what distinguishes them.
        event.setValues("SHOW_LAYOUT_QR");
        event.setQrData(qrData);
        event.setAmount(amount);
        event.setTypeQr(typeQr);
        event.setPayName(payName);
        event.setTimeShowExpire(timeExpired);
        EventBus.getDefault().post(event);
    }

    /** Posts CARD_PAYMENT with total amount. */
    public static void postCardPayment(double total) {
        QrPaymentEvent event = new QrPaymentEvent();
        event.setValues("CARD_PAYMENT");
        event.setAmount(total);
        EventBus.getDefault().post(event);
    }

    /** Posts ACTION_REFRESH_TAB. */
    public static void postRefreshTab() {
        ServerResponseEvent event = new ServerResponseEvent("ACTION_REFRESH_TAB");
        event.setData("REFRESH_TAB");
        EventBus.getDefault().post(event);
    }

    /** Posts ACTION_ALERT_KDS with empty message. */
    public static void postAlertKds() {
        ServerResponseEvent event = new ServerResponseEvent("ACTION_ALERT_KDS");
        // The message is set to an empty string rather than left unset.
        event.setMessage("");
        EventBus.getDefault().post(event);
    }

    /** Posts ACTION_REFRESH_LIST_SHIFT with empty action. */
    public static void postRefreshShiftList() {
        ActionDataLocationEvent event = new ActionDataLocationEvent("ACTION_REFRESH_LIST_SHIFT");
        // The action is set to an empty string rather than left unset.
        event.setAction("");
        EventBus.getDefault().post(event);
    }

    /** Posts ActionMessageEvent with the given action string. */
    public static void postDialog(String action) {
        ActionMessageEvent event = new ActionMessageEvent(action);
        EventBus.getDefault().post(event);
    }

    /**
     * Posts a QrPaymentEvent with the given values.
     */
    public static void postWindowAction(String action) {
        QrPaymentEvent event = new QrPaymentEvent();
        event.setValues(action);
        EventBus.getDefault().post(event);
    }

    /**
     * Posts a QrPaymentEvent with the given action and a Sale object.
     */
    public static void postSaleAction(Sale sale, String action) {
        QrPaymentEvent event = new QrPaymentEvent();
        event.setValues(action);
        event.setObjectData(sale);
        EventBus.getDefault().post(event);
    }

    /**
     * Posts VIDEO_HALFSCREEN event with the given total amount and sale.
     */
    public static void postVideoHalfScreen(double total, Sale sale) {
        QrPaymentEvent event = new QrPaymentEvent();
        event.setValues("VIDEO_HALFSCREEN");
        event.setAmount(total);
        event.setObjectData(sale);
        EventBus.getDefault().post(event);
    }

    /**
     * Posts ACTION_PRINT_EDIT_HUB event with the given action string.
     */
    public static void postPrintEditHub(String action) {
        ActionDataLocationEvent event = new ActionDataLocationEvent("ACTION_PRINT_EDIT_HUB");
        event.setAction(action);
        EventBus.getDefault().post(event);
    }

    /** Posts ACTION_BILL. */
    public static void postBill() {
        ServerResponseEvent event = new ServerResponseEvent("ACTION_BILL");
        EventBus.getDefault().post(event);
    }

    /**
     * Posts Action_SHIFT_BROAD_CAST event with a message.
     */
    public static void postShiftBroadcast(String message) {
        ServerResponseEvent message2 = new ServerResponseEvent("Action_SHIFT_BROAD_CAST");
        message2.setMessage(message);
        EventBus.getDefault().post(message2);
    }

    /**
     * Posts ACTION_SHIFT_FORCE event with a title and force flag.
     */
    public static void postShiftForce(String title, boolean force) {
        ServerResponseEvent event = new ServerResponseEvent("ACTION_SHIFT_FORCE");
        ShiftForce params = new ShiftForce();
        // reset runs before the setters so it cannot clear force or title.
        params.reset();
        params.setForce(force);
        params.setTitle(title);
        event.setShiftForce(params);
        EventBus.getDefault().post(event);
    }

    /**
     * Posts ACTION_TOAST_MESSAGE (success).
     */
    public static void postToastSuccess(String message) {
        ServerResponseEvent event = new ServerResponseEvent("ACTION_TOAST_MESSAGE");
        event.setMessage(message);
        // The havenot flag is the only difference between success (true) and error (false). Both
        // post ACTION_TOAST_MESSAGE.
        event.setHavenot(true);
        EventBus.getDefault().post(event);
    }

    /** Posts ACTION_TOAST_MESSAGE (error). */
    public static void postToastError(String message) {
        ServerResponseEvent event = new ServerResponseEvent("ACTION_TOAST_MESSAGE");
        event.setMessage(message);
        event.setHavenot(false);
        EventBus.getDefault().post(event);
    }
}
