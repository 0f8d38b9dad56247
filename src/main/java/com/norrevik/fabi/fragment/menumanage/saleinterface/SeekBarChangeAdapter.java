/*
 * Sends a seek bar's value to a ValueListener only when the user lifts their finger, so each drag
 * causes one settings save and not one save per step.
 */
package com.norrevik.fabi.fragment.menumanage.saleinterface;

import android.widget.SeekBar;

// Passes the seek bar progress to a ValueListener when tracking stops
public class SeekBarChangeAdapter implements SeekBar.OnSeekBarChangeListener {
    final SaleInterfaceFragment fragment;
    final ValueListener listener;

    public SeekBarChangeAdapter(SaleInterfaceFragment saleInterfaceFragment, ValueListener valueListener) {
        this.fragment = saleInterfaceFragment;
        this.listener = valueListener;
    }

    /**
     * Left empty, so positions passed during a drag cause no saves.
     */
    @Override
    public final void onProgressChanged(SeekBar p1, int p2, boolean p3) {

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // The progress is widened to double. Programmatic setProgress calls never reach here,
        // because only the end of a touch drag fires this method.
        listener.accept((double) seekBar.getProgress());
    }
}
