/*
 * Opens a reprint confirmation for a sale, optionally narrowed to one detail line passed through
 * ConverUtil.copyDetailWithToppings; a detail with a negative quantity opens nothing.
 */
package com.norrevik.fabi.util;

import android.app.Activity;

import com.norrevik.fabi.dialog.ReprintConfirmDialog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;

import java.util.ArrayList;

public class SaleDialogs {
    public static void showReprintDialog(Activity activity, Sale sale, SaleDetail2 saleDetail) {
        if (saleDetail != null && saleDetail.getQuantity() < 0) return;
        Sale newSale = new Sale(sale);
        // Stays null when no detail is given, so the dialog gets null for the detail list.
        ArrayList<SaleDetail2> newSaleDetail = null;
        if (saleDetail != null) {
            newSaleDetail = new ArrayList<>();
            newSaleDetail.add(ConverUtil.copyDetailWithToppings(saleDetail));
        }
        new ReprintConfirmDialog(activity, newSale, newSaleDetail).show();
    }
}
