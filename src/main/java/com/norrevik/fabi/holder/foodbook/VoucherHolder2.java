/*
 * Shows a voucher campaign's name and code in a row and reports a tap on the row to
 * VoucherSelectListener with the bound campaign. The handler reads the voucher field at tap time,
 * so it passes whatever bind stored last, or null if the row is tapped before any bind.
 */
package com.norrevik.fabi.holder.foodbook;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.foodbook.VoucherCampaignAdapter;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.foodbook.VoucherCampaign;

public class VoucherHolder2 extends RecyclerItemHolder {
    public static final int TYPE_NONE = 0;
    private TextView nameView, voucherCodeView;
    private VoucherCampaignAdapter adapter;
    private VoucherSelectListener listener;
    private VoucherCampaign voucher;

    public VoucherHolder2(Context context, View convertView, VoucherCampaignAdapter adapter, VoucherSelectListener listener) {
        super(context, convertView);
        this.listener = listener;
        this.adapter = adapter;

        nameView = getView().findViewById(R.id.name);
        voucherCodeView = getView().findViewById(R.id.voucher_code);
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field when the tap happens, so a recycled row reports its current
                // voucher, not the one it was built with.
                listener.onVoucherSelected(voucher);
            }
        });
    }

    public final void bind(Object obj) {
        voucher = (VoucherCampaign) obj;
        nameView.setText(voucher.getVoucherCampaignName());
        // The code shown is the one from getManyTimesCode.
        voucherCodeView.setText(voucher.getManyTimesCode());
    }
}
