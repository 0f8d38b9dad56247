/*
 * Renders one payment method tile in a picker whose current selection is held by
 * PaymentMethodAdapter. `bind` picks the tile's image and label, highlights the tile if its id
 * matches the adapter's selected method, and appends a red lock label when PaymentLockStore
 * reports an active lock for that id. A click on the tile sends the bound method to the
 * PaymentMethodClickListener. MoMo ids get fixed artwork and labels when the new MoMo payment UI
 * is enabled or the method is confirmed.
 */
package com.norrevik.fabi.holder.payment;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.other.PaymentMethodAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;

public class MomoPaymentMethodHolder extends RecyclerItemHolder {
    public final static int VIEW_TYPE = 0;
    private PaymentMethodClickListener listener;
    private PaymentMethodAdapter adapter;
    private RelativeLayout layoutView;
    private TextView nameView;
    private SimpleDraweeView imageView;
    private PaymentMethod paymentMethod;

    public MomoPaymentMethodHolder(Context context, View view, PaymentMethodAdapter adapter, PaymentMethodClickListener listener) {
        super(context, view);
        this.listener = listener;
        this.adapter = adapter;
        View convertView = getView();
        layoutView = convertView.findViewById(R.id.relativeLayout);
        nameView = convertView.findViewById(R.id.name);
        imageView = convertView.findViewById(R.id.image);

        // The click reports whatever method the most recent `bind` stored, so a click before any
        // bind passes null to the listener.
        convertView.setOnClickListener(v -> notifySelected(MomoPaymentMethodHolder.this));
    }

    @Override
    public void bind(Object object) {
        paymentMethod = ((PaymentMethod) object);
        nameView.setText(paymentMethod.getPaymentMethodName());
        // MoMo methods get their own image and label in the new payment UI or once confirmed
        if (App.getInstance().getPosData().getExtraData().isNewUiPaymentMomo() || paymentMethod.isConfirmed()) {
            // The two MoMo QR ids share the QR image and the transfer label, which replaces the
            // name set just above.
            if ("MOMO_QR_AIO".equals(paymentMethod.getPaymentMethodId()) || "MOMO_STATIC_QR".equals(paymentMethod.getPaymentMethodId())) {
                imageView.setImageResource(R.drawable.momo_qr);
                PosHelper.setText(nameView, R.string.transfer_momo);
            } else if ("MOMO_EDC".equals(paymentMethod.getPaymentMethodId())) {
                // MOMO_EDC shows its own logo, and the tap-card string upper-cased replaces the
                // method name.
                imageView.setImageResource(R.drawable.logo_momo_edc);
                nameView.setText(App.getInstance().getStringRes(R.string.tap_card).toUpperCase());
            } else {
                // Any other id loads its configured image path, as every method does when the MoMo
                // branch is not taken.
                settings.loadResizedImage(paymentMethod.getImagePath(), imageView);
            }
        } else {
            settings.loadResizedImage(paymentMethod.getImagePath(), imageView);
        }

        // The highlight is recomputed on every bind, so a recycled view never keeps the border
        // from the item it showed before.
        PaymentMethod selectedMethod = adapter.selectedMethod;
        if (selectedMethod != null) {
            if (paymentMethod.getPaymentMethodId().equals(selectedMethod.getPaymentMethodId())) {
                layoutView.setBackgroundResource(R.drawable.border_color_0560a61a_stroke);
            } else {
                layoutView.setBackgroundResource(R.drawable.border_payment_method);
            }
        } else {
            layoutView.setBackgroundResource(R.drawable.border_payment_method);
        }


        // The lock lookup is by method id. A found lock both extends the label and dims the tile
        // below.
        com.norrevik.fabi.bussiness.payment.lock.PaymentLockEntry lock =
                com.norrevik.fabi.bussiness.payment.lock.PaymentLockStore.findActiveLock(paymentMethod.getPaymentMethodId());
        if (lock != null) {
            // The lock label is appended to whatever text the branches above left, such as the
            // upper-cased tap-card label.
            nameView.setText(com.norrevik.fabi.bussiness.payment.lock.PaymentLockDialogs
                    .appendLockLabel(nameView.getText(), lock, resources.getColor(R.color.text_red)));
        }

        // The tile is dimmed to half opacity when the method is inactive (active 0) or locked. All
        // other cases restore full opacity, which undoes dimming left over from a recycled view.
        if (paymentMethod.getActive() == 0 || lock != null) {
            layoutView.setAlpha(0.5f);
        } else {
            layoutView.setAlpha(1.0f);
        }
    }


    /**
     * The listener receives the holder's current method, the one from the last bind.
     */
    public static void notifySelected(MomoPaymentMethodHolder holder) {
        holder.listener.onPaymentMethodClick(holder.paymentMethod);
    }

}
