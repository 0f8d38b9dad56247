/*
 * Keeps one SoundPool of preloaded raw sounds and plays the app's alerts. init fills soundMap,
 * keyed by resource id, with SoundEntry objects whose sample ids come from SoundPool.load;
 * SoundLoadListener later flags each one as loaded. A play method needs enabled, an entry with a
 * positive sample id and the loaded flag; most of them first call stopPlaying, then store the new
 * stream in currentStreamId. The delivery (when not in full mode), O2O and pre-order alerts repost
 * a SoundRunnable after 5 seconds and so repeat until stopPlaying cancels them. init must run
 * before any play method, since soundMap is null until then.
 */
package com.norrevik.fabi.bussiness;

import android.media.SoundPool;
import android.os.Handler;

import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.sound.VolumeAlertMonitor;

import app.config.PosSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SoundPoolManager {
    private static final long LOAD_DELAY_MS = 5000;
    private static final String TAG = "SoundPoolManager";
    private static SoundPoolManager instance = null;
    /**
     * Bound to the Looper of the thread that constructs the manager; the repeat runnables run
     * there.
     */
    private final Handler handler = new Handler();
    /**
     * The three repeat runnables are single instances, so removeCallbacks can cancel them by
     * identity.
     */
    private final Runnable deliveryRunnable = new SoundRunnable(this, 0);
    private SoundPool soundPool = null;
    private HashMap<Integer, SoundEntry> soundMap = null;
    private List<Integer> soundIds = null;
    /**
     * When false, every play method does nothing; stopPlaying still works.
     */
    private boolean enabled = true;
    /**
     * Holds the stream of the most recent play; stopPlaying stops only this stream.
     */
    private int currentStreamId = 0;
    private Runnable o2oRunnable = new SoundRunnable(this, 1);
    private Runnable preOrderRunnable = new SoundRunnable(this, 2);

    /**
     * Holds a resource's SoundPool sample id, which stays 0 until init loads it, and whether
     * loading finished with status 0.
     */
    public class SoundEntry {
        private boolean loaded;
        private int soundId;

        public SoundEntry(int soundId, boolean loaded) {
            this.loaded = loaded;
            this.soundId = soundId;
        }

        public final int getSoundId() {
            return this.soundId;
        }

        public final boolean isLoaded() {
            return this.loaded;
        }

        public final void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }

        public final void setSoundId(int soundId) {
            this.soundId = soundId;
        }
    }

    public static void onSoundLoaded(SoundPoolManager soundPoolManager, NoOpCallback callback, int sampleId, int status) {
        Map.Entry<Integer, SoundEntry> foundEntry;
        SoundEntry loadedEntry;
        // Searches linearly for the entry whose sample id matches the finished load.
        Iterator<Map.Entry<Integer, SoundEntry>> iterator = soundPoolManager.soundMap.entrySet().iterator();
        while (true) {
            if (!iterator.hasNext()) {
                foundEntry = null;
                break;
            }
            foundEntry = iterator.next();
            if (foundEntry.getValue().getSoundId() == sampleId) {
                break;
            }
        }
        if (foundEntry != null) {
            loadedEntry = foundEntry.getValue();
        } else {
            loadedEntry = null;
        }
        if (loadedEntry != null) {
            // SoundPool reports status 0 for a successful load; any other status leaves the entry
            // unplayable.
            loadedEntry.setLoaded(status == 0);
        }
        int last = 0;
        for (Map.Entry<Integer, SoundEntry> mapEntry : soundPoolManager.soundMap.entrySet()) {
            SoundEntry value = mapEntry.getValue();
            last = Math.max(value.getSoundId(), last);
        }
        if (Integer.valueOf(sampleId).equals(Integer.valueOf(last))) {
            String tag = App.TAG;
        }
    }

    public SoundPoolManager() {
        this.soundIds = new ArrayList<>();
        // Every resource played by id must be in this list, since init creates map entries only
        // for these ten.
        this.soundIds.add(Integer.valueOf(R.raw.sound_03_cuckooc_clock));
        this.soundIds.add(Integer.valueOf(R.raw.flutterby));
        this.soundIds.add(Integer.valueOf(R.raw.hotline));
        this.soundIds.add(Integer.valueOf(R.raw.order_success));
        this.soundIds.add(Integer.valueOf(R.raw.empty_sound));
        this.soundIds.add(Integer.valueOf(R.raw.hcmnudel));
        this.soundIds.add(Integer.valueOf(R.raw.yeucau));
        this.soundIds.add(Integer.valueOf(R.raw.dondattruoc));
        this.soundIds.add(Integer.valueOf(R.raw.payment_alert));
        this.soundIds.add(Integer.valueOf(R.raw.nodriver));
    }

    public static synchronized SoundPoolManager getInstance() {
        SoundPoolManager soundPoolManager;
        // Locks on the class, the same monitor as the synchronized method, so only one instance is
        // created lazily.
        synchronized (SoundPoolManager.class) {
            if (instance == null) {
                instance = new SoundPoolManager();
            }
            soundPoolManager = instance;
        }
        return soundPoolManager;
    }

    public final void init(App app, NoOpCallback callback) throws Exception {
        List<Integer> ids = this.soundIds;
        if (ids == null || ids.isEmpty()) {
            throw new Exception("Sounds not set");
        }
        // At most two streams can play at the same time.
        this.soundPool = new SoundPool.Builder().setMaxStreams(2).build();
        // Registered before any load call, so no completion event is missed.
        this.soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, callback));
        int size = this.soundIds.size();
        this.soundMap = new HashMap<>();
        int priority = 0;
        // Placeholders come first, with sample id 0 and not loaded, so play methods skip them
        // until loading completes.
        for (int index = 0; index < size; index++) {
            this.soundMap.put(this.soundIds.get(index), new SoundEntry(0, false));
        }
        // Iteration follows HashMap order, not list order, so load priorities 1 to 10 are assigned
        // in that order.
        for (Map.Entry<Integer, SoundEntry> mapEntry : this.soundMap.entrySet()) {
            priority++;
            mapEntry.getValue().setSoundId(this.soundPool.load(app, mapEntry.getKey().intValue(), priority));
        }
    }

    public final void playHotline() {
        if (this.enabled) {
            SoundEntry entry = this.soundMap.get(Integer.valueOf(R.raw.hotline));
            stopPlaying();
            // Plays once (loop 0) at nearly full volume on both channels.
            if (entry.getSoundId() > 0 && entry.isLoaded()) {
                this.currentStreamId = this.soundPool.play(entry.getSoundId(), 0.99f, 0.99f, 1, 0, 1.0f);
                VolumeAlertMonitor.showWhenAudible("kds");
            }
        }
    }

    public final void playNoDriver() {
        if (this.enabled) {
            SoundEntry entry = this.soundMap.get(Integer.valueOf(R.raw.nodriver));
            // Does not call stopPlaying, so it may overlap the current sound; loop 3 plays it four
            // times in all.
            if (entry.getSoundId() > 0 && entry.isLoaded()) {
                this.currentStreamId = this.soundPool.play(entry.getSoundId(), 0.99f, 0.99f, 1, 3, 1.0f);
                VolumeAlertMonitor.showWhenAudible("no_driver");
            }
        }
    }

    public final void playDelivery() {
        if (this.enabled) {
            PosSettings settings = PosHelper.settings();
            boolean isVoiceOrderOnlineFull = settings.isVoiceOrderOnlineFull();
            // Config 1 uses the clock sound; any other value uses hcmnudel.
            if (settings.getConfigVoiceOrderOnline() == 1) {
                SoundEntry entry = this.soundMap.get(Integer.valueOf(R.raw.sound_03_cuckooc_clock));
                stopPlaying();
                if (entry.getSoundId() > 0 && entry.isLoaded()) {
                    // loop counts repeats: full mode plays the clock 3 times and otherwise 6, and
                    // only non-full mode reposts deliveryRunnable to restart it 5 seconds later.
                    int loop = settings.isVoiceOrderOnlineFull() ? 2 : 5;
                    this.currentStreamId = this.soundPool.play(entry.getSoundId(), 0.99f, 0.99f, 1, loop, 1.0f);
                    VolumeAlertMonitor.showWhenAudible("deli");
                    if (!settings.isVoiceOrderOnlineFull()) {
                        this.handler.removeCallbacks(this.deliveryRunnable);
                        this.handler.postDelayed(this.deliveryRunnable, 5000);
                        return;
                    }
                    return;
                }
                return;
            }
            SoundEntry entry2 = this.soundMap.get(Integer.valueOf(R.raw.hcmnudel));
            stopPlaying();
            if (entry2.getSoundId() > 0 && entry2.isLoaded()) {
                // Here full mode plays twice and reposts nothing, while non-full mode plays once
                // and repeats every 5 seconds.
                this.currentStreamId = this.soundPool.play(entry2.getSoundId(), 0.99f, 0.99f, 1, isVoiceOrderOnlineFull ? 1 : 0, 1.0f);
                VolumeAlertMonitor.showWhenAudible("deli");
                if (!settings.isVoiceOrderOnlineFull()) {
                    this.handler.removeCallbacks(this.deliveryRunnable);
                    this.handler.postDelayed(this.deliveryRunnable, 5000);
                }
            }
        }
    }

    public final void playOrderSuccess() {
        if (this.enabled) {
            SoundEntry entry = this.soundMap.get(Integer.valueOf(R.raw.order_success));
            stopPlaying();
            // Plays once, with no volume alert.
            if (entry.getSoundId() > 0 && entry.isLoaded()) {
                this.currentStreamId = this.soundPool.play(entry.getSoundId(), 0.99f, 0.99f, 1, 0, 1.0f);
            }
        }
    }

    public final void playPreOrder() {
        if (this.enabled) {
            SoundEntry entry = this.soundMap.get(Integer.valueOf(R.raw.dondattruoc));
            stopPlaying();
            // Plays once, then reposts preOrderRunnable so the alert restarts every 5 seconds
            // until stopPlaying.
            if (entry.getSoundId() > 0 && entry.isLoaded()) {
                this.currentStreamId = this.soundPool.play(entry.getSoundId(), 0.99f, 0.99f, 1, 0, 1.0f);
                VolumeAlertMonitor.showWhenAudible("pre_order");
                this.handler.removeCallbacks(this.preOrderRunnable);
                this.handler.postDelayed(this.preOrderRunnable, 5000);
            }
        }
    }

    /**
     * resId must be one of the preloaded resources; for any other id soundMap.get returns null and
     * the next getSoundId call throws NullPointerException.
     */
    public final void playSound(int resId) {
        if (this.enabled) {
            SoundEntry entry = this.soundMap.get(Integer.valueOf(resId));
            stopPlaying();
            if (entry.getSoundId() > 0 && entry.isLoaded()) {
                this.currentStreamId = this.soundPool.play(entry.getSoundId(), 0.99f, 0.99f, 1, 0, 1.0f);
            }
        }
    }

    public final void playO2o() {
        if (this.enabled) {
            PosSettings settings = PosHelper.settings();
            // Config 1 loops the clock forever (loop -1) and restarts it every 5 seconds, config 0
            // plays yeucau once every 5 seconds, and any other value only stops sound.
            if (settings.getConfigVoiceOrderO2o() == 1) {
                SoundEntry entry = this.soundMap.get(Integer.valueOf(R.raw.sound_03_cuckooc_clock));
                stopPlaying();
                if (entry.getSoundId() > 0 && entry.isLoaded()) {
                    this.currentStreamId = this.soundPool.play(entry.getSoundId(), 0.99f, 0.99f, 1, -1, 1.0f);
                    VolumeAlertMonitor.showWhenAudible("o2o");
                    this.handler.removeCallbacks(this.o2oRunnable);
                    this.handler.postDelayed(this.o2oRunnable, 5000);
                }
            } else if (settings.getConfigVoiceOrderO2o() == 0) {
                SoundEntry entry2 = this.soundMap.get(Integer.valueOf(R.raw.yeucau));
                stopPlaying();
                if (entry2.getSoundId() > 0 && entry2.isLoaded()) {
                    this.currentStreamId = this.soundPool.play(entry2.getSoundId(), 0.99f, 0.99f, 1, 0, 1.0f);
                    VolumeAlertMonitor.showWhenAudible("o2o");
                    this.handler.removeCallbacks(this.o2oRunnable);
                    this.handler.postDelayed(this.o2oRunnable, 5000);
                }
            } else {
                stopPlaying();
            }
        }
    }

    public final void playOutOfStock() {
        if (this.enabled) {
            SoundEntry entry = this.soundMap.get(Integer.valueOf(R.raw.empty_sound));
            stopPlaying();
            if (entry.getSoundId() > 0 && entry.isLoaded()) {
                // loop 3 plays the out-of-stock sound four times.
                this.currentStreamId = this.soundPool.play(entry.getSoundId(), 0.99f, 0.99f, 1, 3, 1.0f);
                VolumeAlertMonitor.showWhenAudible("out_of_stock");
            }
        }
    }

    public final void stopPlaying() {
        // Cancels every pending repeat first, so no alert restarts after stopping.
        this.handler.removeCallbacks(this.deliveryRunnable);
        this.handler.removeCallbacks(this.o2oRunnable);
        this.handler.removeCallbacks(this.preOrderRunnable);
        SoundPool soundPool2 = this.soundPool;
        // Before init the pool is null, and only the callbacks are removed.
        if (soundPool2 != null) {
            soundPool2.stop(this.currentStreamId);
        }
    }
}
