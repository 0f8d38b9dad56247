/*
 * Completion listener that, on each completion, rewinds the controller's video view to the start
 * and plays it again.
 */
package com.norrevik.fabi.vicescreen.display;

import android.media.MediaPlayer;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	public final VideoPlayerController videoController;

	public VideoCompletionListener(VideoPlayerController videoController) {
		this.videoController = videoController;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		VideoPlayerController.restart(this.videoController);
	}
}
