package com.norrevik.fabi.util;

import android.animation.ValueAnimator;
import android.graphics.PathMeasure;
import android.view.View;
import android.widget.ImageView;

/**
 * Cap nhat vi tri/scale/alpha cua ImageView theo fraction animation.
 * Vi tri lay tu PathMeasure, kem hieu ung scale+fade.
 */
public final class PathAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final PathMeasure measure;
    public final float[] pos;
    public final ImageView view;

    public PathAnimationUpdater(PathMeasure measure, float[] pos, ImageView view) {
        this.measure = measure;
        this.pos = pos;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast assumes a float animator running 0 to 1, so fraction 0.5 lands halfway along
        // the path length.
        float fraction = (float) animation.getAnimatedValue();
        measure.getPosTan(fraction * measure.getLength(), pos, null);

        // pos is overwritten on every frame, and setX/setY place the view's top-left corner on the
        // path point.
        view.setX(pos[0]);
        view.setY(pos[1]);
        // At fraction 0.5, scale is 0.65 and alpha is 0.75.
        float scale = 1f - 0.7f * fraction; // 1f -> 0.3f
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setAlpha(1f - 0.5f * fraction); // 1f -> 0.5f
    }
}
