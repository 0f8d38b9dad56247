/*
 * Releases the payment screen's media player through BaseChoosePayment.releaseMediaPlayer once
 * playback completes.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.media.MediaPlayer;

public final class PaymentCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
    public final BaseChoosePayment payment;

    public PaymentCompletionListener(final BaseChoosePayment payment) {
      this.payment = payment;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
      payment.releaseMediaPlayer();
    }
  }
