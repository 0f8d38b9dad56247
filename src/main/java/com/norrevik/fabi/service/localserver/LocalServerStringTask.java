/*
 * Runnable that hands a string to a LocalServerManager static call: action 0 sends it as an
 * out-of-stock rejection notice, and any other action sends it to the POS.
 */
package com.norrevik.fabi.service.localserver;

public final class LocalServerStringTask implements Runnable {
    public final int action;
    public final LocalServerManager server;
    public final String argument;

    /**
     * The text comes before the action code in the parameters, so a swapped call still compiles
     * only if the types differ, which they do here.
     */
    public LocalServerStringTask(LocalServerManager server, String str, int i) {
        this.action = i;
        this.server = server;
        this.argument = str;
    }

    @Override
    public final void run() {
        LocalServerManager server = this.server;
        String text = this.argument;
        switch (this.action) {
            case 0:
                LocalServerManager.notifyOutOfStockReject(server, text);
                return;
            default:
                LocalServerManager.sendToPos(server, text);
                return;
        }
    }
}
