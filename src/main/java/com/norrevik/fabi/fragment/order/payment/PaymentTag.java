/*
 * Empty marker interface; it declares no methods for implementers to provide.
 */
package com.norrevik.fabi.fragment.order.payment;

public interface PaymentTag {
}
