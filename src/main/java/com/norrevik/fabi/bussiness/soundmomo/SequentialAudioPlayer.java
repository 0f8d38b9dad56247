/*
 * Plays a spoken payment announcement as a timed sequence of asset clips. The sequence is a
 * welcome clip, then a received clip, then the caller's clips, then a currency-unit clip. The
 * constructor loads each clip from payment/<name>.mp3 into a single-stream SoundPool and keys the
 * returned sound id by file name. loadedCount rises once per finished load (through
 * PlayerLoadListener) and once per file that fails to open. playCurrent polls every 100 ms until
 * that count reaches the queue size. It then plays the clip at queueIndex and schedules the
 * advance after that clip's duration. After the last clip, or when an id is missing, the pool is
 * released.
 */
package com.norrevik.fabi.bussiness.soundmomo;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.Handler;

import com.norrevik.fabi.app.App;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SequentialAudioPlayer {
    private String tag;

    public static SequentialAudioPlayer create(ArrayList<SoundClip> arrayList) {
        return new SequentialAudioPlayer(App.getInstance(), arrayList);
    }

    private SequentialAudioPlayer(Context context, ArrayList<SoundClip> arrayList) {
        this.tag = "SequentialAudioPlayer";
        // The no-argument Handler binds to the constructing thread's Looper, so the constructor
        // must run on a thread that has one.
        this.handler = new Handler();
        this.loadedCount = 0;
        this.queueIndex = 0;
        this.volume = 1.0f;
        this.context = context;
        this.queue.add(new SoundClip("FW_WELCOME", 1800));
        this.queue.add(new SoundClip("Received", 1700));
        this.queue.addAll(arrayList);
        this.queue.add(new SoundClip("NUM_UNIT_VND", 800));
        // With one stream, only one clip sounds at a time.
        this.soundPool = new SoundPool.Builder().setMaxStreams(1).build();
        Iterator it = this.queue.iterator();
        while (it.hasNext()) {
            SoundClip soundClip = (SoundClip) it.next();
            try {
                String name = soundClip.getFileName();
                Map<String, Integer> map = this.soundIds;
                String str = "payment/" + name + ".mp3";
                AssetFileDescriptor afd = this.context.getAssets().openFd(str);
                // soundIds is keyed by name, so a duplicated clip name keeps only the last id.
                // Each queue entry still adds to loadedCount, so the count can still reach
                // queue.size().
                map.put(name, Integer.valueOf(soundPool.load(afd, 1)));
                afd.close();
                // Each finished load later raises loadedCount by one through this listener.
                this.soundPool.setOnLoadCompleteListener(new PlayerLoadListener(this));
            } catch (IOException unused) {
                // Bỏ qua file âm thanh không mở được
                this.loadedCount++;
            }
        }
    }

    /**
     * Called by PlayerTask action 1 once the current clip's duration has passed.
     */
    public static void advanceQueue(SequentialAudioPlayer sequentialAudioPlayer) {
        sequentialAudioPlayer.queueIndex++;
        sequentialAudioPlayer.playCurrent();
    }

    /**
     * Playback begins at queueIndex 0. The constructor always adds three framing clips, so the
     * queue is not empty.
     */
    public final void start() {
        if (this.queue.isEmpty()) {
            return;
        }
        playCurrent();
    }

    public final void playCurrent() {
        // Example: with 5 queued clips and 3 loaded, playback is re-posted every 100 ms until all
        // 5 count as loaded.
        if (this.loadedCount < this.queue.size()) {
            // Chờ nạp xong toàn bộ âm thanh rồi mới phát
            this.handler.postDelayed(new PlayerTask(this, 0), 100L);
        } else if (this.queueIndex < this.queue.size()) {
            SoundClip soundClip = this.queue.get(this.queueIndex);
            Integer num = this.soundIds.get(soundClip.getFileName());
            // Duration in milliseconds, used as the delay before the next clip. For example, the
            // welcome clip waits 1800 ms.
            long duaration = (long) soundClip.getDuaration();
            if (num != null) {
                // The last argument to SoundPool.play is the playback rate, and 1.0 plays at
                // normal speed.
                this.soundPool.play(num.intValue(), 1.0f, 1.0f, 1, 0, this.volume);
                // The next clip starts after this fixed delay, not when playback ends, so the
                // duration must cover the clip's audio.
                this.handler.postDelayed(new PlayerTask(this, 1), duaration);
            } else {
                // A clip whose file could not be opened has no id. The pool is released and the
                // remaining clips are not played.
                this.soundPool.release();
            }
        } else {
            // Reached after the last clip. Once the pool is released, this instance cannot play
            // again.
            this.soundPool.release();
        }
    }

    public static void onSoundLoaded(SequentialAudioPlayer sequentialAudioPlayer) {
        sequentialAudioPlayer.loadedCount++;
    }

    protected Handler handler;
    /**
     * Counts queue entries that finished loading or failed to open. Playback waits until it equals
     * queue.size().
     */
    private int loadedCount;
    private final Context context;
    private final ArrayList<SoundClip> queue = new ArrayList<>();
    /**
     * Position of the clip to play next, advanced only by advanceQueue.
     */
    private int queueIndex;
    private final SoundPool soundPool;
    private final Map<String, Integer> soundIds = new HashMap();
    private float volume;
}
