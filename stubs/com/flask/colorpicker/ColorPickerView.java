// Stand-in for the flask color picker (com.flask.colorpicker; not served by any registry), written
// from its callers: a palette of swatches (density hues across, five shades down); a touch selects
// one, which is outlined.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private static final int SHADES = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selectedColor = Color.WHITE;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setInitialColor(int color) {
        selectedColor = color;
        invalidate();
    }

    private int colorAt(int column, int row) {
        float[] hsv = {360f * column / density, 1f - 0.18f * row, 1f - 0.15f * Math.max(0, row - 2)};
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width * SHADES / density, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = (float) getWidth() / density;
        float h = (float) getHeight() / SHADES;
        for (int column = 0; column < density; column++) {
            for (int row = 0; row < SHADES; row++) {
                int color = colorAt(column, row);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                canvas.drawRect(column * w, row * h, (column + 1) * w, (row + 1) * h, paint);
                if (color == selectedColor) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(h / 10);
                    paint.setColor(Color.BLACK);
                    canvas.drawRect(column * w, row * h, (column + 1) * w, (row + 1) * h, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int column = (int) (event.getX() * density / Math.max(1, getWidth()));
        int row = (int) (event.getY() * SHADES / Math.max(1, getHeight()));
        if (column >= 0 && column < density && row >= 0 && row < SHADES) {
            selectedColor = colorAt(column, row);
            invalidate();
        }
        return true;
    }
}
