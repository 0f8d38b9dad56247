// Stand-in for part of KProgressHUD (com.kaopiz.kprogresshud; not served by any registry; the tree
// holds ProgressHud and SpinRunnable of it), written from ProgressHud, its caller:
// the shared body of the indicators: a 40dp square view drawing with one white stroke paint.
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

abstract class IndicatorView extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final int size;

    IndicatorView(Context context) {
        super(context);
        size = (int) DisplayUtils.dpToPx(40, context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 16f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }
}
