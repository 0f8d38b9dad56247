/*
 * Queues a failed DataLog for a later retry by appending it to a JSON list stored under the
 * DMDATALOG preference key, then logs an analytics event that names the log's table.
 */
package com.norrevik.fabi.database.pref;

import android.text.TextUtils;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.DataLog;
import com.norrevik.fabi.util.PrefsHelper;

import java.util.ArrayList;

/**
 * Luu DataLog vao SharedPreferences de thu gui lai sau.
 */
public class DataLogRetryStore {

    public static void addLogToRetry(DataLog dataLog) {
        ArrayList<DataLog> list;
        PrefsHelper pref = App.getInstance().getPrefs();
        // An empty string means nothing is queued yet, so a new list is started instead of
        // parsing.
        String ds = pref.getString("DMDATALOG", "");
        if (!TextUtils.isEmpty(ds)) {
            list = DataLog.parseList(ds);
        } else
            list = new ArrayList<>();
        list.add(dataLog);
        pref.putString("DMDATALOG", App.getInstance().getGson().toJson(list));
        AnalyticsLogger.logDbWriteLogError("datalog_saved_for_retry", "DataLogErrorRetry.addLogToFail", null, dataLog.getTableName());
    }

}
