/*
 * Marker type with no methods; VoucherHolder casts it to CheckInCallback to reach a fragment.
 */
package com.norrevik.fabi.holder.foodbook;

public interface VoucherListener {
}
