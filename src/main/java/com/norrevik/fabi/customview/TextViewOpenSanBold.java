/*
 * Text view that always draws in the OpenSans bold typeface supplied by the application's helper,
 * whichever constructor creates it.
 */
package com.norrevik.fabi.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.norrevik.fabi.app.App;

public class TextViewOpenSanBold extends AppCompatTextView {
    public TextViewOpenSanBold(Context context) {
        super(context);
        // Set after super returns, so it replaces any typeface coming from XML attributes or
        // styles. The App instance must exist before the view is built.
        setTypeface(App.getInstance().getAppHelper().getOpenSansBold());
    }

    public TextViewOpenSanBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(App.getInstance().getAppHelper().getOpenSansBold());
    }

    public TextViewOpenSanBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(App.getInstance().getAppHelper().getOpenSansBold());
    }
}
