/*
 * Shows one ItemDetail as a clickable row in a picker list and hands the tapped item to a dialog.
 * bind stores the item and fills the name and price views, and the row's click goes through
 * HolderClickListener. confirmSelect reads the stored item and listener, so it must run after
 * bind; it then passes the item to an ItemFilterDialog reached through the listener and dismisses
 * that dialog.
 */
package com.norrevik.fabi.holder.order;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionDispatcher;
import com.norrevik.fabi.fragment.orderhistory.ItemFilterDialog;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.combo.HolderClickListener;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.util.CurrencyFormat;

public class ItemSelectHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;

    private ItemPickerCallback listener;
    private ItemDetail item;

    private TextView nameView;
    private ImageView iconView;
    private TextView valueView;

    public ItemSelectHolder(Context context, View view, ItemPickerCallback listener) {
        super(context, view);
        this.listener = listener;

        final View v = getView();
        nameView = v.findViewById(R.id.name);
        valueView = v.findViewById(R.id.value);
        // The price view is hidden once here and never shown again, so the text bind writes into
        // it is not visible.
        valueView.setVisibility(View.GONE);

        // The whole row view is the click target; the holder itself is passed so the listener can
        // act on its current item.
        getView().setOnClickListener(new HolderClickListener(this, 27));
    }

    /**
     * The listener must be an OrderActionDispatcher whose target is an ItemFilterDialog, or a cast
     * throws. The item is passed to the dialog before it is dismissed.
     */
    public static void confirmSelect(ItemSelectHolder holder) {
        ItemPickerCallback listener = holder.listener;
        ItemDetail item = holder.item;
        ItemFilterDialog dialog = (ItemFilterDialog) ((OrderActionDispatcher) listener).target;
        dialog.onItemSelected(item);
        dialog.dismiss();
    }

    public void bind(Object obj) {
        // A non-ItemDetail object throws ClassCastException here.
        item = (ItemDetail)obj;

        nameView.setText(item.getItemName());
        // The formatted take-away price gets a literal " đ" suffix appended.
        valueView.setText(CurrencyFormat.formatCurrencyValue(item.getTaPrice()) + " đ");
    }
}
