/*
 * Shows one voucher as a row: its campaign name, its discount amount with currency and its code.
 * bind stores the voucher. openCheckInDialog casts the listener to CheckInCallback and passes its
 * fragment and the voucher to DialogCheckInFragment.openVoucherDialog. A tap on the row gets a
 * HolderClickListener with code 10.
 */
package com.norrevik.fabi.holder.foodbook;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.foodbook.VoucherByMemberAdapter;
import com.norrevik.fabi.fragment.order.base.CheckInCallback;
import com.norrevik.fabi.fragment.order.base.DialogCheckInFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.combo.HolderClickListener;
import com.norrevik.fabi.model.foodbook.VoucherCampaign;
import com.norrevik.fabi.util.CurrencyFormat;

public class VoucherHolder extends RecyclerItemHolder {

    public static final int DEFAULT_TYPE = 0;
    private VoucherCampaign voucher;

    /**
     * Must be a CheckInCallback, or the cast in openCheckInDialog fails.
     */
    private VoucherListener listener;

    private VoucherByMemberAdapter adapter;

    private TextView nameView;
    private TextView codeView;
    private TextView amountView;

    public VoucherHolder(Context context, View view, VoucherByMemberAdapter adapter, VoucherListener listener) {
        super(context, view);
        this.listener = listener;
        this.adapter = adapter;

        View view2 = getView();
        nameView = view2.findViewById(R.id.name);

        codeView = view2.findViewById(R.id.voucher_code);

        amountView = view2.findViewById(R.id.amount);

        view2.setOnClickListener(new HolderClickListener(this, 10));
    }

    public final void bind(Object o) {
        this.voucher = (VoucherCampaign) o;

        nameView.setText(voucher.getVoucherCampaignName());
        amountView.setText(CurrencyFormat.formatWithCurrency(voucher.getDiscountAmount()));
        codeView.setText(voucher.getVoucherCode());
    }

    /**
     * Needs bind first, since the voucher is null until then.
     */
    public static void openCheckInDialog(VoucherHolder holder) {
        DialogCheckInFragment.openVoucherDialog(((CheckInCallback) holder.listener).fragment, holder.voucher);
    }
}
