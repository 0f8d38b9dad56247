/*
 * Empty interface; it declares no methods to implement.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

public interface PhoneCartCallback {
}
