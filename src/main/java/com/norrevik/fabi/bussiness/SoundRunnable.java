/*
 * Replays one repeating alert when the handler fires it: mode 0 calls playDelivery, mode 1 calls
 * playO2o and any other mode calls playPreOrder. Those methods can post the same runnable again to
 * keep repeating every 5 seconds.
 */
package com.norrevik.fabi.bussiness;

public final class SoundRunnable implements Runnable {
    public final int mode;
    public final SoundPoolManager manager;

    public SoundRunnable(SoundPoolManager soundPoolManager, int type) {
        this.mode = type;
        this.manager = soundPoolManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        SoundPoolManager soundPoolManager = this.manager;
        switch (i) {
            case 0:
                soundPoolManager.playDelivery();
                return;
            case 1:
                soundPoolManager.playO2o();
                return;
            default:
                soundPoolManager.playPreOrder();
                return;
        }
    }
}
