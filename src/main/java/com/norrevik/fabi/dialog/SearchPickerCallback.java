/*
 * Receives the item a user taps in the searchable picker list.
 */
package com.norrevik.fabi.dialog;

public interface SearchPickerCallback {
    void onItemPicked(SearchPickerDialog.SearchPickerItem item);
}
