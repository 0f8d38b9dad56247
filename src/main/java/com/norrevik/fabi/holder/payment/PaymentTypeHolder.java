/*
 * Renders a payment method's name in a management list, with the text color showing whether the
 * method is active. Clicking the row opens the method's edit dialog on the managing fragment, but
 * only when the user has the payment edit permission.
 */
package com.norrevik.fabi.holder.payment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.paymentmethod.PaymentMethodManageFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;

public class PaymentTypeHolder extends RecyclerItemHolder {
    public final static int VIEW_TYPE = 0;
    private PaymentMethodManageListener listener;
    private TextView typeView;
    private PaymentMethod paymentMethod;

    public PaymentTypeHolder(Context context, View view, PaymentMethodManageListener listener) {
        super(context, view);
        this.listener = listener;
        View convertView = getView();
        typeView = convertView.findViewById(R.id.item_type);
        // Clicks go through `edit`, which resolves the fragment from the listener at click time.
        convertView.setOnClickListener(v -> edit(PaymentTypeHolder.this));
    }


    @Override
    public void bind(Object object) {
        paymentMethod = (PaymentMethod) object;
        typeView.setText(paymentMethod.getPaymentMethodName());
        // Only active 1 gets the dark text color. Every other value, such as 0, gets the light
        // grey one.
        if (paymentMethod.getActive() == 1) {
            typeView.setTextColor(resources.getColor(R.color.text_36));
        } else {
            typeView.setTextColor(resources.getColor(R.color.DCDCDC));
        }
    }

    /**
     * Opens the owning fragment's edit dialog for the bound method.
     */
    public static void edit(PaymentTypeHolder holder) {
        // The listener must be the fragment's PaymentMethodManageListener, or this cast throws
        // ClassCastException.
        PaymentMethodManageFragment fragment = ((com.norrevik.fabi.fragment.paymentmethod.PaymentMethodManageListener) holder.listener).fragment;
        // editing needs the payment edit permission
        if (PosHelper.hasPermission("DM_PAYMENT.EDIT")) {
            fragment.showPaymentMethodDialog(holder.paymentMethod);
            return;
        }
        // Without the permission the only effect is the toast, and no dialog opens.
        PosHelper.toast(R.string.mess_permission);
    }
}
