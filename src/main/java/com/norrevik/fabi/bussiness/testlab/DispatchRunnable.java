/*
 * Runnable that dispatches on kind. Kind 0 treats target as a LocalSaleSync and requests all
 * bills. Any other kind treats target as a LocalSocketClient and reconnects. The target must match
 * the kind, or the cast throws ClassCastException.
 */
package com.norrevik.fabi.bussiness.testlab;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                LocalSaleSync.requestAllBills((LocalSaleSync) obj);
                break;
            default:
                ((LocalSocketClient) obj).reconnect();
                break;
        }
    }
}
