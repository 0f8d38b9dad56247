package com.norrevik.fabi.fragment.dialog;

import items.ItemInfo;

/**
 * Receives the version row the user tapped.
 */
public interface VersionFragmentListener {
    void onItemSelected(ItemInfo info);
}
