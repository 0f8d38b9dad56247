/*
 * Dispatches clicks on PromotionFragment's close, search and create controls by the action code
 * passed to the constructor.
 */
package com.norrevik.fabi.fragment.saleprogram.promotion;

import android.view.View;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

public class PromotionClickListener implements View.OnClickListener {
    public static final int ACTION_CLOSE = 2;
    public static final int ACTION_CLOSE_SEARCH = 1;
    public static final int ACTION_SEARCH = 0;
    public static final int ACTION_CREATE = 3;
    private final PromotionFragment fragment;
    private final int action;

    public PromotionClickListener(PromotionFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case ACTION_CLOSE:
                PromotionFragment.closeFragment(fragment, view);
                break;
            case ACTION_CLOSE_SEARCH:
                PromotionFragment.clearSearch(fragment, view);
                break;
            // Sitting before ACTION_SEARCH does not change matching: ACTION_CREATE (3) and any
            // undeclared code land here. With POS_PROMO.CREATE the dialog opens with a null
            // record, which puts CreatePromotionFragment into create mode; otherwise a permission
            // toast is shown.
            default:
                boolean hasPerm = App.getInstance().getLocalDataStore().hasPermission(  "POS_PROMO.CREATE");
                if(hasPerm){
                    fragment.openPromotion(null);
                } else {
                    PosHelper.toast(R.string.mess_permission);
                }
                break;
            case ACTION_SEARCH:
                PromotionFragment.showSearch(fragment);
                break;
        }

    }
}
