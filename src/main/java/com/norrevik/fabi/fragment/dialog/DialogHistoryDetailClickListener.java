package com.norrevik.fabi.fragment.dialog;

import android.view.View;

/**
 * Click handler for the history detail dialog; mode 0 calls dismiss() on the fragment, any
 * other mode opens its popup menu.
 */
public final class DialogHistoryDetailClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final DialogHistoryDetailWithLoadSaleFragment fragment;

    public DialogHistoryDetailClickListener(DialogHistoryDetailWithLoadSaleFragment dialogHistoryDetailWithLoadSaleFragment, int i) {
        this.mode = i;
        this.fragment = dialogHistoryDetailWithLoadSaleFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                this.fragment.dismiss();
                return;
            }
            default: {
                DialogHistoryDetailWithLoadSaleFragment.showPopupMenu(this.fragment);
                return;
            }
        }
    }
}
