/*
 * Empty marker type; ScaleManager stores its scan callback as this and casts it to
 * BaudScanCallback.
 */
package com.norrevik.fabi.service.scale;

public interface ScanCallback {}
