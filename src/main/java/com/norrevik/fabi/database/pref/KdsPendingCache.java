/*
 * Keeps a JSON list of KDS sale details waiting to be synced, one list per transaction id.
 * addPending reads the current list through getPending, appends one entry built from an order sale
 * detail, and writes the whole list back under the same tranId key.
 */
package com.norrevik.fabi.database.pref;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.model.sale.kds.KdsSaleDetail;
import com.norrevik.fabi.util.PrefsHelper;

import java.util.ArrayList;

/**
 * Luu hang cho dong bo KDS theo tranId.
 */
public class KdsPendingCache {
    private static final String PREF_NAME = "KDS_PENDING";

    private PrefsHelper prefs;

    public KdsPendingCache() {
        prefs = new PrefsHelper(App.getInstance(), PREF_NAME);
    }

    /**
     * Tra ve list KdsSaleDetail pending theo tranId
     */
    public final ArrayList<KdsSaleDetail> getPending(String tranId) {
        return KdsSaleDetail.parseList(prefs.getString(tranId, ""));
    }

    /**
     * Them 1 pending item cua OrderSaleDetail vao cache
     */
    public final void addPending(OrderSaleDetail saleDetail) {
        ArrayList<KdsSaleDetail> pendingList = getPending(saleDetail.getTranId());
        // Only the sale detail id, quantity and tranId are copied into the pending entry.
        KdsSaleDetail kdsSaleDetail = new KdsSaleDetail();
        kdsSaleDetail.setSaleDetailId(saleDetail.getIdSaleDetail());
        kdsSaleDetail.setQuantity(saleDetail.getQuantity());
        kdsSaleDetail.setTranId(saleDetail.getTranId());
        pendingList.add(kdsSaleDetail);
        prefs.putString(saleDetail.getTranId(), App.getInstance().getGson().toJson(pendingList));
    }
}
