/*
 * Gson-mapped section with a name, an index and a payment type. It is built empty for
 * deserialization or from a name and payment type; in the second case index stays 0 until
 * setIndex. toString reports only index and name, under the label DmSectionArea.
 */
package com.norrevik.fabi.model.paymentmethold;

import com.google.gson.annotations.SerializedName;

public class SectionArea {

    @SerializedName("name")
    private String name;

    @SerializedName("index")
    private int index;

    @SerializedName("payment_type")
    private int paymentType;

    public SectionArea() {
    }

    public SectionArea(String name, int paymentType) {
        this.name = name;
        this.paymentType = paymentType;
    }

    public final int getIndex() {
        return index;
    }

    public final String getName() {
        return name;
    }

    public final int getPaymentType() {
        return paymentType;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public final String toString() {
        return "DmSectionArea{index=" + this.index + ", name='" + this.name + '\'' + '}';
    }
}
