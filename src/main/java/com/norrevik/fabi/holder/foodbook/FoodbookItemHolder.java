/*
 * Shows one foodbook order item as a row with a stock dot and a bordered layout, and turns a tap
 * on the row into a status change. bind stores the item and paints it from
 * stockChecker.isRestocked. The click handler runs the same check on the stored item and asks
 * CancelOrderFoodbookDialog.changeItemStatus for the opposite status. The listener must be a
 * DialogCallbackDispatcher whose target is a CancelOrderFoodbookDialog, or the cast throws
 * ClassCastException. bind must run before any tap, because the handler reads the stored item.
 */
package com.norrevik.fabi.holder.foodbook;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.OutOfStockBussiness;
import com.norrevik.fabi.dialog.CancelOrderFoodbookDialog;
import com.norrevik.fabi.dialog.DialogCallbackDispatcher;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.foodbook.OrderItem;
import com.norrevik.fabi.model.item.ItemStoreList;

public class FoodbookItemHolder extends RecyclerItemHolder {
    public static final int TYPE_NONE = 0;
    private TextView nameView;
    private ImageView stockSwitch;
    private View layoutView;
    private OrderItem item;
    private FoodbookListener listener;
    /**
     * Shared business object from App, so bind and the click handler check stock against the same
     * source.
     */
    private OutOfStockBussiness stockChecker;

    public FoodbookItemHolder(Context context, View convertView, FoodbookListener listener) {
        super(context, convertView);
        this.stockChecker = App.getInstance().getItemBusiness();
        this.listener = listener;

        nameView = getView().findViewById(R.id.name);
        layoutView = getView().findViewById(R.id.layout_item);
        stockSwitch = getView().findViewById(R.id.switch_out_of_stock);

        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggles the item between out of stock and active
                if (stockChecker.isRestocked(item.getItemId())) {
                    // When isRestocked is true the item is moved to STATUS_ACTIVE; otherwise it is
                    // moved to STATUS_OUT_OF_STOCK.
                    CancelOrderFoodbookDialog.changeItemStatus((CancelOrderFoodbookDialog) ((DialogCallbackDispatcher) listener).target, item, ItemStoreList.STATUS_ACTIVE);
                } else {
                    CancelOrderFoodbookDialog.changeItemStatus((CancelOrderFoodbookDialog) ((DialogCallbackDispatcher) listener).target, item, ItemStoreList.STATUS_OUT_OF_STOCK);
                }
            }
        });
    }

    public final void bind(Object obj) {
        item = (OrderItem) obj;
        nameView.setText(item.getItemName());
        // true gives a gray dot and a 787878 border; false gives a green dot and a 005ea5 border,
        // so the look always matches what a tap will do.
        if (stockChecker.isRestocked(item.getItemId())) {
            stockSwitch.setImageResource(R.drawable.circle_gray);
            layoutView.setBackgroundResource(R.drawable.border_color_787878);
        } else {
            stockSwitch.setImageResource(R.drawable.circle_green);
            layoutView.setBackgroundResource(R.drawable.border_color_005ea5);

        }
    }
}
