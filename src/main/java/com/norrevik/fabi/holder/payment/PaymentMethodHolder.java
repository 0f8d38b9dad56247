/*
 * Renders one payment method row in a list whose selection lives on MultiPaymentMethodAdapter.
 * `bind` sets the name and image, tints the row if its id matches the adapter's selected method,
 * and marks and dims it when PaymentLockStore has an active lock for that id. Clicking the row
 * sends the bound method to PaymentSelectListener.
 */
package com.norrevik.fabi.holder.payment;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.other.MultiPaymentMethodAdapter;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;

public class PaymentMethodHolder extends RecyclerItemHolder {
    public final static int VIEW_TYPE = 0;
    private PaymentSelectListener listener;
    private MultiPaymentMethodAdapter adapter;
    private RelativeLayout layoutView;
    private TextView nameView;
    private SimpleDraweeView imageView;
    private PaymentMethod paymentMethod;

    public PaymentMethodHolder(Context context, View view, MultiPaymentMethodAdapter adapter, PaymentSelectListener listener) {
        super(context, view);
        this.listener = listener;
        this.adapter = adapter;
        View convertView = getView();
        layoutView = convertView.findViewById(R.id.relativeLayout);
        nameView = convertView.findViewById(R.id.name);
        imageView = convertView.findViewById(R.id.image);

        // The click reports the method from the last bind, which is null before any bind.
        convertView.setOnClickListener(v -> notifySelected(PaymentMethodHolder.this));
    }

    public static void notifySelected(PaymentMethodHolder holder) {
        holder.listener.onPaymentMethodSelected(holder.paymentMethod);
    }

    @Override
    public void bind(Object o) {
        paymentMethod = (PaymentMethod) o;
        nameView.setText(paymentMethod.getPaymentMethodName());
        settings.loadResizedImage(paymentMethod.getImagePath(), imageView);

        // A selected row gets the translucent blue background and any other row gets white. The
        // white background with no selection also clears the tint on a recycled view.
        PaymentMethod selectedMethod = adapter.selectedMethod;
        if (selectedMethod != null) {
            if (paymentMethod.getPaymentMethodId().equals(selectedMethod.getPaymentMethodId())) {
                layoutView.setBackgroundColor(resources.getColor(R.color.trans_32005EA5));
            } else {
                layoutView.setBackgroundColor(resources.getColor(R.color.white));
            }
        } else {
            layoutView.setBackgroundColor(resources.getColor(R.color.white));
        }

        com.norrevik.fabi.bussiness.payment.lock.PaymentLockEntry lock =
                com.norrevik.fabi.bussiness.payment.lock.PaymentLockStore.findActiveLock(paymentMethod.getPaymentMethodId());
        // A lock appends a red label after the method name.
        if (lock != null) {
            nameView.setText(com.norrevik.fabi.bussiness.payment.lock.PaymentLockDialogs
                    .appendLockLabel(nameView.getText(), lock, resources.getColor(R.color.text_red)));
        }

        // Opacity depends only on the lock. Unlike the MoMo tile, an inactive method is not dimmed
        // here.
        layoutView.setAlpha(lock != null ? 0.5f : 1.0f);
    }
}
