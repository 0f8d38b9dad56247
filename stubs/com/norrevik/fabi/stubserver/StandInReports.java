// Part of the cloud API stand-in (see CloudApiStandIn): the reports and details that the cloud
// computes from the sales, shifts, payments and debts the app has sent (kept in StandInRecords).
package com.norrevik.fabi.stubserver;

import com.google.gson.JsonElement;

import java.util.Map;

final class StandInReports {

    private final StandInRecords records;

    StandInReports(StandInRecords records) {
        this.records = records;
    }

    /** The whole answer to a report or detail request, or null for a path that is no report. */
    JsonElement answer(String method, String path, Map<String, String> query, JsonElement body) {
        return null;
    }
}
