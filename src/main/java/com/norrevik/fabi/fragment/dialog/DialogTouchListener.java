/*
 * Touch handler for dialogs that, by mode, either clears focus and hides the soft keyboard or
 * posts a delayed action on an EditText half a second later.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.norrevik.fabi.util.KeyboardUtils;

public final class DialogTouchListener implements View.OnTouchListener {

    public final int mode;
    public final BaseDialogFragment fragment;
    public final View view;

    public DialogTouchListener(BaseDialogFragment baseDialogFragment, View view, int i) {
        this.mode = i;
        this.fragment = baseDialogFragment;
        this.view = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The mode is not checked against the event's action, so each motion event of a gesture
        // (down, move, up) runs the branch again.
        switch (mode) {
            case 0:
                BaseDialogFragment baseDialog = fragment;
                // Acts on the view stored at construction, not on the touched view passed in.
                View target = this.view;
                target.clearFocus();
                KeyboardUtils.hideKeyboard(baseDialog.activity, target);
                break;
            default:
                // Any mode other than 0 requires the stored view to be an EditText, or this cast
                // throws ClassCastException.
                EditText editText = (EditText) this.view;
                editText.postDelayed(new DialogDelayedAction(fragment, editText, 1), 500L);
                break;
        }
        // Returning false leaves the touch unconsumed, so the view still gets its normal focus and
        // click handling.
        return false;
    }
}
