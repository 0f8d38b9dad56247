/*
 * Wraps one SaleBackupDataSource, fixed at construction, for package-wide access.
 */
package com.norrevik.fabi.database;

public class DatabaseHolder {
    final SaleBackupDataSource source;

    public DatabaseHolder(SaleBackupDataSource saleBackupDataSource) {
        this.source = saleBackupDataSource;
    }
}
