// Stand-in for part of KProgressHUD (com.kaopiz.kprogresshud; not served by any registry; the tree
// holds ProgressHud and SpinRunnable of it), written from ProgressHud, its caller:
// a ring (the annular indicator, shown empty).
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;

public class AnnularView extends IndicatorView {

    public AnnularView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float c = getWidth() / 2f;
        canvas.drawCircle(c, getHeight() / 2f, c * 0.8f, paint);
    }
}
