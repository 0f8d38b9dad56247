/*
 * Dispatches clicks in the apply-to-item dialog to CusApplyToItemFragment by a fixed code: 0
 * clears the search text, 1 closes the dialog without applying, and any other code confirms the
 * selection and closes.
 */
package com.norrevik.fabi.fragment.menumanage.customizationmanage;

import android.view.View;

public final class CusApplyClickListener implements View.OnClickListener {
    public final int action;
    public final CusApplyToItemFragment fragment;

    public CusApplyClickListener(CusApplyToItemFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                CusApplyToItemFragment.clearSearch(this.fragment);
                return;
            case 1:
                this.fragment.dismissDialog(false, false);
                return;
            default:
                CusApplyToItemFragment.confirmSelection(this.fragment);
                return;
        }
    }
}
