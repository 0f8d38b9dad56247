/*
 * Row of an expandable list showing a single string. inflate must run before bind, because bind
 * writes into the TextView that inflate looks up.
 */
package com.norrevik.fabi.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.R;

public class ExpansionListHolder extends BaseViewHolder {

    private TextView text;
    private String value;
    private TextView label;

    public ExpansionListHolder(Context context) {
        super(context);
    }

    public final void inflate(LayoutInflater inflater, ViewGroup parent) {
        // A null root means the layout params on the layout's root element are not applied.
        View view = inflater.inflate(R.layout.adapter_list_expansion, null);
        text = view.findViewById(R.id.item);
        setView(view);
        view.setTag(this);
    }

    public final void bind(Object o) {
        // The item must be a String or this throws ClassCastException.
        value = (String) o;
        text.setText(value);
    }
}
