/*
 * Two-button listener for the people-count dialog: mode 0 confirms the counts, and any other mode
 * calls onReset.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

public final class NumberPickerClickListener implements View.OnClickListener {

    public final int mode;
    public final PeopleCountDetailDialog picker;

    public NumberPickerClickListener(PeopleCountDetailDialog picker, int mode) {
        this.mode = mode;
        this.picker = picker;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // When isValid fails, the confirm click does nothing and the dialog stays open. On
                // success, onConfirmCounts receives the total, adults, children, males and females
                // in that order.
                if (this.picker.isValid()) {
                    int adultCount = this.picker.getAdultCount();
                    int childCount = this.picker.getChildCount();
                    this.picker.onConfirmCounts
                            (this.picker.getTotalCount(),
                                    adultCount, childCount, this.picker.getMaleCount(), this.picker.getFemaleCount());
                    return;
                }
                return;
            default:
                this.picker.onReset();
        }
    }
}
