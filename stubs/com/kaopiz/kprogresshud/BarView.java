// Stand-in for part of KProgressHUD (com.kaopiz.kprogresshud; not served by any registry; the tree
// holds ProgressHud and SpinRunnable of it), written from ProgressHud, its caller:
// a rounded bar (the bar indicator, shown empty).
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;

public class BarView extends IndicatorView {

    public BarView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = size / 16f;
        canvas.drawRoundRect(s, getHeight() / 2f - s * 2, getWidth() - s, getHeight() / 2f + s * 2, s * 2, s * 2, paint);
    }
}
