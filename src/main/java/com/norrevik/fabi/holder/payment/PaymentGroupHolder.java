/*
 * Renders a group header in a payment list: the item's text and, in parentheses, its index value.
 */
package com.norrevik.fabi.holder.payment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.paymentmethold.PaymentListItem;

public class PaymentGroupHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;

    private TextView headerNameView, headerCountView;

    public PaymentGroupHolder(Context context, View view) {
        super(context, view);
        View convertView = getView();
        headerNameView = convertView.findViewById(R.id.header_name);
        headerCountView = convertView.findViewById(R.id.header_count);
    }

    @Override
    public void bind(Object o) {
        PaymentListItem pos = (PaymentListItem) o;

        headerNameView.setText(pos.getText());
        // The index is shown as a count, so an index of 3 reads "(3)".
        headerCountView.setText("(" + pos.getIndex() + ")");
    }
}
