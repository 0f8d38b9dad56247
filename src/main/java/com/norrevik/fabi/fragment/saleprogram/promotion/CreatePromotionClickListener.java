/*
 * Maps clicks in the create/edit promotion dialog to closing it, saving, or recording the active
 * switch, by the action code set at construction.
 */
package com.norrevik.fabi.fragment.saleprogram.promotion;

import android.view.View;

public class CreatePromotionClickListener implements View.OnClickListener {
    public static final int ACTION_CLOSE = 0;
    public static final int ACTION_SAVE = 1;
    public static final int ACTION_CHECK_ACTIVE = 2;
    private final CreatePromotionFragment fragment;
    private final int action;

    public CreatePromotionClickListener(CreatePromotionFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case ACTION_CLOSE:
                fragment.dismissDialog(false,false);
                break;
            case ACTION_SAVE:
                CreatePromotionFragment.savePromotion(fragment);
                break;
            // ACTION_CHECK_ACTIVE (2) and any undeclared code land here and copy the switch state
            // into the fragment's active field.
            default:
                CreatePromotionFragment.toggleActive(fragment);
                break;
        }
    }
}
