/*
 * Holds a PrintSimulateDialog, a KdsSimulation and a string together in public final fields set
 * once by the constructor.
 */
package com.norrevik.fabi.dialog;

import app.kds.KdsSimulation;

public final class SelectionState {
    public final PrintSimulateDialog config;
    public final KdsSimulation listener;
    public final String value;

    public SelectionState(PrintSimulateDialog config, KdsSimulation listener, String value) {
        this.config = config;
        this.listener = listener;
        this.value = value;
    }
}
