package com.norrevik.fabi.util;

/**
 * Process-wide state of the running app. currentMode is the order mode the screens run in; it
 * stays 0 until something sets it.
 */
public final class AppState {

    public static int currentMode;

    private AppState() {
    }
}
