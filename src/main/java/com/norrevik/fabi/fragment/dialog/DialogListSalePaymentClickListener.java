package com.norrevik.fabi.fragment.dialog;

import android.view.View;

/**
 * Click handler for the sale payment list; mode 0 calls dismiss(), any other mode confirms
 * through the fragment.
 */
public final class DialogListSalePaymentClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final DialogListSalePaymentPDAFragment fragment;

    public DialogListSalePaymentClickListener(DialogListSalePaymentPDAFragment dialogListSalePaymentPDAFragment, int i) {
        this.mode = i;
        this.fragment = dialogListSalePaymentPDAFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                this.fragment.dismiss();
                return;
            }
            default: {
                DialogListSalePaymentPDAFragment.onConfirmClicked(this.fragment);
                return;
            }
        }
    }
}
