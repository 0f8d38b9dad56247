/*
 * Receives a chosen popup row. PopupItemClickListener passes the adapter position and the position
 * stored in the row's ListItem.
 */
package com.norrevik.fabi.dialog.fragment;

public interface ItemSelectedCallback {

    void onItemSelected(int pos, int id);
}
