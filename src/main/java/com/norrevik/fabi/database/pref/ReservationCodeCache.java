/*
 * Loads the stored list of reservation items once, at construction, into the in-memory codes list.
 * The list comes from a preference file whose name and key are both RESERVATION_CODE.
 */
package com.norrevik.fabi.database.pref;

import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.PrefsHelper;
import reservation.DmRevisionItem;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Luu danh sach ma dat ban.
 */
public class ReservationCodeCache {

    private static final String RESERVATION_CODE_KEY = "RESERVATION_CODE";
    private ArrayList<DmRevisionItem> codes = new ArrayList<>();
    private PrefsHelper prefs;

    public ReservationCodeCache() {
        prefs = new PrefsHelper(App.getInstance(), RESERVATION_CODE_KEY);
        codes.clear();
        String json = prefs.getString(RESERVATION_CODE_KEY, "");
        Type type = new TypeToken<ArrayList<DmRevisionItem>>() {
        }.getType();
        // TypeToken keeps the generic element type for Gson. When nothing is stored, the parse
        // gives null, and the check below then leaves codes empty.
        ArrayList<DmRevisionItem> temp = (ArrayList<DmRevisionItem>) App.getInstance().getGson().fromJson(json, type);
        if (temp != null)
            codes.addAll(temp);
    }

}
