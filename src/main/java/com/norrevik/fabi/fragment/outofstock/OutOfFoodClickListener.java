/*
 * Serves as the single click listener class for OutOfFoodFragment's views, with actionId choosing
 * the handler: onBackClicked, onSearchCloseClicked, setFilterMode 0 to 3, onEmptyResetClicked or
 * onFeedbackClicked.
 */
package com.norrevik.fabi.fragment.outofstock;

import android.view.View;

public final class OutOfFoodClickListener implements View.OnClickListener {
    public final int actionId;
    public final OutOfFoodFragment fragment;

    public OutOfFoodClickListener(OutOfFoodFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Ids 2 to 5 map to filter modes 0 to 3, so id 4 sets mode 2. Any id outside 0 to 6 falls
        // through to onFeedbackClicked.
        switch (this.actionId) {
            case 0:
                OutOfFoodFragment.onBackClicked(this.fragment);
                return;
            case 1:
                OutOfFoodFragment.onSearchCloseClicked(this.fragment);
                return;
            case 2:
                this.fragment.setFilterMode(0);
                return;
            case 3:
                this.fragment.setFilterMode(1);
                return;
            case 4:
                this.fragment.setFilterMode(2);
                return;
            case 5:
                this.fragment.setFilterMode(3);
                return;
            case 6:
                OutOfFoodFragment.onEmptyResetClicked(this.fragment);
                return;
            default:
                OutOfFoodFragment.onFeedbackClicked(this.fragment);
                return;
        }
    }
}
