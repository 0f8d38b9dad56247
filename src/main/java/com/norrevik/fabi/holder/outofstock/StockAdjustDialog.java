/*
 * Quantity dialog opened from an out-of-stock row. It turns the confirmed amount into a signed
 * change to the item's stock quantity, then starts a sync and repaints the row. It keeps the
 * holder, the item code and the quantity seen at opening, so the confirm callback can act even if
 * the row has been rebound since.
 */
package com.norrevik.fabi.holder.outofstock;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.QuantityItemBussiness;
import com.norrevik.fabi.fragment.order.orderaction.QuickQuantityDialog;
import com.norrevik.fabi.fragment.outofstock.OutOfFoodActions;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.service.SynService;

public class StockAdjustDialog extends QuickQuantityDialog {
    final OutOfStockHolder holder;
    final double openingQuantity;
    final String itemCode;
    final ItemDetail item;

    /**
     * quantity seeds the dialog through the parent, and openingQuantity is kept to detect the
     * not-set marker on confirm.
     */
    public StockAdjustDialog(OutOfStockHolder outOfStockHolder, Context context, double quantity, double openingQuantity, String itemCode, ItemDetail itemDetail) {
        super(context, quantity);
        holder = outOfStockHolder;
        this.openingQuantity = openingQuantity;
        this.itemCode = itemCode;
        this.item = itemDetail;
    }

    @Override
    public final void onQuantityConfirmed(double quantity, boolean add) {
        // openingQuantity is the quantity when the dialog opened; if it was the not-set marker, it is
        // reset first so the delta applies to a defined quantity.
        if (QuantityItemBussiness.MISSING_VALUE == openingQuantity) {
            OutOfStockHolder.getStockQuery(holder).resetQuantity(itemCode);
        }
        OutOfStockHolder.syncBaseState(holder);
        // The amount is signed by the add flag and then negated for subtractQuantity. For example,
        // add with 3 gives delta 3, and the item passed carries -3; subtracting with 3 gives delta
        // -3 and carries 3.
        double deltaQuantity = add ? quantity + 0.0 : 0.0 - quantity;
        ItemDetail itemDetail = new ItemDetail();
        itemDetail.setItemId(itemCode);
        itemDetail.setQuantity(deltaQuantity * -1.0);
        OutOfStockHolder.getStockQuery(holder).subtractQuantity(itemDetail);
        // The sync service starts only after the local quantity has been changed.
        Intent intent = new Intent(App.getInstance(), SynService.class);
        intent.putExtra("ACTION_SERVICE_SYN", 36);
        SynService.startServiceSafely(App.getInstance(), intent);
        ItemDetail currentItem = OutOfStockHolder.getCurrentItem(holder);
        // The row is repainted only if the holder still shows this item code, because a recycled
        // holder may now display another item.
        if (currentItem != null && TextUtils.equals(currentItem.getItemId(), itemCode)) {
            holder.applyStockState(currentItem);
        }
        // The listener is told the work is done only after the quantity change, the sync start and
        // the repaint.
        if (OutOfStockHolder.getListener(holder) != null) {
            ((OutOfFoodActions) OutOfStockHolder.getListener(holder)).finishWork();
        }
    }
}
