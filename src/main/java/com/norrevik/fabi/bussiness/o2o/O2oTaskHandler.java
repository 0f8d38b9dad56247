/*
 * Multipurpose callback whose behaviour depends on kind. As a transaction function (kind 3, built
 * with a TransportContext), it stores a next-request time per backend and priority. As a success
 * listener, it handles the O2O inbox response (kind 0, target O2oAlertBusiness), an item-list
 * response (kind 1, target FabiParentService) or, for any other kind, a status report for
 * FabiService. The target is held as Object and cast according to kind, so the constructor
 * arguments must match the kind used.
 */
package com.norrevik.fabi.bussiness.o2o;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.model.order.TableSummary;
import app.net.response.DmItemResponse;
import app.net.response.InboxListResponse;
import app.net.response.ItemListResponse2;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.NotificationHelper;
import com.norrevik.fabi.bussiness.SoundPoolManager;
import com.norrevik.fabi.model.eventbus.ActionDataLocationEvent;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.service.FabiParentService;
import com.norrevik.fabi.service.FabiService;
import com.norrevik.fabi.service.ListTask;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.util.PriorityMapping;

import java.util.ArrayList;
import persistence.TransactionFunction;
import org.greenrobot.eventbus.EventBus;

public final class O2oTaskHandler implements SuccessListener, TransactionFunction {
    /**
     * Selects the branch in onResponse; apply ignores it and always casts target to
     * TransportContext.
     */
    public final int kind;
    /**
     * For the listener kinds, the time the request was sent; for kind 3, the next-request time in
     * milliseconds that gets stored.
     */
    public final long time;
    public final Object target;

    public O2oTaskHandler(long time, TransportContext target) {
        this.kind = 3;
        this.time = time;
        this.target = target;
    }

    public O2oTaskHandler(Object target, int kind, long time) {
        this.kind = kind;
        this.target = target;
        this.time = time;
    }

    @Override
    public Object apply(Object obj) {
        TransportContext jobRequest = (TransportContext) this.target;
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
        ContentValues contentValues = new ContentValues();
        contentValues.put("next_request_ms", Long.valueOf(this.time));
        // Upsert: the row for this backend and priority is updated first, and only when no row
        // changed is a new row inserted with both keys and the time, which keeps one row per pair.
        if (sQLiteDatabase.update("transport_contexts", contentValues, "backend_name = ? and priority = ?", new String[]{jobRequest.getBackendName(), String.valueOf(PriorityMapping.toInt(jobRequest.getPriority()))}) >= 1) {
            return null;
        }
        contentValues.put("backend_name", jobRequest.getBackendName());
        contentValues.put("priority", Integer.valueOf(PriorityMapping.toInt(jobRequest.getPriority())));
        sQLiteDatabase.insert("transport_contexts", null, contentValues);
        return null;
    }

    @Override
    public void onResponse(Object obj) {
        switch (this.kind) {
            case 0: {
                O2oAlertBusiness o2oAlertBussiness = (O2oAlertBusiness) this.target;
                InboxListResponse inboxListResponse = (InboxListResponse) obj;
                long requestTime = this.time;
                // A null response or null data skips all processing but still reaches
                // onRequestFinished below.
                ArrayList<TableSummary> data = inboxListResponse != null ? inboxListResponse.getData() : null;
                if (data != null) {
                    try {
                        // Pruning uses the time captured when the request was sent, and runs
                        // before the count is taken.
                        TableMissAlert.pruneStaleOrders(data, requestTime);
                        int i = 0;
                        // Sums totals over non-null tables that are not in the excluded list.
                        // Example: totals 2 and 3, with the second table excluded, give 2.
                        for (TableSummary tableSummary : data) {
                            if (tableSummary != null && !O2oState.isSourceExcluded(tableSummary.getTableName())) {
                                i += tableSummary.getTotal();
                            }
                        }
                        App.getInstance().setSyncStatus(i);
                        SoundPoolManager soundManager = App.getInstance().getSoundManager();
                        NotificationHelper notificationHelper = new NotificationHelper(App.getInstance());
                        // A count above 0 starts the O2O sound and shows the notification; 0 stops
                        // the sound and cancels the notification.
                        if (i > 0) {
                            if (soundManager != null) {
                                soundManager.playO2o();
                            }
                            notificationHelper.showO2oNotification();
                        } else {
                            if (soundManager != null) {
                                soundManager.stopPlaying();
                            }
                            notificationHelper.cancelO2oNotification();
                        }
                        // The badge event carries the count, and the second event asks listeners
                        // to refresh.
                        ServerResponseEvent serverResponseEvent = new ServerResponseEvent("ACTION_ALERT_O2O_BADGE");
                        serverResponseEvent.setCount(i);
                        EventBus.getDefault().post(serverResponseEvent);
                        EventBus.getDefault().post(new ActionDataLocationEvent("ACTION_NOTIFI_O2O"));
                    } catch (Exception ignored) {
                        Log.e("O2oTaskHandler", "O2O inbox processing failed", ignored);
                    } catch (Throwable throwable) {
                        o2oAlertBussiness.onRequestFinished();
                        throw throwable;
                    }
                }
                // Reached on every normal return of this branch. It frees O2oAlertBusiness's
                // in-flight slot and replays any pending trigger.
                o2oAlertBussiness.onRequestFinished();
                return;
            }
            case 1: {
                FabiParentService fabiParentService = (FabiParentService) this.target;
                long requestTime = this.time;
                ItemListResponse2 itemListResponse2 = (ItemListResponse2) obj;
                String str = FabiParentService.KEY_TIME_UPDATE_DATA;
                ArrayList data2 = itemListResponse2 != null ? itemListResponse2.getData() : null;
                if (data2 != null) {
                    // Non-null item data goes to TaskManager as a ListTask carrying the request
                    // time; null data is dropped without further action.
                    TaskManager.getInstance().execute(new ListTask(fabiParentService, data2, requestTime, 1));
                    return;
                }
                return;
            }
            default: {
                // Every kind other than 0 and 1 lands here and casts target to FabiService.
                FabiService fabiService = (FabiService) this.target;
                long requestTime = this.time;
                DmItemResponse dmItemResponse = (DmItemResponse) obj;
                FabiService.onStatusReportSuccess(fabiService, requestTime, dmItemResponse);
            }
        }
    }
}
