package com.tordedex.financial.cardreader;

import android.os.Bundle;

/**
 * Receives the outcome of checkCard: one method per card kind found, plus error and timeout.
 */
public interface ICheckCardListener {
    /**
     * Called when a magnetic card found.
     */
    void findMagstripeCard(Bundle track);

    /**
     * Called when a contact card found.
     */
    void findContactCard(Bundle atr);

    /**
     * Called when a contactless card found.
     */
    void findContactlessCard(Bundle bundle);

    /**
     * Called when a Felica card found.
     */
    void findFelicaCard(Bundle cardInfo);

    void onError(int error, String message);

    void onTimeout();
}
