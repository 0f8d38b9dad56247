/*
 * Forwards each SoundPool load-complete event, with the callback given to init, to
 * SoundPoolManager.onSoundLoaded, which marks the matching entry as loaded or not.
 */
package com.norrevik.fabi.bussiness;

import android.media.SoundPool;

import com.norrevik.fabi.util.NoOpCallback;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final SoundPoolManager soundManager;
    public final NoOpCallback listener;

    public SoundLoadListener(SoundPoolManager soundPoolManager, NoOpCallback callback) {
        this.soundManager = soundPoolManager;
        this.listener = callback;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        SoundPoolManager.onSoundLoaded(this.soundManager, this.listener, sampleId, status);
    }
}
