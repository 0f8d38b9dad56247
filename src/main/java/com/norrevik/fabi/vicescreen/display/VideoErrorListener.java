/*
 * Error listener that passes the error codes to the controller, which records them and schedules a
 * retry. Returning true tells the player that the error was handled here.
 */
package com.norrevik.fabi.vicescreen.display;

import android.media.MediaPlayer;

public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final VideoPlayerController videoController;

    public VideoErrorListener(VideoPlayerController videoController) {
        this.videoController = videoController;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        VideoPlayerController.onError(this.videoController, what, extra);
        return true;
    }
}
