/*
 * Callback that receives the saved sale items together with their total and discount amounts.
 */
package com.norrevik.fabi.fragment.order.base;

import java.util.ArrayList;

public interface SaleItemsCallback {
    void onItemsSaved(ArrayList updatedItems, double totalAmount, double discountAmount);
}
