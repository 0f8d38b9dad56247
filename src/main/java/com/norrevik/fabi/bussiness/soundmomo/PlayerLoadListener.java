/*
 * Forwards each SoundPool load-complete event to its SequentialAudioPlayer, raising its loaded
 * counter whatever the load status was.
 */
package com.norrevik.fabi.bussiness.soundmomo;

import android.media.SoundPool;

public final class PlayerLoadListener implements SoundPool.OnLoadCompleteListener {
    public final SequentialAudioPlayer owner;

    public PlayerLoadListener(SequentialAudioPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        SequentialAudioPlayer.onSoundLoaded(owner);
    }
}
