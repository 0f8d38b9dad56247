/*
 * Builds the HTML fragments that label payments on a printed bill. buildPaymentLabel and
 * buildPaymentLabelEn map one SalePayment to a label: a foreign-currency receipt gets a
 * tender-times-rate breakdown, cash-on-delivery and debt types keep their name, and indexes 0, 1
 * and 4 get a localized prefix, with a transaction id when the config asks for it.
 * buildPaymentSummary reuses buildPaymentLabel for a fee row and adds a total row. sumPayments
 * walks items, toppings and sub-toppings through isCountable, and buildRow and buildDualRow emit
 * flex rows that collapse to an empty string when values are missing.
 */
package com.norrevik.fabi.service.printer.baserendeer;

import android.text.TextUtils;

import app.config2.BillConfig;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.paymentmethold.PaymentInfo;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentReceipt;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.util.CurrencyFormat;

import strings.StringUtils;
import text.TextJoiner;

import java.util.ArrayList;

public final class PaymentLabels {

    private PaymentLabels() {}

    /**
     * Branches are tested in order and the first match returns: foreign-currency receipt,
     * cash-on-delivery, debt type, index 0, 1, 4, then the fallback; conf only decides whether the
     * transaction id is shown.
     */
    public static String buildPaymentLabel(SalePayment salePayment, BillConfig conf) {
        String tranId = salePayment.getTranIdOfPartner();
        // The partner's transaction id wins; the trace number is used only when it is null or
        // empty, and tranId may still end up empty.
        if (TextUtils.isEmpty(tranId)) {
            tranId = salePayment.getTraceNo();
        }

        PaymentReceipt receipt = salePayment.getExtraData();
        // A receipt is treated as foreign-currency only when its tender currency is non-empty;
        // this check runs before any method-type check, so it applies to every payment type.
        if (receipt != null && !TextUtils.isEmpty(receipt.getTenderCurrency())) {
            double tender = receipt.getTenderAmount();
            String formatTender = CurrencyFormat.formatWithCurrencyCode(receipt.getTenderCurrency(), tender);
            String formatRate = CurrencyFormat.formatPlainAmount(receipt.getExchangeRate());
            // The total is the payment amount plus change: amount 200000 with change 20000 prints
            // tender × rate = 220000, and the change line below shows 20000.
            double total = salePayment.getAmount() + receipt.getChangeAmount();

            StringBuilder sb = new StringBuilder();
            sb.append(App.getInstance().getStringRes(R.string.tien_nhan)).append(": <b>")
                    .append(formatTender).append("</b> × ").append(App.getInstance().getStringRes(R.string.exchange_rate))
                    .append(" ").append(formatRate).append(" = <b>")
                    .append(CurrencyFormat.formatWithCurrency(total)).append("</b>");

            // The change line is added only for a positive change amount, after a <br> inside the
            // same indented div.
            if (receipt.getChangeAmount() > 0L) {
                sb.append("<br>").append(App.getInstance().getStringRes(R.string.tien_thua)).append(": <b>")
                        .append(CurrencyFormat.formatWithCurrency(receipt.getChangeAmount())).append("</b>");
            }

            return salePayment.getPaymentMethodName() + "<div style=\"font-size:20px; padding-left:15px; margin-top:2px;\">" + sb + "</div>";
        }

        // Cash-on-delivery payments named either the literal CASH or the localized payment_cash
        // string are relabelled with payment_cod; any other name under this type prints unchanged.
        if (PaymentInfo.COD_TYPE.equals(salePayment.getPaymentMethodId())) {
            if ("CASH".equals(salePayment.getPaymentMethodName()) || App.getInstance().getStringRes(R.string.payment_cash).equals(salePayment.getPaymentMethodName())) {
                return App.getInstance().getStringRes(R.string.payment_cod);
            }
            return salePayment.getPaymentMethodName();
        }

        // Debt payments print the bare method name and never a transaction id.
        if (PaymentInfo.FABI_DEBT_TYPE.equals(salePayment.getPaymentMethodId())) {
            return salePayment.getPaymentMethodName();
        }

        // Indexes 0 and 1 give the same result: the payment_other prefix with the method name in
        // parentheses, e.g. payment_other (VISA), or with the tranId joined in when tranId is
        // non-empty and isShowPaymentId is on.
        if (salePayment.getIndex() == 0) {
            if (!TextUtils.isEmpty(tranId) && conf.isShowPaymentId()) {
                return TextJoiner.appendAndBuild(new StringBuilder().append(App.getInstance().getStringRes(R.string.payment_other)).append(" (").append(salePayment.getPaymentMethodName()).append("-"), tranId, ")");
            }
            return App.getInstance().getStringRes(R.string.payment_other) + " (" + salePayment.getPaymentMethodName() + ")";
        }

        if (salePayment.getIndex() == 1) {
            if (!TextUtils.isEmpty(tranId) && conf.isShowPaymentId()) {
                return TextJoiner.appendAndBuild(new StringBuilder().append(App.getInstance().getStringRes(R.string.payment_other)).append(" (").append(salePayment.getPaymentMethodName()).append("-"), tranId, ")");
            }
            return App.getInstance().getStringRes(R.string.payment_other) + " (" + salePayment.getPaymentMethodName() + ")";
        }

        // Index 4 follows the same pattern with the payment_qr prefix.
        if (salePayment.getIndex() == 4) {
            if (!TextUtils.isEmpty(tranId) && conf.isShowPaymentId()) {
                return TextJoiner.appendAndBuild(new StringBuilder().append(App.getInstance().getStringRes(R.string.payment_qr)).append(" (").append(salePayment.getPaymentMethodName()).append("-"), tranId, ")");
            }
            return App.getInstance().getStringRes(R.string.payment_qr) + " (" + salePayment.getPaymentMethodName() + ")";
        }

        // Any other index shows name (tranId) under the same two conditions, otherwise the bare
        // name.
        if (!TextUtils.isEmpty(tranId) && conf.isShowPaymentId()) {
            return salePayment.getPaymentMethodName() + " (" + tranId + ")";
        }

        return salePayment.getPaymentMethodName();
    }

