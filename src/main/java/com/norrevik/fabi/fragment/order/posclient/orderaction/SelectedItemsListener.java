/*
 * Reports a split as two lists: the items that remain and the items that are split off.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

import java.util.ArrayList;

public interface SelectedItemsListener {
    void onItemsChanged(ArrayList remainingItems, ArrayList splitItems);
}
