/*
 * Shows one alert message as a row in a list that reuses views. `inflate` must run before `bind`,
 * because `bind` writes into the text view that `inflate` looks up.
 */
package com.norrevik.fabi.holder.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.BaseViewHolder;

public class AlertPaymentHolder extends BaseViewHolder {

    private TextView messageView;

    private String alertMessage;

    public AlertPaymentHolder(Context context){
        super(context);
    }

    @Override
    public void inflate(LayoutInflater inflater, ViewGroup parent) {
        // Inflating with a null root ignores the `parent` argument, so the layout attributes on
        // the layout's root element are not resolved against a parent.
        View view = inflater.inflate(R.layout.adapter_payment_alert, null);
        messageView = view.findViewById(R.id.name);
        setView(view);
        // Storing the holder as the view's tag lets code that only has the view get the holder
        // back with `getTag()`.
        view.setTag(this);
    }

    @Override
    public void bind(Object o) {
        // The item must be a String, or this cast throws ClassCastException.
        alertMessage = (String) o;
        messageView.setText(alertMessage);
    }

}
