/*
 * Runnable that changes the scale port's baud rate on ScaleManager's executor, so the change is
 * ordered with opens and closes queued there. Mode 1 also resets the scan sample collector; mode 0
 * and any other mode only set the baud.
 */
package com.norrevik.fabi.service.scale;

public final class BaudTask implements Runnable {
    public final int mode;
    public final ScaleManager manager;
    public final int baud;

    public BaudTask(ScaleManager manager, int baud, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.baud = baud;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                manager.setBaud(this.baud);
                return;
            case 1:
                ScaleManager.setBaudAndReset(this.manager, this.baud);
                return;
            default:
                manager.setBaud(this.baud);
                return;
        }
    }
}
