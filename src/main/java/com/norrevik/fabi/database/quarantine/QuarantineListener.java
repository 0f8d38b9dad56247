/*
 * Methodless marker type; the quarantine operations only check that an instance is non-null.
 */
package com.norrevik.fabi.database.quarantine;

public interface QuarantineListener {
}
