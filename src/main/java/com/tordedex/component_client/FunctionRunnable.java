package com.tordedex.component_client;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FunctionRunnable implements Runnable {

    public final Function0<Unit> action;
    // which ThreadExt helper posted the action
    public final int kind;

    /**
     * Each kind is the body of one block posted by the ThreadExt helpers (0 and 1 from this
     * package's, 2 and others from the financial one's); every body runs the action.
     */
    public FunctionRunnable(int i, Function0 function0) {
        this.kind = i;
        this.action = function0;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                action.invoke();
                return;
            case 1:
                action.invoke();
                return;
            case 2:
                action.invoke();
                return;
            default:
                action.invoke();
                return;
        }
    }
}
