/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.norrevik.fabi.fragment.dialog;

public interface SaleListener {
}
