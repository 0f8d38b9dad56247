/*
 * Runnable run on the area client. Code 0 reloads tables for the currently selected area, and any
 * other code signals that setup is finished.
 */
package com.norrevik.fabi.fragment.order.posclient;

public final class AreaClientRefreshTask implements Runnable {
    public final int type;
    public final BaseAreaClient client;

    public AreaClientRefreshTask(BaseAreaClient client,int type) {
        this.type = type;
        this.client = client;
    }

    @Override
    public final void run() {

        switch (type){
            case 0:
                // selectedArea must be non-null when this task runs, or getId throws.
                client.loadTablesForArea(client.selectedArea.getId());
                break;
            default:
                client.onSetupDone();
                break;
        }

    }
}
