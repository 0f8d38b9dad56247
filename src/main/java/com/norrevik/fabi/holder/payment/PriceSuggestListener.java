/*
 * Callback for a tapped suggested price.
 */
package com.norrevik.fabi.holder.payment;

public interface PriceSuggestListener {
    void onPriceSelected(String price);
}
