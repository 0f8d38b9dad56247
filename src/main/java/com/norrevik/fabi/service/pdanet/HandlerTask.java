/*
 * Runnable posted on PdanetController's handler, where the action code picks the static controller
 * method to run. Code 0 pauses sync, code 1 resumes it, and any other code runs the idle check.
 */
package com.norrevik.fabi.service.pdanet;

public final class HandlerTask implements Runnable {

    public final PdanetController owner;
    public final int action;

    public HandlerTask(PdanetController owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: PdanetController.pauseSync(owner); return;
            case 1: PdanetController.resumeSync(owner); return;
            default: PdanetController.scheduleIdleCheck(owner);
        }
    }

}
