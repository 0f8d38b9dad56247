package com.norrevik.fabi.bussiness.voucher;

import com.norrevik.fabi.model.foodbook.VoucherLine;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;

import java.util.ArrayList;

/**
 * Base of the voucher check: turns the cart lines into the order lines the voucher server
 * prices.
 */
public class VoucherBase {

    /**
     * One line per sale line, topping and sub-topping. Each is keyed by the String form of its
     * object's hashCode(), which is how the lines of the reply are matched back to the cart.
     */
    public static ArrayList<VoucherLine> parseItems(ArrayList<SaleDetail2> details) {
        ArrayList<VoucherLine> lines = new ArrayList<>();
        for (SaleDetail2 detail : details) {
            lines.add(toLine(detail, null));
            for (SaleTopping sub : detail.getToppingsList()) {
                lines.add(toLine(sub, detail.getPackageId()));
                for (SaleTopping item : sub.getSubToppings()) {
                    lines.add(toLine(item, detail.getPackageId()));
                }
            }
        }
        return lines;
    }

    private static VoucherLine toLine(SaleDetail detail, String packageId) {
        VoucherLine line = new VoucherLine(detail.getItemTypeId(), detail.getItemIdOrEmpty(), detail.getItemName(),
                detail.getQuantity(), detail.getAmount(), detail.getPrice());
        line.setPrimaryKey(String.valueOf(detail.hashCode()));
        line.setPackageId(packageId);
        line.setVatTaxRate(detail.getVatTaxRate());
        return line;
    }
}
