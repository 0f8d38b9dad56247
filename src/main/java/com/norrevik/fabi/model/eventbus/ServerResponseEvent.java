/*
 * Carries the result of a server exchange, keyed by an action string set in the constructor. The
 * payloads are optional: a count, a raw data string, a license order, a service list, a havenot
 * flag, a list of sales, delayed online orders, a message, a shipping order detail, a payment
 * event and a shift force. Each payload stays null, 0 or false until its setter runs, so reading a
 * field that was not set for this response gives one of those defaults.
 */
package com.norrevik.fabi.model.eventbus;

import com.norrevik.fabi.model.foodbook.FoodbookOrder;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.sale.Sale;

import java.io.Serializable;
import java.util.ArrayList;

import app.model.data.Order;
import app.model.data.Service2;
import payload.PaymentEvent;
import payload.ShiftForce;
import com.google.gson.annotations.SerializedName;

public class ServerResponseEvent implements Serializable {
    @SerializedName("action")
    private String action;
    @SerializedName("count")
    private int count;
    @SerializedName("data")
    private String data;
    @SerializedName("order_license")
    private Order orderLicense;
    @SerializedName("service_list")
    private Service2 serviceList;
    /**
     * havenot is false unless setHavenot(true) is called.
     */
    @SerializedName("havenot")
    private boolean havenot;
    @SerializedName("list_sale")
    private ArrayList<Sale> saleList;
    /**
     * listDelayOnline has a setter but no getter in this class, so receivers cannot read it back
     * through this type.
     */
    @SerializedName("list_delay_online")
    private ArrayList<FoodbookOrder> listDelayOnline;
    @SerializedName("message")
    private String message;
    @SerializedName("foodbook_ship")
    private OrderDetail foodbookShip;
    @SerializedName("payment_event")
    private PaymentEvent paymentEvent;
    @SerializedName("shift_force")
    private ShiftForce shiftForce;

    public ServerResponseEvent(String action) {
        this.action = action;
    }

    public final String getAction() {
        return this.action;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getData() {
        return this.data;
    }

    public final Order getOrderLicense() {
        return this.orderLicense;
    }

    public final PaymentEvent getPaymentEvent() {
        return this.paymentEvent;
    }

    public final Service2 getServiceList() {
        return this.serviceList;
    }

    /**
     * Returns the stored list itself as a raw ArrayList, or null if setSaleList never ran, so
     * callers cast its elements to Sale.
     */
    public final ArrayList getSaleList() {
        return this.saleList;
    }

    public final String getMessage() {
        return this.message;
    }

    public final OrderDetail getFoodbookShip() {
        return this.foodbookShip;
    }

    public final ShiftForce getShiftForce() {
        return this.shiftForce;
    }

    public final boolean getHavenot() {
        return this.havenot;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setData(String data) {
        this.data = data;
    }

    public final void setOrderLicense(Order order) {
        this.orderLicense = order;
    }

    public final void setServiceList(Service2 service2) {
        this.serviceList = service2;
    }

    public final void setHavenot(boolean havenot) {
        this.havenot = havenot;
    }

    /**
     * Stores the caller's list itself, so later edits to that list show through getSaleList.
     */
    public final void setSaleList(ArrayList<Sale> arrayList) {
        this.saleList = arrayList;
    }

    public final void setListDelayOnline(ArrayList<FoodbookOrder> arrayList) {
        this.listDelayOnline = arrayList;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setFoodbookShip(OrderDetail orderDetail) {
        this.foodbookShip = orderDetail;
    }

    public final void setShiftForce(ShiftForce shiftForce) {
        this.shiftForce = shiftForce;
    }
}
