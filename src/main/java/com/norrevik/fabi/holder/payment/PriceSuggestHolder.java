/*
 * Shows one suggested price string as a row, and a click reports that string to
 * PriceSuggestListener. `inflate` sets up the view and click handler, and `bind` then stores and
 * displays the price.
 */
package com.norrevik.fabi.holder.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.BaseViewHolder;

public class PriceSuggestHolder extends BaseViewHolder {
    private TextView priceView;
    private PriceSuggestListener listener;

    private String selectedPrice;

    public PriceSuggestHolder(Context context, PriceSuggestListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void inflate(LayoutInflater inflater, ViewGroup parent) {
        // A null root means the parent's layout attributes are not applied to the inflated view.
        View view = inflater.inflate(R.layout.adapter_suggest_price, null);
        priceView = view.findViewById(R.id.name);
        setView(view);
        view.setTag(this);
        // The click reads `selectedPrice` when it happens, so it reports the latest bound string.
        view.setOnClickListener(v -> notifySelect(PriceSuggestHolder.this));
    }

    @Override
    public void bind(Object o) {
        selectedPrice = (String) o;
        priceView.setText(selectedPrice);
    }

    /**
     * Before any bind the listener receives null.
     */
    public static void notifySelect(PriceSuggestHolder holder) {
        holder.listener.onPriceSelected(holder.selectedPrice);
    }
}
