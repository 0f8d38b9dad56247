/*
 * Declares an empty marker interface with no methods, implemented by PaymentMethodManageListener.
 */
package com.norrevik.fabi.fragment.paymentmethod;

public interface ManageMarker {}
