/*
 * Keeps reservation codes stored as a JSON array under the key RESERVATION_CODE, in a preferences
 * file of the same name, and loads them once at construction.
 */
package com.norrevik.fabi.database.pref;

import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.PrefsHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

import reservation.DmRevisionItem;

public class DmReservationCodeBussiness {

    private ArrayList<DmRevisionItem> codes = new ArrayList<>();
    private PrefsHelper prefStore;

    public DmReservationCodeBussiness() {
        prefStore = new PrefsHelper(App.getInstance(), "RESERVATION_CODE");
        loadCodes();
    }

    /**
     * Refills the same codes list in place and returns it, so callers share one instance. When the
     * stored text yields no list, the result is empty.
     */
    public ArrayList<DmRevisionItem> loadCodes() {

        codes.clear();
        String json = prefStore.getString("RESERVATION_CODE", "");
        Type itemListType = new TypeToken<ArrayList<DmRevisionItem>>() {
        }.getType();

        ArrayList<DmRevisionItem> lst = App.getInstance().getGson().fromJson(json, itemListType);
        if (lst != null)
            codes.addAll(lst);

        return codes;
    }
}
