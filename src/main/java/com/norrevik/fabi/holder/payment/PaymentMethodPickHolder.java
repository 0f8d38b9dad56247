/*
 * Renders a payment method as a name and image that can be picked. A click forwards the bound
 * method to PaymentMethodPickListener, and it shows no selection, highlight or lock state.
 */
package com.norrevik.fabi.holder.payment;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;

public class PaymentMethodPickHolder extends RecyclerItemHolder {
    public final static int VIEW_TYPE = 0;

    private LinearLayout layoutView;
    private TextView nameView;
    private SimpleDraweeView imageView;
    private PaymentMethod paymentMethod;
    private final PaymentMethodPickListener listener;

    public PaymentMethodPickHolder(Context context, View view, PaymentMethodPickListener listener) {
        super(context, view);
        this.listener = listener;
        View convertView = getView();
        layoutView = convertView.findViewById(R.id.relativeLayout);
        nameView = convertView.findViewById(R.id.name);
        imageView = convertView.findViewById(R.id.image);

        // Clicks go through `notifyClick`, which checks for a bound method and a listener before
        // forwarding.
        convertView.setOnClickListener(v -> notifyClick(PaymentMethodPickHolder.this));
    }

    @Override
    public void bind(Object o) {
        paymentMethod = (PaymentMethod) o;
        nameView.setText(paymentMethod.getPaymentMethodName());
        // The image is loaded from the method's image path on each bind, so a recycled view shows
        // the new method's image.
        settings.loadResizedImage(paymentMethod.getImagePath(), imageView);


    }

    /**
     * A click before any bind, or on a holder built with a null listener, does nothing instead of
     * calling back.
     */
    public static void notifyClick(PaymentMethodPickHolder holder) {
        PaymentMethod paymentMethod = holder.paymentMethod;
        if (paymentMethod == null) {
            return;
        }
        PaymentMethodPickListener listener = holder.listener;
        if (listener == null) {
            return;
        }
        listener.onPaymentMethodPicked(paymentMethod);
    }
}
