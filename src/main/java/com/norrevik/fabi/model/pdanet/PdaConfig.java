/*
 * Snapshots the device's current state into a Gson-serializable config at construction time: the
 * out-of-stock record list, a string-keyed daily quantity map, the open shift's id and the capture
 * time in milliseconds. The EDC payment starts null and is filled only through setEdcPayment.
 * Because the constructor reads the App singletons directly, the App instance, its shift manager
 * and both business singletons must be ready first. Later changes to those sources do not show up
 * in an existing instance.
 */
package com.norrevik.fabi.model.pdanet;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.OutOfStockBussiness;
import com.norrevik.fabi.bussiness.item.QuantityItemBussiness;

import com.google.gson.annotations.SerializedName;
import app.report2.Shift;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Config carried by {@link PdaSyncRequest}: out-of-stock items, quantities
 * per day, the current shift and the EDC payment config.
 */
public class PdaConfig implements Serializable {

    @SerializedName("out_of_stock")
    private ArrayList<String> outOfStock = new ArrayList<>();

    @SerializedName("quantity_perday")
    private Map<String, Float> quantityPerDay = new HashMap<>();

    @SerializedName("shift_id_pos")
    private String shiftIdPos = "";

    @SerializedName("time_update")
    private long timeUpdate;

    @SerializedName("edc_payment")
    private EdcPayment edcPayment;

    /**
     * Fills the config from the current out-of-stock list, quantities and shift.
     * The EDC payment is left unset.
     */
    public PdaConfig() {
        outOfStock.addAll(
                OutOfStockBussiness.getInstance(App.getInstance()).getRecordList()
        );
        QuantityItemBussiness qib = QuantityItemBussiness.getInstance();
        Map<String, Float> qty = new HashMap<>();
        // Copies the entries into a new map, so this config does not share the map that
        // getQuantities returns.
        qty.putAll(qib.getQuantities());
        quantityPerDay = qty;

        timeUpdate = System.currentTimeMillis();

        Shift s = App.getInstance().getShiftManager().getShift();
        if (s != null) {
            // With no open shift the id stays empty rather than null, so shift_id_pos is always
            // present in the JSON.
            shiftIdPos = s.getShiftId();
        }
        else shiftIdPos = "";
    }

    // ── Getters ──────────────────────────────────────────────────────────────

    public final EdcPayment getEdcPayment() { return edcPayment; }
    public final ArrayList<String> getOutOfStock() { return outOfStock; }
    public final Map<String, Float> getQuantityPerDay() { return quantityPerDay; }
    public final String getShiftIdPos() { return shiftIdPos; }
    public final void setEdcPayment(EdcPayment edcPayment) {
        this.edcPayment = edcPayment;
    }

}
