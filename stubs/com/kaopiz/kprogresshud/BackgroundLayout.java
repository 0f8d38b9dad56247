// Stand-in for part of KProgressHUD (com.kaopiz.kprogresshud; not served by any registry; the tree
// holds ProgressHud and SpinRunnable of it), written from ProgressHud, its caller:
// the HUD's box, a rounded rectangle of one colour.
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BackgroundLayout extends LinearLayout {
    public int color;
    public float cornerRadius;

    public BackgroundLayout(Context context) {
        super(context);
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applyStyle(int color, float cornerRadius) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(color);
        background.setCornerRadius(cornerRadius);
        setBackground(background);
    }
}
