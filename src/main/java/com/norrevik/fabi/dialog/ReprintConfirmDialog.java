package com.norrevik.fabi.dialog;

import android.content.Context;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.bussiness.orderchange.SaleChangeUtil;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.OrderConfirmDialog;

import java.util.ArrayList;

/**
 * Asks before reprinting the order slip of a sale. Given lines replace the sale's lines; with none
 * the whole sale is reprinted. A store that requires a PIN for reprints asks for it first, unless
 * the user has the manager permission.
 */
public class ReprintConfirmDialog extends ConfirmDialog {
    final Sale sale;

    public ReprintConfirmDialog(Context context, Sale sale, ArrayList<SaleDetail2> saleDetails) {
        super(context);
        this.sale = sale;
        if (saleDetails != null) sale.setSaleItems(saleDetails);
    }

    @Override
    public String getHeaderText() {
        return getContext().getString(R.string.thongbao);
    }

    @Override
    public String getMessageText() {
        return getContext().getString(R.string.in_lai_phieu_yeu_cau) + "?";
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onOk() {
        dismiss();
        if (PosHelper.storeConfig().isRequirePinReprint() && !PosHelper.hasPermission("MANAGER_PERMISSION")) {
            new OrderConfirmDialog(getContext(), getContext().getString(R.string.in_lai_phieu_yeu_cau),
                    sale.getTranId(), sale).show();
        } else {
            SaleChangeUtil.reprintSaleOrder(sale);
        }
    }
}
