/*
 * Shows the order's status, translated by KeyboardUtils.translate, and gives the row a
 * SupportClickListener with code 5.
 */
package com.norrevik.fabi.holder.foodbook;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.debt.SupportClickListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.util.KeyboardUtils;

public class VatStatusHolder extends RecyclerItemHolder {

    public static final int DEFAULT_TYPE = 0;
    private OrderDetail order;
    TextView vatStatusView;

    public VatStatusHolder(Context context, View view) {
        super(context, view);

        vatStatusView = view.findViewById(R.id.status_vat);
        View view2 = getView();
        view2.setTag(this);

        // The listener gets only the code 5, not this holder or its order.
        view2.setOnClickListener(new SupportClickListener(5));
    }

    public final void bind(Object o) {
        // Kept in a field, but this class reads it only to show the status.
        this.order = (OrderDetail) o;
        vatStatusView.setText(KeyboardUtils.translate(context, order.getStatus()));
    }
}
