/*
 * Gson-mapped pairing of a lock holder, the DeviceUser under "lock", with the list of sales under
 * "sale". The lock can only be set here, not read.
 */
package com.norrevik.fabi.model.table;

import com.norrevik.fabi.model.sale.Sale;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TableSaleLock implements Serializable {
    @SerializedName("lock")
    private DeviceUser lock;
    /**
     * Starts empty, so an instance built without JSON returns a list rather than null.
     */
    @SerializedName("sale")
    private ArrayList<Sale> saleList = new ArrayList<>();

    public ArrayList getSaleList() {
        return saleList;
    }

    public void setLock(DeviceUser lock) {
        this.lock = lock;
    }

    public void setSaleList(ArrayList saleList) {
        this.saleList = saleList;
    }
}
