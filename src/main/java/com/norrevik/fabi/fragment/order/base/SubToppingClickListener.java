package com.norrevik.fabi.fragment.order.base;

import android.view.View;

/**
 * One listener serves every button of the sub-topping screen, and the mode picks the action. 0
 * goes back, 2 and 3 call changeQuantity with false and true, 4 clears, 5 saves, 6 opens the note,
 * and any other value searches.
 */
public final class SubToppingClickListener
        implements View.OnClickListener {
    public final int mode;
    public final SubToppingFragment fragment;

    public SubToppingClickListener(SubToppingFragment subToppingFragment,
            int i) {
        this.mode = i;
        this.fragment = subToppingFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                SubToppingFragment.handleBackClick(this.fragment);
                return;
            case 1:
                this.fragment.dismiss();
                return;
            case 2:
                this.fragment.changeQuantity(false);
                return;
            case 3:
                this.fragment.changeQuantity(true);
                return;
            case 4:
                SubToppingFragment.handleClearClick(this.fragment);
                return;
            case 5:
                SubToppingFragment.handleSaveClick(this.fragment);
                return;
            case 6:
                SubToppingFragment.handleNoteClick(this.fragment);
                return;
            default:
                SubToppingFragment.handleSearchClick(this.fragment);
                return;
        }
    }
}
