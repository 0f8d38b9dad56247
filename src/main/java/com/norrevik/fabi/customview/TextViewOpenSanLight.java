/*
 * Text view fixed to the OpenSans light typeface taken from the application's helper, set the same
 * way in all three constructors.
 */
package com.norrevik.fabi.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.norrevik.fabi.app.App;

public class TextViewOpenSanLight extends AppCompatTextView {
    public TextViewOpenSanLight(Context context) {
        super(context);
        // Applied after the superclass constructor, so it overrides a font set by attributes or
        // styles. It depends on App.getInstance() being ready at inflation.
        setTypeface(App.getInstance().getAppHelper().getOpenSansLight());
    }

    public TextViewOpenSanLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(App.getInstance().getAppHelper().getOpenSansLight());
    }

    public TextViewOpenSanLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(App.getInstance().getAppHelper().getOpenSansLight());
    }
}