    /**
     * Same branch order as buildPaymentLabel, but cash-on-delivery uses payment_cod_en, indexes 0
     * and 1 use payment_card_en, and index 4 uses payment_qr_en; the BillConfig comes from the
     * store's bill template instead of a parameter.
     */
    public static String buildPaymentLabelEn(SalePayment salePayment) {
        BillConfig conf = App.getInstance().getPosStore().getBillTemplate().getExtraData();
        String tranId;
        if (!TextUtils.isEmpty(salePayment.getTranIdOfPartner())) {
            tranId = salePayment.getTranIdOfPartner();
        } else {
            tranId = salePayment.getTraceNo();
        }

        PaymentReceipt receipt = salePayment.getExtraData();

        // The foreign-currency breakdown still uses the tien_nhan, exchange_rate and tien_thua
        // strings, exactly as in buildPaymentLabel.
        if (receipt != null && !TextUtils.isEmpty(receipt.getTenderCurrency())) {
            double tender = receipt.getTenderAmount();
            String formatTender = CurrencyFormat.formatWithCurrencyCode(receipt.getTenderCurrency(), tender);
            String formatRate = CurrencyFormat.formatPlainAmount(receipt.getExchangeRate());
            double total = salePayment.getAmount() + receipt.getChangeAmount();

            StringBuilder sb = new StringBuilder();
            sb.append(App.getInstance().getStringRes(R.string.tien_nhan)).append(": <b>")
                    .append(formatTender).append("</b> × ").append(App.getInstance().getStringRes(R.string.exchange_rate))
                    .append(" ").append(formatRate).append(" = <b>")
                    .append(CurrencyFormat.formatWithCurrency(total)).append("</b>");

            if (receipt.getChangeAmount() > 0L) {
                sb.append("<br>").append(App.getInstance().getStringRes(R.string.tien_thua)).append(": <b>")
                        .append(CurrencyFormat.formatWithCurrency(receipt.getChangeAmount())).append("</b>");
            }

            return salePayment.getPaymentMethodName() + "<div style=\"font-size:20px; padding-left:15px; margin-top:2px;\">" + sb + "</div>";
        }

        if (PaymentInfo.COD_TYPE.equals(salePayment.getPaymentMethodId())) {
            if ("CASH".equals(salePayment.getPaymentMethodName()) || App.getInstance().getStringRes(R.string.payment_cash).equals(salePayment.getPaymentMethodName())) {
                return App.getInstance().getStringRes(R.string.payment_cod_en);
            }
            return salePayment.getPaymentMethodName();
        }

        if (PaymentInfo.FABI_DEBT_TYPE.equals(salePayment.getPaymentMethodId())) {
            return salePayment.getPaymentMethodName();
        }

        if (salePayment.getIndex() == 0) {
            if (!TextUtils.isEmpty(tranId) && conf.isShowPaymentId()) {
                return TextJoiner.appendAndBuild(new StringBuilder().append(App.getInstance().getStringRes(R.string.payment_card_en)).append(" (").append(salePayment.getPaymentMethodName()).append("-"), tranId, ")");
            }
            return App.getInstance().getStringRes(R.string.payment_card_en) + " (" + salePayment.getPaymentMethodName() + ")";
        }

        if (salePayment.getIndex() == 1) {
            if (!TextUtils.isEmpty(tranId) && conf.isShowPaymentId()) {
                return TextJoiner.appendAndBuild(new StringBuilder().append(App.getInstance().getStringRes(R.string.payment_card_en)).append(" (").append(salePayment.getPaymentMethodName()).append("-"), tranId, ")");
            }
            return App.getInstance().getStringRes(R.string.payment_card_en) + " (" + salePayment.getPaymentMethodName() + ")";
        }

        if (salePayment.getIndex() == 4) {
            if (!TextUtils.isEmpty(tranId) && conf.isShowPaymentId()) {
                return TextJoiner.appendAndBuild(new StringBuilder().append(App.getInstance().getStringRes(R.string.payment_qr_en)).append(" (").append(salePayment.getPaymentMethodName()).append("-"), tranId, ")");
            }
            return App.getInstance().getStringRes(R.string.payment_qr_en) + " (" + salePayment.getPaymentMethodName() + ")";
        }

        // Unlike buildPaymentLabel, this fallback never appends the transaction id, so conf only
        // matters for indexes 0, 1 and 4.
        return salePayment.getPaymentMethodName();
    }

