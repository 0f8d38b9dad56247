/*
 * Receives onScan once a scan completes and the scanner lock does not block it.
 */
package com.norrevik.fabi.util;

public interface ScanCallback {
    void onScan();
}
