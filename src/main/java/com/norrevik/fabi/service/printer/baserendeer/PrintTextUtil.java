/*
 * Text helpers for printing. They resolve the printable name of a sale line or topping from the
 * POS store, read the saved logo label, and join a line's name with its toppings' names into one
 * comma-separated string.
 */
package com.norrevik.fabi.service.printer.baserendeer;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;

import java.util.Iterator;

import strings.StringUtils;
import text.TextJoiner;

public final class PrintTextUtil {
    private PrintTextUtil() {
    }

    public static String getItemName(SaleDetail obj) {
        GlobalDataBussiness globleData = App.getInstance().getPosStore();
        ItemDetail detail;
        // Package items are looked up by barcode and other items by id, both keyed on
        // getItemIdOrEmpty(). An item missing from the store yields an empty string.
        if (obj.isPackageItem()) {
            detail = globleData.getItemByBarcode(obj.getItemIdOrEmpty());
        } else {
            detail = globleData.getItem(obj.getItemIdOrEmpty());
        }
        if (detail == null) {
            return "";
        }
        return detail.getFormulaQrcode();
    }

    public static String getLogoLabel() {
        String logoLabel = App.getInstance().getPrefs().getString("BG_LOGO_LABEL", "");
        if (TextUtils.isEmpty(logoLabel)) {
            return "";
        }
        return logoLabel;
    }

    public static String buildItemNames(SaleDetail2 item) {
        String itemName = getItemName(item);
        String names = "";
        if (!TextUtils.isEmpty(itemName)) {
            names = TextJoiner.concat("", itemName, ",");
        }
        Iterator<?> it = item.getToppingsList().iterator();
        while (it.hasNext()) {
            String toppingName = getItemName((SaleTopping) it.next());
            if (!TextUtils.isEmpty(toppingName)) {
                names = TextJoiner.concat(names, toppingName, ",");
            }
        }
        // Each non-empty name is added with a comma after it, so the last comma is cut here. A
        // line whose names are all empty gives an empty string.
        if (names.endsWith(",")) {
            names = StringUtils.cutTail(1, 0, names);
        }
        return names;
    }
}
