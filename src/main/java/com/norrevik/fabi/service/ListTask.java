/*
 * Runnable that hands a captured item list and timestamp to FabiParentService.saveItems when
 * executed. Both kinds make the identical call, so kind does not change what is saved. The list
 * object is passed as held, so any changes made to it before run are what get saved.
 */
package com.norrevik.fabi.service;

import java.util.ArrayList;

public final class ListTask
implements Runnable {
    public final int kind;
    public final FabiParentService service;
    public final ArrayList list;
    public final long time;

    public ListTask(FabiParentService service, ArrayList list, long time, int kind) {
        this.kind = kind;
        this.service = service;
        this.list = list;
        this.time = time;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                this.service.saveItems(this.list, this.time);
                return;
            }
            default: {
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                this.service.saveItems(this.list, this.time);
                return;
            }
        }
    }
}
