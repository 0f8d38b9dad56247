/*
 * Click listener for DialogHistoryDetailNoActionFragment that routes each click to one of two
 * fragment actions, chosen by the constructor mode.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

/**
 * Mode 0 reloads the fragment. Any other mode value calls dismiss().
 */
public final class HistoryDetailNoActionClickListener implements View.OnClickListener {

    public final int mode;
    public final DialogHistoryDetailNoActionFragment fragment;

    public HistoryDetailNoActionClickListener(DialogHistoryDetailNoActionFragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Negative and out-of-range modes all fall to dismiss.
        switch (this.mode) {
            case 0:
                DialogHistoryDetailNoActionFragment.reload(fragment);
                return;
            default:
                fragment.dismiss();
                return;
        }
    }
}
