/*
 * Wraps one DbIndexEnsureTask in a package-visible final field.
 */
package com.norrevik.fabi.database;

public class HelperHolder {
    final DbIndexEnsureTask helper;

    public HelperHolder(DbIndexEnsureTask helper) {
        this.helper = helper;
    }
}
