/*
 * Fills two LinearLayouts inside a given view with one order's summary. The first gets one row per
 * sale line item, built by SaleItemHolder. The second gets label and value rows, built by
 * PriceRowHolder, for the item total, discounts, fees, taxes, shipping, notes, payments, customer
 * and VAT invoice details. The constructor looks the containers up once; bind does the work and
 * clears both containers before refilling them. Most rows are inflated and bound first, then added
 * only when their amount is non-zero or their text non-empty.
 */
package com.norrevik.fabi.customview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.holder.order.PriceRowHolder;
import com.norrevik.fabi.holder.sale.SaleItemHolder;
import com.norrevik.fabi.model.paymentmethold.PaymentReceipt;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.sale.SaleVatInvoice;
import com.norrevik.fabi.util.CurrencyFormat;
import invoice.VatInvoice;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderSummaryView {

    private String tag = OrderSummaryView.class.getName();

    private final Activity activity;
    private final LinearLayout lineItemsContainer;
    private final LinearLayout paymentContainer;
    private View view;
    private LayoutInflater inflater;
    /**
     * Working copy of the order's details, rebuilt on each bind.
     */
    private ArrayList<SaleDetail2> lineItems = new ArrayList<>();
    private Sale order;
    private VatInvoice receipt;
    private final boolean showPaymentMethods;
    private int mode;// 0: SALES. Neu khong phai SALES => khong edit dc

    /**
     * The view must contain line_items_list and line_item_info_pay; rows are inflated with the
     * activity's LayoutInflater.
     */
    public OrderSummaryView(Activity activity, View view, boolean showPaymentMethods, int mode) {
        this.view = view;
        this.activity = activity;
        this.showPaymentMethods = showPaymentMethods;
        this.mode = mode;

        this.lineItemsContainer = view.findViewById(R.id.line_items_list);
        this.paymentContainer = this.view.findViewById(R.id.line_item_info_pay);
        this.inflater = activity.getLayoutInflater();
    }

    /**
     * When the order is null nothing is cleared, so rows from the previous bind stay on screen.
     * The receipt is read only when the order carries getExtraSale() data.
     */
    public final void bind(Sale order, VatInvoice receipt) {
        this.order = order;
        this.receipt = receipt;
        if (this.order != null) {

            // Cleared before copying so repeated binds do not stack line items.
            lineItems.clear();
            lineItems.addAll(this.order.getSaleDetails());

            this.lineItemsContainer.removeAllViews();

            // Danh sach san pham, topping, khuyen mai
            int size = lineItems.size();

            // Sum over lines of split amount plus topping amounts: lines of 50000 with 10000 in
            // toppings and 30000 with none give 90000, shown as the first price row.
            double totalPrice = 0;

            for (int i = 0; i < lineItems.size(); i++) {
                // Each line gets its own holder with clicks disabled.
                SaleItemHolder holder = new SaleItemHolder(this.activity, null);

                holder.disableClick();
                holder.createView(inflater, null);
                SaleDetail2 temp = lineItems.get(i);

                // The holder is bound before it is attached; in mode 0 each line is attached to
                // its own fresh Sale.copy of the order, so no two lines share one copy.
                holder.bind(temp);
                // only editable in SALES mode
                if(mode == 0) holder.attachToSale(this.activity, Sale.copy(this.order));
                totalPrice = totalPrice + temp.getSplitAmount() + temp.sumToppingAmounts();

                lineItemsContainer.addView(holder.getView());
            }

            // Cleared here, after the line items, so a rebind replaces every summary row.
            paymentContainer.removeAllViews();

            PriceRowHolder totalPriceRow = new PriceRowHolder(this.activity);
            totalPriceRow.inflateView(inflater, null);
            totalPriceRow.bindPrice(this.activity.getString(R.string.thanh_tien), totalPrice);
            paymentContainer.addView(totalPriceRow.getView());

            PriceRowHolder discountRow = new PriceRowHolder(this.activity);
            // The voucher amount, when present, replaces the extra discount instead of adding to
            // it: an extra discount of 20000 with a voucher of 15000 shows -15000.
            double discount = this.order.getDiscountExtraAmount();
            if (this.order.hasVoucherAmount()) {
                discount = this.order.getVoucherAmount();
            }

            discountRow.inflateView(inflater, null);
            discountRow.bindPrice(this.activity.getString(R.string.payment_discount), -discount);
            // Any non-zero discount is shown, so a negative one appears as a positive value.
            if (discount != 0) {
                paymentContainer.addView(discountRow.getView());
            }

            final PriceRowHolder partnerMarketingRow = new PriceRowHolder(this.activity);
            double partnerMarketingAmount = this.order.getPartnerMarketingAmount();
            partnerMarketingRow.inflateView(inflater, null);
            partnerMarketingRow.bindPrice(App.getInstance().getStringRes(R.string.partner_marketing), partnerMarketingAmount);
            // Shown unnegated and only when positive.
            if (this.order.getPartnerMarketingAmount() > 0) {
                paymentContainer.addView(partnerMarketingRow.getView());
            }

            final PriceRowHolder serviceChargeRow = new PriceRowHolder(this.activity);
            double serviceChargeAmount = this.order.getServiceChargeAmount();
            serviceChargeRow.inflateView(inflater, null);

            String chargeStr = this.activity.getString(R.string.phi_dich_vu);
            // The service charge name is appended in parentheses only when it is non-empty and
            // differs from the plain label; otherwise the plain label is used.
            String chargeHeader = (!TextUtils.isEmpty(this.order.getServiceChargeName()) && !chargeStr.equals(this.order.getServiceChargeName())) ? this.activity.getString(R.string.phi_dich_vu) + " (" + this.order.getServiceChargeName() + ")" : activity.getString(R.string.phi_dich_vu);
            serviceChargeRow.bindPrice(chargeHeader, serviceChargeAmount);
            if (serviceChargeAmount != 0) {
                paymentContainer.addView(serviceChargeRow.getView());
            }

            // Both VAT rows depend on the POS-wide VAT setting, and both are added only when the
            // order's VAT amount is non-zero; the second shows the order total.
            if (App.getInstance().getPosData().getExtraData().isVatEnabled()) {
                final PriceRowHolder vatRow = new PriceRowHolder(this.activity);
                double vatAmount = this.order.getVatAmount();
                vatRow.inflateView(inflater, null);
                vatRow.bindPrice(this.activity.getString(R.string.vat), vatAmount);
                if (vatAmount != 0) {
                    paymentContainer.addView(vatRow.getView());
                }

                final PriceRowHolder vatTotalRow = new PriceRowHolder(this.activity);
                double vatTotalAmount = this.order.getTotalAmount();
                vatTotalRow.inflateView(inflater, null);
                vatTotalRow.bindPrice(this.activity.getString(R.string.thanh_tien_vat), vatTotalAmount);
                if (vatAmount != 0) {
                    paymentContainer.addView(vatTotalRow.getView());
                }
            }

            final PriceRowHolder commissionRow = new PriceRowHolder(this.activity);
            double commissionAmount = this.order.getCommissionAmount();
            commissionRow.inflateView(inflater, null);
            commissionRow.bindPrice(this.activity.getString(R.string.commission_amount), -commissionAmount);
            // Commission and deducted tax are shown negated and only when positive.
            if (commissionAmount > 0) {
                paymentContainer.addView(commissionRow.getView());
            }

            final PriceRowHolder deductTaxRow = new PriceRowHolder(this.activity);
            double deductTaxAmount = this.order.getDeductTaxAmount();
            deductTaxRow.inflateView(inflater, null);
            deductTaxRow.bindPrice(this.activity.getString(R.string.deduct_taxt_amount), -deductTaxAmount);
            if (deductTaxAmount > 0) {
                paymentContainer.addView(deductTaxRow.getView());
            }


            final PriceRowHolder shipRow = new PriceRowHolder(this.activity);
            double totalAmount = this.order.getNetAmount();
            double shipFee = this.order.getExtraData().getShipFee();
            shipRow.inflateView(inflater, null);
            // With a zero net amount and a positive ship fee, the raw fee from extra data is shown
            // and the label gets an asterisk; otherwise the order's own formatted fee is used. The
            // shipping row is added either way, even for a zero fee.
            if (totalAmount == 0 && shipFee > 0) {
                shipRow.bindText(this.activity.getString(R.string.phi_van_chuyen) + "*", CurrencyFormat.formatWithCurrency(this.order.getExtraData().getShipFee()));
            } else {
                shipRow.bindText(this.activity.getString(R.string.phi_van_chuyen), this.order.getFormattedShipFee());
            }
            paymentContainer.addView(shipRow.getView());

            final PriceRowHolder promotionRow = new PriceRowHolder(this.activity);
            double promotionAmount = this.order.getVoucherAmount();
            promotionRow.inflateView(inflater, null);
            // Labelled with the voucher name and shown negated, only when the voucher amount is
            // positive.
            promotionRow.bindPrice(this.order.getVoucherName(), -promotionAmount);
            if (this.order.getVoucherAmount() > 0) {
                paymentContainer.addView(promotionRow.getView());
            }

            // Runs when the discount VAT amount is above zero and adds one row per item-type
            // entry, labelled by its key with the amount in plain format; HashMap iteration gives
            // no fixed row order.
            if (!(this.order.getDiscountVatAmount() <= 0)) {
                HashMap<String, Double> itemsMap = this.order.getItemTypeMap();
                for (String key : itemsMap.keySet()) {
                    PriceRowHolder itemFreeRow = new PriceRowHolder(this.activity);
                    itemFreeRow.inflateView(inflater, null);
                    itemFreeRow.bindText(
                            key,
                            CurrencyFormat.formatPlainAmount(itemsMap.get(key))
                    );
                    paymentContainer.addView(itemFreeRow.getView());
                }
            }


            final PriceRowHolder noteRow = new PriceRowHolder(this.activity);
            String note = this.order.getSaleNote();
            noteRow.inflateView(inflater, null);
            noteRow.bindText(this.activity.getString(R.string.ghi_chu), note);
            // A note is shown only when non-null and non-empty.
            if (note != null && !note.equals("")) {
                paymentContainer.addView(noteRow.getView());
            }

            if (this.showPaymentMethods) {
                final PriceRowHolder paymentMethodsRow = new PriceRowHolder(this.activity);
                // Collects every payment into one multi-line value for a single row.
                String paymentMethods = "";
                ArrayList<SalePayment> payments = this.order.getSalePayments();
                // Each payment adds a newline-ended line: the method name, then in parentheses the
                // partner transaction id if present, else the trace number when it differs from
                // the order's tranId, else nothing, then the amount with currency.
                for (SalePayment payment : payments) {
                    String refNo = payment.getTranIdOfPartner();
                    String tracestr = payment.getTraceNo();
                    if (!TextUtils.isEmpty(refNo))
                        paymentMethods += payment.getPaymentMethodName() + " (" + refNo + ") " + CurrencyFormat.formatWithCurrency(payment.getAmount()) + "\n";
                    else if (!this.order.getTranId().equals(tracestr)) {
                        paymentMethods += payment.getPaymentMethodName() + " (" + tracestr + ") " + CurrencyFormat.formatWithCurrency(payment.getAmount()) + "\n";
                    } else {
                        paymentMethods += payment.getPaymentMethodName() + " " + CurrencyFormat.formatWithCurrency(payment.getAmount()) + "\n";
                    }

                    // Tender currency: exchange rate and change returned to the customer
                    PaymentReceipt payReceipt = payment.getExtraData();
                    // For a tender currency, an indented line shows the tendered amount in that
                    // currency times the exchange rate, adds the change when it is positive, and
                    // closes with ")" and a newline.
                    if (payReceipt != null && !TextUtils.isEmpty(payReceipt.getTenderCurrency())) {
                        final double tenderAmount = payReceipt.getTenderAmount();
                        String strRate = "  (" + CurrencyFormat.formatWithCurrencyCode(payReceipt.getTenderCurrency(), tenderAmount) + " x " + CurrencyFormat.formatPlainAmount(payReceipt.getExchangeRate());

                        if (payReceipt.getChangeAmount() > 0) {
                            strRate = strRate + ", "
                                    + App.getInstance().getStringRes(R.string.tien_thua)
                                    + " "
                                    + CurrencyFormat.formatWithCurrency(payReceipt.getChangeAmount());
                        }

                        paymentMethods = paymentMethods + strRate + ")\n";
                    }

                    // Fee_when_pay => Display
                    if(payment.getPaymentFeeType() == 1 && payment.getPaymentFee() > 0) {
                        paymentMethods += App.getInstance().getStringRes(R.string.phi_thanh_toan) + " " + CurrencyFormat.formatWithCurrency(payment.getPaymentFeeAmount()) + "\n";
                    }
                }

                paymentMethodsRow.inflateView(inflater, null);
                if (!TextUtils.isEmpty(paymentMethods)) {
                    // Every piece ends with a newline, so the substring drops only the final one;
                    // the isEmpty check keeps it off an empty string, where length minus one would
                    // be -1.
                    paymentMethodsRow.bindText(this.activity.getString(R.string.phuong_thuc_thanh_toan), paymentMethods.substring(0, paymentMethods.length() - 1));
                    paymentContainer.addView(paymentMethodsRow.getView());
                }
            }

            final PriceRowHolder customerNameRow = new PriceRowHolder(this.activity);
            String customerName = this.order.getExtraData().getCustomerName();
            customerNameRow.inflateView(inflater, null);
            customerNameRow.bindText(this.activity.getString(R.string.khach_hang), customerName);
            // The customer name row is added only for a non-null, non-empty name.
            if (customerName != null && !customerName.equals("")) {
                paymentContainer.addView(customerNameRow.getView());
            }

            // The invoice info row is always added when getExtraSale() is non-null. A placeholder buyer
            // shows the no-invoice text instead of a name.
            if(order.getExtraSale() != null) {

                SaleVatInvoice saleVatInvoice = order.getExtraSale();
                PriceRowHolder row = new PriceRowHolder(activity);
                String taxInfo;
                if (saleVatInvoice.isPlaceholderBuyer()) {
                    taxInfo = activity.getString(R.string.ko_hoa_don);
                } else {
                    taxInfo = saleVatInvoice.getBuyerDisplayName();
                }
                row.inflateView(inflater, null);
                row.bindText(activity.getString(R.string.thon_tin_xuat_hd_vat), taxInfo);
                paymentContainer.addView(row.getView());
                // now check receipt state
                if(receipt != null && !TextUtils.isEmpty(receipt.getReceiptStatus())) {
                    // The status row is added only when a receipt was passed and its status is
                    // non-empty.
                    PriceRowHolder statusRow = new PriceRowHolder(activity);
                    statusRow.inflateView(inflater, null);
                    statusRow.bindText(activity.getString(R.string.receipt_status), receipt.getReceiptStatus());
                    paymentContainer.addView(statusRow.getView());
                }
            }
        }
    }
}
