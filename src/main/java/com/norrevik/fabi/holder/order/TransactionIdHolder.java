/*
 * Shows a String transaction id prefixed with "#", e.g. "#1042".
 */
package com.norrevik.fabi.holder.order;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;

public class TransactionIdHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;
    private TextView titleView;
    /**
     * Field initializers run after super(context, view) returns, so getView() already holds the
     * row here.
     */
    private TextView tranIdView = (TextView) getView().findViewById(R.id.tranid);

    public TransactionIdHolder(Context context, View view) {
        super(context, view);
        getView().setTag(this);
    }

    public final void bindItem(Object o) {
        // The item must be a String; null would display "#null".
        String string = (String) o;
        tranIdView.setText("#" + string);
    }
}
