/*
 * Empty marker type that PaymentHolder stores for its rows.
 */
package com.norrevik.fabi.holder.debt;

public interface PaymentListener {
}
