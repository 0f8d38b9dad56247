package com.norrevik.fabi.dialog.fragment;

import android.view.Gravity;

/**
 * Shows the popup at the top right, level with its anchor view
 */
public class PopupShowTask implements Runnable {
    final OverflowMenuPopup popup;

    public PopupShowTask(OverflowMenuPopup popupWindow) {
        this.popup = popupWindow;
    }

    /**
     * location[1] is the anchor's y position on screen. With TOP|RIGHT and an x of 0, the popup
     * sits against the right edge at that height.
     */
    public final void run() {
        int[] location = new int[2];
        OverflowMenuPopup.getAnchorView(this.popup).getLocationOnScreen(location);
        this.popup.showAtLocation(OverflowMenuPopup.getAnchorView(this.popup), Gravity.TOP | Gravity.RIGHT, 0, location[1]);
    }
}
