/*
 * Runs one lifecycle call on an HtmlToBitmap: kind 0 calls load, kind 1 calls release, and any
 * other kind calls reload.
 */
package com.norrevik.fabi.service.printer.baserendeer;

public final class ReceiptTask implements Runnable {
    public final int kind;
    public final HtmlToBitmap target;

    public ReceiptTask(HtmlToBitmap target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                target.load();
                return;
            case 1:
                target.release();
                return;
            default:
                target.reload();
        }
    }
}
