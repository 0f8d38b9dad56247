/*
 * Text view that always uses the Roboto bold typeface taken from the application's helper,
 * whichever constructor creates it.
 */
package com.norrevik.fabi.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.norrevik.fabi.app.App;

public class TextViewRobotoBold extends AppCompatTextView {
    public TextViewRobotoBold(Context context) {
        super(context);
        // Set after super returns, so attribute or style fonts are overridden. The App instance
        // must exist when the view is constructed.
        setTypeface(App.getInstance().getAppHelper().getRobotoBold());
    }

    public TextViewRobotoBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(App.getInstance().getAppHelper().getRobotoBold());
    }

    public TextViewRobotoBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(App.getInstance().getAppHelper().getRobotoBold());
    }
}
