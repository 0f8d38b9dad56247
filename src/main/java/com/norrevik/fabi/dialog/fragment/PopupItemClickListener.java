/*
 * Handles a tap on an OverflowMenuPopup row by closing the popup and reporting the row to the
 * popup's listener, if one is set.
 */
package com.norrevik.fabi.dialog.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.norrevik.fabi.model.other.ListItem;

/**
 * Listener when click item
 */
public class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final OverflowMenuPopup popup;

    public PopupItemClickListener(OverflowMenuPopup overflowMenuPopup) {
        this.popup = overflowMenuPopup;
    }

    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The popup is dismissed first, even when no listener is set.
        this.popup.dismiss();
        ListItem listItem = (ListItem) adapterView.getItemAtPosition(position);
        if (OverflowMenuPopup.getListener(this.popup) != null) {
            // The second argument is the position stored in the ListItem itself, not the adapter
            // position.
            OverflowMenuPopup.getListener(this.popup).onItemSelected(position, listItem.getPosition());
        }
    }
}
