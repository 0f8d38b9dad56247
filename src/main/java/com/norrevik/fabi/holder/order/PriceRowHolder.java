/*
 * Shows a two-column row with a name and a value. It is built by inflateView and filled either
 * with a currency-formatted amount or with two plain strings. The view is tagged with its holder
 * so code that has the view can get back to it.
 */
package com.norrevik.fabi.holder.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.BaseViewHolder;
import com.norrevik.fabi.util.CurrencyFormat;

public class PriceRowHolder extends BaseViewHolder {
    private TextView nameView;
    private TextView priceView;

    public PriceRowHolder(Context context) {
        super(context);
    }

    /**
     * The parent argument is not used. Inflating with a null root gives the row no layout params
     * from a parent.
     */
    public final void inflateView(LayoutInflater inflater, ViewGroup parent) {
        View itemRoot = inflater.inflate(R.layout.adapter_row_price, null);
        this.nameView = itemRoot.findViewById(R.id.name);
        this.priceView = itemRoot.findViewById(R.id.price);
        setView(itemRoot);
        itemRoot.setTag(this);
    }

    /**
     * The first argument is placed in the name column. The amount goes through
     * CurrencyFormat.formatWithCurrency.
     */
    public final void bindPrice(String currencyCode, double priceValue) {
        this.nameView.setText(currencyCode);
        this.priceView.setText(CurrencyFormat.formatWithCurrency(priceValue));
    }

    public final void bindText(String name, String value) {
        this.nameView.setText(name);
        this.priceView.setText(value);
    }
}
