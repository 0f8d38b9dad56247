/*
 * Builds and fills one text row for an ItemQuantity, reading "name - <so_luong label>: quantity".
 * The owner must call inflateView before bind, because bind writes into the TextView that
 * inflateView looks up.
 */
package com.norrevik.fabi.holder.deposit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.holder.BaseViewHolder;
import com.norrevik.fabi.model.deposit.ItemQuantity;
import com.norrevik.fabi.util.CurrencyFormat;

public class DepositItemHolder extends BaseViewHolder {
    private ItemQuantity item;
    private TextView textView;

    public DepositItemHolder(Context context) {
        super(context);
    }

    public final void inflateView(LayoutInflater inflater, ViewGroup parent) {
        // The view is inflated with a null root, so the root element's layout_ attributes in the
        // XML are ignored and the container's defaults apply when it is added.
        View view = inflater.inflate(R.layout.adapter_list_items_deposit, null);
        textView = view.findViewById(R.id.item);
        setView(view);
        view.setTag(this);
    }

    public final void bind(Object item) {
        this.item = (ItemQuantity) item;
        textView.setText(this.item.getItemName()
                + " - "
                + App.getInstance().getStringRes(R.string.so_luong)
                + ": "
                + CurrencyFormat.formatPlainAmount(this.item.getQuantity()));
    }
}
