/*
 * Keeps a persistent queue of JSON payloads, each tagged with a feature type, in
 * worker_sync_queue. enqueue adds a row with status 0 and retry count 0. getPending returns rows
 * with status 0 or 2, oldest first, and a caller then either removes a row with deleteById or
 * bumps it with incrementRetryCount. Every method swallows its exceptions, so a failure shows up
 * only as a missing row or a shorter list.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sync.DmCloudSyncRecord;

import java.util.ArrayList;

public class SyncQueueDao {
    private static final String TAG = "m";
    private static final String TABLE_NAME = "worker_sync_queue";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_FEATURE_TYPE = "feature_type";
    private static final String COLUMN_PAYLOAD = "payload";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_RETRY_COUNT = "retry_count";
    private static final String COLUMN_CREATED_AT = "created_at";
    private static SyncQueueDao instance;
    private final SQLiteDatabase readableDatabase;
    private final SQLiteDatabase writableDatabase;

    private SyncQueueDao() {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(App.getInstance());
        this.readableDatabase = databaseHelper.openReadableDb();
        this.writableDatabase = databaseHelper.openWritableDb();
    }

    /**
     * The static synchronized method already holds the class lock, and the inner block takes the
     * same monitor again, which Java allows. Creation therefore happens at most once across
     * threads.
     */
    public static synchronized SyncQueueDao getInstance() {
        SyncQueueDao syncQueueDao;
        synchronized (SyncQueueDao.class) {
            if (instance == null) {
                instance = new SyncQueueDao();
            }
            syncQueueDao = instance;
        }
        return syncQueueDao;
    }

    /**
     * No id is put here. created_at is the current time in milliseconds, which getPending sorts
     * on. A failed insert is dropped silently.
     */
    public void enqueue(String featureType, String jsonPayload) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_FEATURE_TYPE, featureType);
            values.put(COLUMN_PAYLOAD, jsonPayload);
            values.put(COLUMN_STATUS, Integer.valueOf(0));
            values.put(COLUMN_RETRY_COUNT, Integer.valueOf(0));
            values.put(COLUMN_CREATED_AT, Long.valueOf(System.currentTimeMillis()));
            this.writableDatabase.insert(TABLE_NAME, null, values);
        } catch (Exception e) {

        }
    }

    /**
     * Selects rows whose status is 0 or 2, with both values bound as strings, ordered by
     * created_at ascending. Returns an empty list on any error, and if a row fails to convert, the
     * rows already added are still returned.
     */
    public ArrayList<DmCloudSyncRecord> getPending() {
        ArrayList<DmCloudSyncRecord> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.readableDatabase.query(TABLE_NAME, null, COLUMN_STATUS + " IN (?, ?)", new String[]{
                    String.valueOf(0), String.valueOf(2)}, null, null, COLUMN_CREATED_AT + " ASC");
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursorToRecord(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public void deleteById(long id) {
        try {
            this.writableDatabase.delete(TABLE_NAME, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {

        }
    }

    public void incrementRetryCount(long id) {
        try {
            // The increment is done in SQL, so the current count never has to be read first. An id
            // with no matching row changes nothing.
            this.writableDatabase.execSQL("UPDATE " + TABLE_NAME + " SET " + COLUMN_RETRY_COUNT + " = " + COLUMN_RETRY_COUNT + " + 1 WHERE " + COLUMN_ID + " = ?", new Object[]{Long.valueOf(id)});
        } catch (Exception e) {

        }
    }

    /**
     * Uses getColumnIndexOrThrow, so a missing column raises IllegalArgumentException instead of
     * reading index -1. getPending catches that and keeps the rows already converted.
     */
    public static DmCloudSyncRecord cursorToRecord(Cursor cursor) {
        DmCloudSyncRecord dmCloudSyncRecord = new DmCloudSyncRecord();
        dmCloudSyncRecord.setId(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID)));
        dmCloudSyncRecord.setFeatureType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FEATURE_TYPE)));
        dmCloudSyncRecord.setPayload(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PAYLOAD)));
        dmCloudSyncRecord.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATUS)));
        dmCloudSyncRecord.setRetryCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_RETRY_COUNT)));
        dmCloudSyncRecord.setCreatedAt(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_CREATED_AT)));
        return dmCloudSyncRecord;
    }
}
