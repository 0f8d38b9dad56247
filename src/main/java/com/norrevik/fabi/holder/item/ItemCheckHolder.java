/*
 * Shows an item's name and take-away price and a check icon when the item is flagged for barcode
 * export. A tap passes the bound item to OnItemSelectedListener.
 */
package com.norrevik.fabi.holder.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.util.CurrencyFormat;

public class ItemCheckHolder extends RecyclerItemHolder {
    public static final int TYPE_NONE = 0;
    private TextView nameView, valueView;
    private OnItemSelectedListener listener;
    private ItemDetail item;
    private ImageView checkIcon;
    private View layoutView;

    public ItemCheckHolder(Context context, View convertView, OnItemSelectedListener listener) {
        super(context, convertView);
        this.listener = listener;

        nameView = getView().findViewById(R.id.name);
        valueView = getView().findViewById(R.id.value);
        layoutView = getView().findViewById(R.id.layout);
        checkIcon = getView().findViewById(R.id.check_export);

        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is read at tap time, so a recycled row reports its current item.
                listener.onItemSelected(item);
            }
        });
    }

    public final void bind(Object obj) {
        item = (ItemDetail) obj;
        nameView.setText(item.getItemName());
        valueView.setText(CurrencyFormat.formatWithCurrency(item.getTaPrice()));
        // Both branches set the visibility, so a recycled row never keeps the previous item's
        // icon. GONE also takes the icon out of the layout.
        if (item.isCheckExportBarcode()) checkIcon.setVisibility(View.VISIBLE);
        else checkIcon.setVisibility(View.GONE);
    }
}
