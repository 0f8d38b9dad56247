/*
 * Animates a snapshot of a view flying into a cart view. The source is drawn into a bitmap and
 * shown by an ImageView added to the window's decor view at the source's window position. It then
 * moves along a quadratic curve for 600 ms. PathAnimationUpdater moves, shrinks and fades the
 * image on each frame through the shared pos array, and FlyToCartEndListener removes it and pulses
 * the cart at the end.
 */
package com.norrevik.fabi.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CartFlyAnimator {
    /**
     * Static for the whole app; while false, flyToCart returns at once.
     */
    private static boolean enabled = true;

    public static void flyToCart(Activity activity, View sourceView, View cartView) {
        if (!enabled || activity == null || sourceView == null || cartView == null) return;

        // Bitmap.createBitmap rejects a zero width or height, so the source view must already be
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(sourceView.getWidth(), sourceView.getHeight(), Bitmap.Config.ARGB_8888);
        sourceView.draw(new Canvas(bitmap));

        int[] sourceLoc = new int[2];
        sourceView.getLocationInWindow(sourceLoc);
        int[] cartLoc = new int[2];
        cartView.getLocationInWindow(cartLoc);

        ImageView flyingImage = new ImageView(activity);
        flyingImage.setImageBitmap(bitmap);
        flyingImage.setLayoutParams(new FrameLayout.LayoutParams(
                sourceView.getWidth(), sourceView.getHeight()));

        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        rootView.addView(flyingImage);

        flyingImage.setX(sourceLoc[0]);
        flyingImage.setY(sourceLoc[1]);

        float startX = sourceLoc[0];
        float startY = sourceLoc[1];
        // Centres the source-sized image on the cart: a cart at x=900 with width 100 and a source
        // width of 200 gives 900 + 50 - 100 = 850.
        float endX = cartLoc[0] + cartView.getWidth() / 2f - sourceView.getWidth() / 2f;
        float endY = cartLoc[1] + cartView.getHeight() / 2f - sourceView.getHeight() / 2f;

        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point sits midway in x and 200 px above the higher of the two ends, so the
        // path arcs upward.
        path.quadTo((startX + endX) / 2f, Math.min(startY, endY) - 200f, endX, endY);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        final float[] pos = new float[2];
        PathMeasure measure = new PathMeasure(path, false);

        animator.addUpdateListener(new PathAnimationUpdater(measure, pos, flyingImage));
        animator.addListener(new FlyToCartEndListener(rootView, flyingImage, cartView, null));
        animator.start();
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
