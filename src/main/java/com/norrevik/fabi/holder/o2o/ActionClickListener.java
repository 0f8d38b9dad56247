/*
 * Routes a click on a request card's button to RequestHolder: action 0 goes to the process
 * handler, and every other value goes to the cancel handler.
 */
package com.norrevik.fabi.holder.o2o;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * ViewHolder to call back on events
     */
    public final RequestHolder holder;

    /**
     * Fixed at construction; RequestHolder passes 0 and 1.
     */
    public final int action;

    public ActionClickListener(RequestHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                RequestHolder.onProcessClick(holder);
                break;
            default:
                RequestHolder.onCancelClick(holder);
                break;
        }
    }

}
