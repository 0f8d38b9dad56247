/*
 * Declares no methods. TransactionHolder casts it to TransactionListCallback to reach the fragment
 * when confirming.
 */
package com.norrevik.fabi.holder.payment;

public interface TransactionListener {
}
