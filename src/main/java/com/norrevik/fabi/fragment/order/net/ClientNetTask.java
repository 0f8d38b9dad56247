/*
 * Runnable with two actions. Kind 0 fetches the bills of the client's selected area by its id, and
 * any other kind tells the client its data was refreshed.
 */
package com.norrevik.fabi.fragment.order.net;

public final class ClientNetTask implements Runnable {
    public final int kind;
    public final BaseAreaNetClient client;

    public ClientNetTask(final BaseAreaNetClient client, final int kind) {
        this.kind = kind;
        this.client = client;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                final BaseAreaNetClient client = this.client;
                // selectedArea is read when run executes, not when the task is built, and it must
                // be non-null at that point.
                client.fetchAreaBills(client.selectedArea.getAreaId());
                break;
            default:
                this.client.onDataRefreshed();
                break;
        }
    }
}
