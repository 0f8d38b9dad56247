package com.tordedex.component_client;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FunctionRunnable implements Runnable {

    public final Function0<Unit> action;
    // selects which thread helper runs the action
    public final int kind;

    /**
     * Kinds 0 to 2 pick one helper each. Any other value, including negatives, falls to
     * invokeMainThreadTask.
     */
    public FunctionRunnable(int i, Function0 function0) {
        this.kind = i;
        this.action = function0;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ThreadExtKt.runOnMainThread(action);
                return;
            case 1:
                ThreadExtKt.runOnMainThreadLater(action);
                return;
            case 2:
                com.tordedex.financial.util.ThreadExtKt.invokeMainThreadBlock(action);
                return;
            default:
                com.tordedex.financial.util.ThreadExtKt.invokeMainThreadTask(action);
                return;
        }
    }
}
