/*
 * Click listener for buttons in dialog fragments, where the type code picks the action.
 */
package com.norrevik.fabi.fragment.order.base;

import android.view.View;

import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;

public final class FragmentClickListener implements View.OnClickListener {
    public final int type;
    public final BaseDialogFragment target;

    public FragmentClickListener(BaseDialogFragment target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Code 0 closes a BuffetChoiceFragment and code 1 confirms its selection. Any other code,
        // such as the 2 used by UpSizeBuffetFragment's icon button, closes an
        // UpSizeBuffetFragment.
        switch (type) {
            case 0:
                ((BuffetChoiceFragment) this.target).dismiss();
                return;
            case 1:
                BuffetChoiceFragment.confirmSelection((BuffetChoiceFragment) this.target);
                return;
            default:
                ((UpSizeBuffetFragment) this.target).dismiss();
        }
    }
}
