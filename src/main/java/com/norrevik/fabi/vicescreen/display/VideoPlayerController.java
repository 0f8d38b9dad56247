/*
 * Plays the vice screen's video in a VideoView and recovers from failures with delayed retries.
 * The first URI comes from the VIDEO_PATH preference. play replaces that URI and resets the retry
 * count, while startPlayback reopens the stored one. Once prepared, the player loops. Errors from
 * the player listener and exceptions from setVideoURI both go through scheduleRetry, which posts
 * retryTask on the view with a doubling delay. Audio focus is requested and bgm_state set to true
 * after each successful open; stopPlayback releases both.
 */
package com.norrevik.fabi.vicescreen.display;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.VideoView;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.saleprogram.discount.DispatchRunnable;

public class VideoPlayerController {
    /**
     * Carries the retry count and the last player error codes along with the setVideoURI failure,
     * for the analytics report.
     */
    public static final class VideoOpenException extends RuntimeException {
        public VideoOpenException(String detail, Throwable cause) {
            super("Vice screen video open failed (VideoView.openVideo): " + detail, cause);
        }
    }

    private Uri videoUri;
    private final VideoView videoView;
    private int retryCount;
    /**
     * Set to the uptime on each successful prepare and cleared to 0 by scheduleRetry, so a value
     * above 0 means the video prepared after the last failure.
     */
    private long lastFailureTime;
    /**
     * Before each new post, scheduleRetry removes any pending post of this task, so at most one
     * retry waits at a time; play and stopPlayback also remove it.
     */
    private final Runnable retryTask = new DispatchRunnable(this,10);
    /**
     * Latched on the first report, so only the first open failure of this controller is sent to
     * analytics.
     */
    private boolean failureReported;
    private int errorWhat;
    private int errorExtra;
    private final AudioManager audioManager;

    public VideoPlayerController(VideoView videoView, Context mContext) {
        String pathVideo = App.getInstance().getPrefs().getString("VIDEO_PATH", "");
        if (!TextUtils.isEmpty(pathVideo)) {
            videoUri = Uri.parse(pathVideo);
        }

        this.videoView = videoView;
        videoView.setOnPreparedListener(player -> {
            // Marks a successful prepare; scheduleRetry resets the backoff if a failure comes at
            // least a minute later.
            lastFailureTime = SystemClock.uptimeMillis();
            player.setLooping(true);
            videoView.start();
        });

        videoView.setOnCompletionListener(new VideoCompletionListener(this));

        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        videoView.setOnErrorListener(new VideoErrorListener(this));
    }


    /**
     * Only a permanent loss acts, by abandoning focus; the transient-loss and gain branches do
     * nothing.
     */
    AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // Tạm dừng vì bị cuộc gọi đến hoặc app khác chiếm mic
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // Đã lấy lại được
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Mất hẳn quyền đối với app khác
                audioManager.abandonAudioFocus(focusListener);
            }
        }
    };

    public static void restart(VideoPlayerController vid) {
        vid.videoView.seekTo(0);
        vid.videoView.start();
    }

    public static void onError(VideoPlayerController vid, int what, int extra) {
        vid.errorWhat = what;
        vid.errorExtra = extra;
        vid.scheduleRetry();
    }

    public static AudioManager getAudioManager(VideoPlayerController vid) {
        return vid.audioManager;
    }

    public final VideoView getVideoView() {
        return videoView;
    }

    public final void startPlayback() {
        Uri vid = videoUri;
        // With no URI there is nothing to play; after an open failure, openVideo has already
        // scheduled a retry.
        if (vid == null) return;
        if (!openVideo(vid)) {
            return;
        }
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        audioManager.setParameters("bgm_state=true");
        videoView.start();
    }

    public final void play(Uri vid) {
        if (videoView == null) return;
        videoUri = vid;
        // Drops any pending retry and restarts the backoff for the new source.
        videoView.removeCallbacks(retryTask);
        retryCount = 0;
        if (!openVideo(vid)) {
            return;
        }
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        audioManager.setParameters("bgm_state=true");
        videoView.start();
    }

    public final void scheduleRetry() {
        long lastFailureTime = this.lastFailureTime;
        long now = SystemClock.uptimeMillis();
        // A failure 60 s or more after the last prepare restarts backoff at the first step. A 0
        // timestamp means no prepare since the previous failure, so counting goes on.
        if (lastFailureTime > 0L && now - lastFailureTime >= 60_000L) {
            retryCount = 0;
        }
        this.lastFailureTime = 0L;
        retryCount++;
        videoView.removeCallbacks(retryTask);
        long retryIntervalMs = 1500L;

        // Exponential backoff, capped at 60 seconds
        for (int i = 1; i < retryCount && retryIntervalMs < 60_000L; i++) {
            retryIntervalMs *= 2;
        }

        videoView.postDelayed(retryTask, Math.min(retryIntervalMs, 60_000L));
    }

    public final boolean openVideo(Uri vid) {
        try {
            // A setVideoURI call that throws is treated as an open failure.
            videoView.setVideoURI(vid);
            return true;
        } catch (RuntimeException err) {
            try {
                // Tries to release the half-opened player; a failure of that stop is ignored so
                // the retry still gets scheduled.
                videoView.stopPlayback();
            } catch (RuntimeException ignored) {
            }
            if (!failureReported) {
                failureReported = true;
                AnalyticsLogger.reportError(
                        new VideoOpenException("failures=" + retryCount + " lastError=" + errorWhat + "/" + errorExtra, err));
            }
            scheduleRetry();
            return false;
        }
    }

    public final void stopPlayback() {
        // Removes a pending retry first, so no retry runs after playback is stopped.
        videoView.removeCallbacks(retryTask);
        videoView.stopPlayback();
        audioManager.setParameters("bgm_state=false");
        audioManager.abandonAudioFocus(focusListener);
    }
}
