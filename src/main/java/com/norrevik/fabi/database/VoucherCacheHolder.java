/*
 * Wraps one VoucherCache in a package-visible final field.
 */
package com.norrevik.fabi.database;

public class VoucherCacheHolder {
    final VoucherCache voucherCache;

    public VoucherCacheHolder(VoucherCache voucherCache) {
        this.voucherCache = voucherCache;
    }
}
