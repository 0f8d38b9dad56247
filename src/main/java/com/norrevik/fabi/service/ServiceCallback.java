package com.norrevik.fabi.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.norrevik.fabi.bussiness.delihub.ErrorReporter;
import com.norrevik.fabi.bussiness.delihub.ResponseCacheInterceptor;
import com.norrevik.fabi.bussiness.o2o.O2oTaskHandler;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;

import crash.DeferredCrashComponent;
import crashdata.SessionData;
import functions.CursorFunction;
import inject.DeferredHandler;
import inject.Provider;
import metrics.DroppedEvent;
import persistence.EventStore;
import persistence.SqliteEventStore;
import persistence.TransactionFunction;
import scheduling.TaskExecutor;
import synchronization.CriticalSection;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.datatransport.runtime.TransportContext;

import java.util.HashMap;

/**
 * One class serves several callback roles. What payload, owner and count hold depends on the
 * constructor used, and each method casts them to the types its matching constructor stores.
 * Calling a method on an instance built by another constructor throws ClassCastException.
 */
public final class ServiceCallback
        implements ErrorListener, CriticalSection, TransactionFunction, Continuation, DeferredHandler {

    public final Object payload;
    public final Object owner;
    public final long count;

    /**
     * Used by apply: payload is the log source, owner the drop reason, and count the number of
     * events dropped.
     */
    public ServiceCallback(long count, DroppedEvent.Reason reason, String source) {
        this.payload = source;
        this.owner = reason;
        this.count = count;
    }

    public ServiceCallback(Object ownerRef, long extra, Object data) {
        this.payload = data;
        this.owner = ownerRef;
        this.count = extra;
    }

    // Adds the dropped-event count to the existing row, or inserts a new row.
    @Override
    public Object apply(Object sqlObj) {
        String ref = (String) payload;
        DroppedEvent.Reason caller = (DroppedEvent.Reason) owner;
        SQLiteDatabase db = (SQLiteDatabase) sqlObj;
        String rawId = Integer.toString(caller.number);
        Cursor cursor = db.rawQuery(
                "SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?",
                new String[]{ref, rawId});
        // The existence check decides between inserting a new row and incrementing the stored
        // total for this source and reason pair.
        boolean exists = (Boolean) SqliteEventStore.withCursor(cursor, new CursorFunction(14));
        long value = this.count;
        if (!exists) {
            ContentValues values = new ContentValues();
            values.put("log_source", ref);
            values.put("reason", caller.number);
            values.put("events_dropped_count", value);
            db.insert("log_event_dropped", null, values);
        } else {
            // Adds count to the stored total. For example, a stored 7 plus a count of 3 gives 10.
            db.execSQL(
                    "UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + "
                            + value + " WHERE log_source = ? AND reason = ?",
                    new String[]{ref, Integer.toString(caller.number)});
        }
        return null;
    }

    // Logs the failed request, then always releases the hold.
    @Override
    public void onError(ApiException ex) {
        FabiService svc = (FabiService) owner;
        String ref = (String) payload;
        long lockId = count;
        try {
            try {
                String message = ex.getErrorMessage();
                String summary = ErrorReporter.classifyError(ex.getStatus(), message, false);
                String detail = ErrorReporter.buildMessage(summary, ex.getErrorMessage(), ref,
                        ex.getDetail(), ResponseCacheInterceptor.getLastBody(), ResponseCacheInterceptor.isLastBodyTruncated());
                ErrorReporter.report(ex.getStatus(), summary, detail);
            } catch (Exception e) {
            }
        } finally {
            // This call is in finally, so an exception from logging, which the inner catch
            // discards, cannot skip it.
            svc.onPollFinished(lockId, false);
        }
    }

    /**
     * count is an offset added to the current clock reading, in the clock's units. For example, an
     * offset of 60000 at time 1000000 gives 1060000.
     */
    @Override
    public Object execute() {
        TaskExecutor executor = (TaskExecutor) owner;
        TransportContext job = (TransportContext) payload;
        EventStore store = executor.eventStore;
        long offset = this.count;
        long readTime = executor.clock.getTime();
        long target = offset + readTime;
        SqliteEventStore casted = (SqliteEventStore) store;
        casted.runInTransaction(new O2oTaskHandler(target, job));
        return null;
    }

    /**
     * Fetches through the fetch handler with count as the minimum fetch interval; the handler sends
     * its own headers (the argument map) with the request.
     */
    @Override
    public Object then(Task lk) {
        ConfigFetchHandler fetcher = (ConfigFetchHandler) owner;
        return fetcher.fetch(this.count);
    }

    /**
     * The component comes from the provider at call time, not at construction time.
     */
    @Override
    public void storeValue(Provider runnable) {
        String key = (String) payload;
        SessionData outcome = (SessionData) owner;
        DeferredCrashComponent totalStore = (DeferredCrashComponent) runnable.get();
        totalStore.prepareNativeSession(key, this.count, outcome);
    }

    public ServiceCallback(ConfigFetchHandler fetcher, long sha, HashMap<String, String> args) {
        this.owner = fetcher;
        this.count = sha;
        this.payload = args;
    }

    public ServiceCallback(String tag, long sha, SessionData outcome) {
        this.payload = tag;
        this.count = sha;
        this.owner = outcome;
    }
}
