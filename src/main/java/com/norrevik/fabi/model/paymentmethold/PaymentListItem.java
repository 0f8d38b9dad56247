/*
 * Immutable row for a list that mixes section headers and payment methods. Each factory fills only
 * the fields its kind uses, so a header has a null method and an item has null text and index 0;
 * isHeader() tells callers which getters carry data.
 */
package com.norrevik.fabi.model.paymentmethold;

public class PaymentListItem {
    private final ItemType itemType;
    private final String text;
    private final int index;
    private final PaymentMethod paymentMethod;

    /**
     * Private, so rows can only be created through createHeader or createItem.
     */
    private PaymentListItem(ItemType itemType, String headerText, int index, PaymentMethod paymentMethod) {
        this.itemType = itemType;
        this.text = headerText;
        this.index = index;
        this.paymentMethod = paymentMethod;
    }

    public static PaymentListItem createHeader(int index, String headerText) {
        return new PaymentListItem(ItemType.HEADER, headerText, index, null);
    }

    public static PaymentListItem createItem(PaymentMethod method) {
        return new PaymentListItem(ItemType.ITEM, null, 0, method);
    }

    public final int getIndex() {
        return index;
    }

    public final String getText() {
        return text;
    }

    public final PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public final boolean isHeader() {
        return itemType == ItemType.HEADER;
    }

    public enum ItemType {
        HEADER, ITEM
    }
}
