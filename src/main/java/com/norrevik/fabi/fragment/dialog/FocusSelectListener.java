/*
 * When the given field gains focus, this posts FragmentActionRunnable mode 8 to the field's
 * message queue, so it runs after the focus change returns. Losing focus does nothing.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;
import android.widget.EditText;

public final class FocusSelectListener implements View.OnFocusChangeListener {

    public final EditText field;

    public FocusSelectListener(EditText field) {
        this.field = field;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            EditText field = this.field;
            field.post(new FragmentActionRunnable(field, 8));
        }
    }
}
