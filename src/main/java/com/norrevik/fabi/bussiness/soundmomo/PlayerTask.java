/*
 * Runnable that SequentialAudioPlayer posts on its handler. Action 0 retries playCurrent while
 * sounds are still loading. Any other action advances to the next clip.
 */
package com.norrevik.fabi.bussiness.soundmomo;

public final class PlayerTask implements Runnable {
    public final SequentialAudioPlayer owner;
    public final int action;

    public PlayerTask(SequentialAudioPlayer owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                owner.playCurrent();
                break;
            default:
                SequentialAudioPlayer.advanceQueue(owner);
                break;
        }
    }
}
