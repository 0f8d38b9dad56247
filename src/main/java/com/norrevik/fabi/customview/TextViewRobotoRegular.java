/*
 * Text view fixed to the Roboto regular typeface supplied by the application's helper, applied in
 * all three of its constructors.
 */
package com.norrevik.fabi.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.norrevik.fabi.app.App;

public class TextViewRobotoRegular extends AppCompatTextView {
    public TextViewRobotoRegular(Context context) {
        super(context);
        // Runs after the superclass constructor, so any typeface from layout attributes or styles
        // is replaced. It requires the App instance to exist.
        setTypeface(App.getInstance().getAppHelper().getRobotoRegular());
    }

    public TextViewRobotoRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(App.getInstance().getAppHelper().getRobotoRegular());
    }

    public TextViewRobotoRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(App.getInstance().getAppHelper().getRobotoRegular());
    }
}
