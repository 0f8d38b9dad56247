/*
 * Click listener for CustomizeHolder that picks an action by type. Type 0 opens the group and any
 * other value deletes it. CustomizeHolder passes 0 for the row and 1 for the delete icon.
 */
package com.norrevik.fabi.holder.combo;

import android.view.View;

public final class CustomizeClickListener implements View.OnClickListener {

    public final int type;
    public final CustomizeHolder holder;

    public CustomizeClickListener(CustomizeHolder holder, int type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0:
                CustomizeHolder.onItemClick(holder);
                break;

            default:
                CustomizeHolder.onDeleteClick(holder);
                break;
        }

    }
}
