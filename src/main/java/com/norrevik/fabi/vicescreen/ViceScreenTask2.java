/*
 * Runnable that performs one manager action on whatever thread runs it: 0 stops the manager, 1
 * starts it, and any other value closes all windows and then starts again.
 */
package com.norrevik.fabi.vicescreen;

public final class ViceScreenTask2 implements Runnable {
    public final int action;
    public final ViceScreenManager manager;

    public ViceScreenTask2(ViceScreenManager manager, int action) {
        this.action = action;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                ViceScreenManager.stop(manager);
                break;
            case 1:
                manager.start2();
                break;
            // Any other action, such as 2, drops every tracked window before start2, so each
            // qualifying display gets a new window.
            default:
                manager.dismissAllWindows();
                manager.start2();
                break;
        }
    }
}
