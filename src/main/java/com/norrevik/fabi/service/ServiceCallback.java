/*
 * Shared callback whose three fields change meaning with the role it is built for; each interface
 * method casts them to its own types, so calling a method of another role throws
 * ClassCastException. apply adds dropped-event counts to the log_event_dropped table, onError
 * reports a failed request and releases a FabiService poll, execute stores an EventStore's next
 * call time, and then starts a config fetch.
 */
package com.norrevik.fabi.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.norrevik.fabi.bussiness.delihub.ErrorReporter;
import com.norrevik.fabi.bussiness.delihub.ResponseCacheInterceptor;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection;
import com.google.android.datatransport.runtime.time.WallTimeClock;
import persistence.TransactionFunction;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.datatransport.runtime.TransportContext;

import java.util.HashMap;

public final class ServiceCallback
        implements ErrorListener, CriticalSection, TransactionFunction, Continuation {

    public final Object payload;
    public final Object owner;
    public final long count;

    /**
     * For apply: count is the number of dropped events to add, and reason with source pick the
     * row.
     */
    public ServiceCallback(long count, LogEventDropped.Reason reason, String source) {
        this.payload = source;
        this.owner = reason;
        this.count = count;
    }

    /**
     * For onError, owner is a FabiService, data a String reference and extra the lock id; for
     * execute, owner is an EventStore, data a TransportContext and extra the time offset.
     */
    public ServiceCallback(Object ownerRef, long extra, Object data) {
        this.payload = data;
        this.owner = ownerRef;
        this.count = extra;
    }

    // Adds the dropped-event count to the existing row, or inserts a new row.
    @Override
    public Object apply(Object sqlObj) {
        String ref = (String) payload;
        LogEventDropped.Reason caller = (LogEventDropped.Reason) owner;
        SQLiteDatabase db = (SQLiteDatabase) sqlObj;
        // The reason is stored by its numeric value and matched here as a string.
        String rawId = Integer.toString(caller.getNumber());
        Cursor cursor = db.rawQuery(
                "SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?",
                new String[]{ref, rawId});
        boolean exists;
        try {
            exists = cursor.getCount() > 0;
        } finally {
            // The cursor is closed even if getCount throws.
            cursor.close();
        }
        long value = this.count;
        if (!exists) {
            ContentValues values = new ContentValues();
            values.put("log_source", ref);
            values.put("reason", caller.getNumber());
            values.put("events_dropped_count", value);
            db.insert("log_event_dropped", null, values);
        } else {
            // The sum is done in SQL, so the row keeps its total: a row at 3 given count 2 becomes
            // 5.
            db.execSQL(
                    "UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + "
                            + value + " WHERE log_source = ? AND reason = ?",
                    new String[]{ref, Integer.toString(caller.getNumber())});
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
            // Errors while building or sending the report are swallowed, and the finally block
            // still runs onPollFinished.
            try {
                String message = ex.getErrorMessage();
                String summary = ErrorReporter.classifyError(ex.getStatus(), message, false);
                String detail = ErrorReporter.buildMessage(summary, ex.getErrorMessage(), ref,
                        ex.getDetail(), ResponseCacheInterceptor.getLastBody(), ResponseCacheInterceptor.isLastBodyTruncated());
                ErrorReporter.report(ex.getStatus(), summary, detail);
            } catch (Exception e) {
            }
        } finally {
            // Releases with false as the success flag.
            svc.onPollFinished(lockId, false);
        }
    }

    /**
     * count is an offset added to the current wall-clock reading, in milliseconds. For example, an
     * offset of 60000 at time 1000000 gives 1060000.
     */
    @Override
    public Object execute() {
        TransportContext job = (TransportContext) payload;
        EventStore store = (EventStore) owner;
        long offset = this.count;
        // The wall time is read fresh on each call.
        long readTime = new WallTimeClock().getTime();
        long target = offset + readTime;
        store.recordNextCallTime(job, target);
        return null;
    }

    /**
     * Fetches through the fetch handler with count as the minimum fetch interval; the handler sends
     * its own headers (the argument map) with the request.
     */
    @Override
    public Object then(Task lk) {
        // The Task argument is not read; fetch's result becomes this continuation's result.
        ConfigFetchHandler fetcher = (ConfigFetchHandler) owner;
        return fetcher.fetch(this.count);
    }

    /**
     * For then: sha is the value passed to fetch.
     */
    public ServiceCallback(ConfigFetchHandler fetcher, long sha, HashMap<String, String> args) {
        this.owner = fetcher;
        this.count = sha;
        this.payload = args;
    }
}
