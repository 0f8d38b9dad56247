/*
 * Puts a saved background drawable back on a view when an animation ends, so a background set only
 * for the animation is undone afterwards.
 */
package com.norrevik.fabi.fragment.setting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BackgroundRestoreListener extends AnimatorListenerAdapter {

    public BackgroundRestoreListener(SettingSearchHelper searchHelper, View item, Drawable background) {
        super();
        this.searchHelper = searchHelper;
        this.item = item;
        this.background = background;
    }

    final SettingSearchHelper searchHelper;
    final View item;
    final Drawable background;

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Only the end callback does anything; start, cancel and repeat keep the adapter's empty
        // behavior.
        this.item.setBackground(this.background);
    }
}
