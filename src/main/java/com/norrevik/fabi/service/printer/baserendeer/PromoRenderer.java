package com.norrevik.fabi.service.printer.baserendeer;

import com.norrevik.fabi.bussiness.payment.PaymentUtils;
import com.norrevik.fabi.model.paymentmethold.Voucher;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.util.CurrencyFormat;

import java.util.ArrayList;

/**
 * The promotion block printed under a wallet payment: a title, one line per percent discount the
 * wallet gave and what the customer paid after them. Empty when the payment carries no such
 * discount or the discounts cover the whole payment.
 */
public class PromoRenderer {

    public static String render(SalePayment payment, String title, String discountLabel, String customerPaidLabel) {
        ArrayList<Voucher> discounts = PaymentUtils.filterPercentDiscounts(payment.getExtraData());
        double total = PaymentUtils.sumDiscountAmounts(discounts);
        if (!(total > 0) || total >= payment.getAmount()) {
            return "";
        }
        StringBuilder html = new StringBuilder("<div style=\"text-align:center; margin-top:8px; font-size: 20px; font-style: italic;\">---- ")
                .append(title).append(" ----</div>");
        for (Voucher voucher : discounts) {
            String name = voucher.getVoucherName() == null ? "" : voucher.getVoucherName().trim();
            html.append(PaymentLabels.buildRow(name.isEmpty() ? discountLabel : PaymentUtils.escapeHtml(name),
                    "- " + CurrencyFormat.formatWithCurrency(voucher.getAmount())));
        }
        return html.append(PaymentLabels.buildRow(customerPaidLabel, CurrencyFormat.formatWithCurrency(payment.getAmount() - total))).toString();
    }
}