    /**
     * Returns an empty string when the store has no default payment method or fee display is off;
     * otherwise it prices the sale total with the default method and prints a +fee row and a bold
     * -total(method) row.
     */
    public static String buildPaymentSummary(Sale sale, BillConfig conf) {
        PaymentMethod selectedMethod = App.getInstance().getPosStore().findDefaultPayment();
        if (selectedMethod == null || !conf.isShowPaymentFee()) return "";

        SalePayment payment = new SalePayment(selectedMethod, sale.getTotalAmount(), selectedMethod.getPaymentType());
        // The fee is read from this temporary payment only after applyPaymentMethod has been
        // applied to it.
        payment.applyPaymentMethod(selectedMethod);

        // feePayment sets only amount and name, so its label comes from whichever
        // buildPaymentLabel branch its default fields reach.
        SalePayment feePayment = new SalePayment();
        feePayment.setAmount(payment.getPaymentFeeAmount());
        feePayment.setPaymentMethodName(App.getInstance().getStringRes(R.string.phi_thanh_toan));

        String result = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "            <div style=\"padding-left:10px;\">+" + buildPaymentLabel(feePayment, conf) + "</div>" +
                "           <div >" + CurrencyFormat.formatWithCurrency(feePayment.getAmount()) + "</div>\n    </div>";

        SalePayment totalPayment = new SalePayment();
        double fee = payment.getPaymentFeeAmount();
        // Example: payment amount 500000 and fee 10000 give a total row of 510000.
        totalPayment.setAmount(payment.getAmount() + fee);
        totalPayment.setPaymentMethodName(App.getInstance().getStringRes(R.string.total_payment));

        result += "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                "            <div style=\"padding-left:10px;font-weight: bold\">-" + totalPayment.getPaymentMethodName() + "(" + payment.getPaymentMethodName() + ")</div>" +
                "           <div style=\"font-weight: bold\">" + CurrencyFormat.formatWithCurrency(totalPayment.getAmount()) + "</div>\n    </div>";

        return result;
    }

