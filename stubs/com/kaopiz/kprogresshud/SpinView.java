// Stand-in for part of KProgressHUD (com.kaopiz.kprogresshud; not served by any registry; the tree
// holds ProgressHud and SpinRunnable of it), written from ProgressHud, its caller:
// the spinning indicator, twelve spokes that SpinRunnable turns by 30 degrees every interval ms
// while the view is attached.
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class SpinView extends IndicatorView implements DeterminateDisplay {
    public float rotation;
    public int interval = 83;
    public boolean running;

    public SpinView(Context context) {
        super(context);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(size / 12f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
        post(new SpinRunnable(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float c = getWidth() / 2f;
        canvas.rotate(rotation, c, getHeight() / 2f);
        for (int i = 0; i < 12; i++) {
            paint.setAlpha(255 * (i + 1) / 12);
            canvas.drawLine(c, getHeight() / 2f - c * 0.4f, c, getHeight() / 2f - c * 0.9f, paint);
            canvas.rotate(30, c, getHeight() / 2f);
        }
    }
}
