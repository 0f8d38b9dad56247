/*
 * Inflates the add-item row layout and fills it with an item's name and take-away price. inflate
 * must run before bind, because the text views are looked up only there.
 */
package com.norrevik.fabi.holder.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.BaseViewHolder;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.util.CurrencyFormat;

public class AddItemHolder extends BaseViewHolder {
    private TextView nameView, valueView;
    private ItemDetail item;

    public AddItemHolder(Context context) {
        super(context);
    }

    public final void inflate(LayoutInflater inflater, ViewGroup parent) {
        // With a null root the layout is inflated without being attached to any parent.
        View convertView = inflater.inflate(R.layout.adapter_add_item, null);

        nameView = convertView.findViewById(R.id.name);
        valueView = convertView.findViewById(R.id.value);

        setView(convertView);
        // The tag holds this holder, so code that has only the view can get the holder back.
        convertView.setTag(this);
    }

    public final void bind(Object obj) {
        item = (ItemDetail) obj;
        nameView.setText(item.getItemName());
        // The CurrencyFormat result gets the literal " đ" suffix appended.
        valueView.setText(CurrencyFormat.formatCurrencyValue(item.getTaPrice()) + " đ");
    }
}