    /**
     * Adds computeAmountDiscountOnPrice at three levels (items, their toppings, each topping's
     * sub-toppings), counting each line only when isCountable accepts it; a rejected parent still
     * lets its children count. The result is 0 when isShowItemPriceZero is off or there are no
     * lines.
     */
    public static double sumPayments(Sale sale) {
        double total = 0L;
        ArrayList<SaleDetail2> saleDetails = sale.getSaleDetails();
        for (SaleDetail2 item : saleDetails) {
            if (isCountable(sale, item)) {
                total += item.computeAmountDiscountOnPrice();
            }
            ArrayList<SaleTopping> toppings = item.getToppingsList();
            for (SaleTopping m : toppings) {
                if (isCountable(sale, m)) {
                    total += m.computeAmountDiscountOnPrice();
                }
                ArrayList<SaleTopping> mToppings = m.getSubToppings();
                for (SaleTopping sm : mToppings) {
                    if (isCountable(sale, sm)) {
                        total += sm.computeAmountDiscountOnPrice();
                    }
                }
            }
        }
        return total;
    }

    /**
     * A line counts only when the sale is non-null, the isShowItemPriceZero setting is on, its
     * discounted amount is above zero and its id does not end in _CRM; a null id counts.
     */
    public static boolean isCountable(Sale sale, SaleDetail detail) {
        if (sale == null || !App.getInstance().getPosData().getExtraData().isShowItemPriceZero()) {
            return false;
        }
        if (detail.computeAmountDiscountOnPrice() <= 0L) {
            return false;
        }
        String idOrEmpty = detail.getIdSaleDetailOrEmpty();
        return idOrEmpty == null || !idOrEmpty.endsWith("_CRM");
    }

    /**
     * A null or empty value returns an empty string, so the row disappears; the label is not
     * checked.
     */
    public static String buildRow(String label, String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return TextJoiner.concat(
                "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 20px; font-style: italic; padding-top:5px\">\n" +
                        "            <div style=\"padding-left:10px;\">", label, "</div>" +
                        "           <div style=\"text-align:right;\">", value, "</div>\n    </div>"
        );
    }

    /**
     * Both values present put both label: value pairs on one row; with only one present it falls
     * back to buildRow for that side, which drops the colon and splits label and value into
     * columns; with neither it returns an empty string.
     */
    public static String buildDualRow(String leftLabel, String leftValue, String rightLabel, String rightValue) {
        boolean leftMissing = TextUtils.isEmpty(leftValue);
        boolean rightMissing = TextUtils.isEmpty(rightValue);

        if (leftMissing && rightMissing) return "";
        if (!leftMissing && rightMissing) return buildRow(leftLabel, leftValue);
        if (leftMissing) return buildRow(rightLabel, rightValue);

        return TextJoiner.concat(
                "<div style=\"display: flex; justify-content: space-between; margin-top: 6px; font-size: 20px; font-style: italic; padding-top:5px; padding-left:10px; padding-right:10px;\">\n" +
                        "            <div>", leftLabel, ": ", leftValue,
                "</div>" +
                        "           <div>", rightLabel, ": ", rightValue, "</div>\n    </div>"
        );
    }
}
