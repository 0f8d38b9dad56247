/*
 * Click listener that sends a GroupHolder click to edit or delete, using a code fixed at
 * construction.
 */
package com.norrevik.fabi.holder.customize;

import android.view.View;

public final class PositionClickHandler implements View.OnClickListener {
    public final int type;
    public final GroupHolder holder;

    public PositionClickHandler(GroupHolder groupHolder, int clicked) {
        this.type = clicked;
        holder = groupHolder;
    }

    @Override
    public void onClick(View v) {
        // Only 0 means edit; every other value, including the 1 that GroupHolder uses for its
        // delete icon, runs onDeleteClicked.
        switch (type) {
            case 0:
                GroupHolder.onEditClicked(holder);
                break;
            default:
                GroupHolder.onDeleteClicked(holder);
                break;
        }
    }
}
