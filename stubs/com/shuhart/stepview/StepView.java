// Stand-in for shuhart StepView (com.shuhart.stepview; not served by any registry), written from its
// callers: a row of numbered steps with their titles; steps up to the current one are filled.
package com.shuhart.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StepView extends View {
    private final List<String> steps = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentStep;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setSteps(List<String> steps) {
        this.steps.clear();
        this.steps.addAll(steps);
        currentStep = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public void go(int step, boolean animate) {
        if (step >= 0 && step < steps.size()) {
            currentStep = step;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (paint.getTextSize() * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (steps.isEmpty()) return;
        float cell = (float) getWidth() / steps.size();
        float radius = paint.getTextSize();
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < steps.size(); i++) {
            float cx = cell * i + cell / 2;
            int color = i <= currentStep ? Color.rgb(0x1E, 0x88, 0xE5) : Color.rgb(0xBD, 0xBD, 0xBD);
            paint.setColor(color);
            if (i > 0) {
                paint.setStrokeWidth(radius / 4);
                canvas.drawLine(cx - cell + radius, cy, cx - radius, cy, paint);
            }
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(i + 1), cx, cy + radius / 3, paint);
            paint.setColor(i == currentStep ? Color.BLACK : Color.GRAY);
            canvas.drawText(steps.get(i), cx, cy + radius * 2.6f, paint);
        }
    }
}
