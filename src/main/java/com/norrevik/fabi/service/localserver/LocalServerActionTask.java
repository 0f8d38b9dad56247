/*
 * Runnable that defers one of two LocalServerManager broadcasts: action 0 broadcasts out-of-stock,
 * and any other action broadcasts the day's quantity.
 */
package com.norrevik.fabi.service.localserver;

public final class LocalServerActionTask implements Runnable {
    public final int action;
    public final LocalServerManager server;

    public LocalServerActionTask(LocalServerManager server, int i) {
        this.action = i;
        this.server = server;
    }

    @Override
    public final void run() {
        LocalServerManager server = this.server;
        switch (this.action) {
            case 0:
                LocalServerManager.broadcastOutOfStock(server);
                return;
            // Every action value other than 0 lands here, so 1, 7 and -1 all trigger the quantity
            // broadcast.
            default:
                LocalServerManager.broadcastQuantityDay(server);
                return;
        }
    }
}
