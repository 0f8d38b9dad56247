/*
 * Ends the fly-to-cart animation. It removes the flying image from its container, gives the target
 * a 300 ms scale pulse from 1 to 1.15 and back on both axes, then runs the optional onEnd
 * callback.
 */
package com.norrevik.fabi.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class FlyToCartEndListener extends AnimatorListenerAdapter {
    final ViewGroup container;
    final ImageView flyingView;
    final View target;
    /**
     * May be null; flyToCart passes null.
     */
    final Runnable onEnd;
    public FlyToCartEndListener(ViewGroup vg, ImageView iv, View target, Runnable r) {
        container = vg; flyingView = iv; this.target = target; onEnd = r;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        container.removeView(flyingView);
        if (target != null) {
            android.animation.ObjectAnimator scaleX = android.animation.ObjectAnimator.ofPropertyValuesHolder(target,
                    android.animation.PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.15f, 1f),
                    android.animation.PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.15f, 1f)
            );
            scaleX.setDuration(300);
            scaleX.start();
        }
        // onEnd runs right after the pulse starts, not after the pulse finishes.
        if (onEnd != null) onEnd.run();
    }
}
