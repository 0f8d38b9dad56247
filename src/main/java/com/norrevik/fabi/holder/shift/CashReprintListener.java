/*
 * Declares no methods; CashReprintHolder casts instances to CashManagermentCallback.
 */
package com.norrevik.fabi.holder.shift;

public interface CashReprintListener {
}
