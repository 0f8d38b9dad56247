/*
 * Runnable for ScaleManager's executor: mode 0 runs connectScale and any other mode closes the
 * port, so connects and closes queued there run one at a time in order.
 */
package com.norrevik.fabi.service.scale;

public final class ScaleTask implements Runnable {
    public final int mode;
    public final ScaleManager manager;

    public ScaleTask(ScaleManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ScaleManager.connectScale(this.manager);
                return;
            default:
                this.manager.closePort();
                return;
        }
    }
}
