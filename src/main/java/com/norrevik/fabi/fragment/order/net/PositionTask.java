/*
 * Runnable for the position fragment. Kind 0 refreshes the empty state, and any other kind reloads
 * the current area and then redraws the table positions.
 */
package com.norrevik.fabi.fragment.order.net;

public final class PositionTask implements Runnable {
    public final int kind;
    public final AreaClientNetPositionFragment fragment;

    public PositionTask(final AreaClientNetPositionFragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                fragment.refreshEmptyState();
                break;
            default:
                final AreaClientNetPositionFragment fragment = this.fragment;
                // The area is reloaded first, so the positions are drawn from the data that was
                // just loaded.
                fragment.reloadCurrentArea();
                fragment.drawTablePositions();
                break;
        }
    }
}
