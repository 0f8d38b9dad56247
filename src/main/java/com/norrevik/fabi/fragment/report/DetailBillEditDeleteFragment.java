/*
 * Shows the full detail of one bill from the report. It fetches the bill's Sale by tran id and
 * renders its line items, followed by a stack of price, payment, note and customer rows. For a
 * bill whose status is "EDIT", it also fetches the bill named by getOriginTranId and renders it
 * the same way in a second, visible panel. onViewCreated picks the mode from the Transaction given
 * to newInstance and starts the requests. showBill fills the upper views and showOriginBill the
 * origin views, and each closes the progress indicator opened before its request.
 */
package com.norrevik.fabi.fragment.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.holder.order.PriceRowHolder;
import com.norrevik.fabi.holder.sale.SaleItemHolder;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import app.config.SessionInfo;
import report.Transaction;

import java.util.ArrayList;

public class DetailBillEditDeleteFragment extends BaseReportFragment {
    /**
     * Their visibility is set by bill status in onViewCreated: delete for a plain bill, edit for
     * an edited one.
     */
    private ImageView deleteButton, editButton;
    /**
     * Full Sale of the bill being viewed, set by showBill and read by every row it builds; it
     * stays null until a non-null Sale is shown.
     */
    private Sale currentBill;
    private TextView headerText, tranIdText, originTranIdText;
    private LinearLayout lineItemsList, payInfoLayout, originLineItemsList, originPayInfoLayout;
    /**
     * Summary passed to newInstance; its tran id, origin tran id and status decide which requests
     * are made and which panels appear.
     */
    private Transaction bill;
    /**
     * Reused buffers for the line items of each panel; they are cleared before each fill, so a
     * repeated response replaces the rows instead of doubling them.
     */
    private ArrayList<SaleDetail2> lineItems = new ArrayList<>();
    private ArrayList<SaleDetail2> originLineItems = new ArrayList<>();
    /**
     * Container of the origin panel; it is made visible only for EDIT bills and hidden otherwise.
     */
    private RelativeLayout originListLayout;
    /**
     * Created in onViewCreated after the bill check, so fetchBillDetail must not run before that
     * point.
     */
    private PosApiService apiService;
    private Sale originBill;
    private ImageView backIcon;

    /**
     * Static entry for the back icon's click; it hands the clicked view to the host activity's
     * onBackPressFinishHidenKey.
     */
    public static void onBackClick(DetailBillEditDeleteFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    /**
     * Requests the Sale whose tran id is bill's, scoped by the company, brand and store uids from
     * the session config. Two DetailBillEditDeleteCallback instances, told apart by index 0 and 1,
     * are handed to enqueue2 with the call.
     */
    public final void fetchBillDetail() {
        showProgress(activity);
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String storeUid = sessionInfo.getStoreUid();
        String companyUid = sessionInfo.getCompanyUid();
        String deviceCode = sessionInfo.getDeviceCode();
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.enqueue2(apiService.getSaleByTranIdReport(companyUid, sessionInfo.getBrandUid(), storeUid, bill.getTranId()),
                new DetailBillEditDeleteCallback(this, 0), new DetailBillEditDeleteCallback(this, 1));
    }

    /**
     * Renders a Sale into the upper panel. The progress indicator is closed first, so a null Sale
     * returns early with the indicator gone and the views untouched. The header reads "<bill_code
     * text>: #<order no> - <formatted tran date>".
     */
    public final void showBill(Sale transaction) {
        dismissProgress();
        if (transaction == null) return;
        String tranId = App.getInstance().getStringRes(R.string.bill_code) + ": #" + transaction.getOrderNo() + " - " + DateUtils.formatDateTimeText(transaction.getTranDate());
        tranIdText.setText(tranId);
        this.currentBill = transaction;
        lineItems.clear();
        lineItems.addAll(currentBill.getSaleDetails());
        lineItemsList.removeAllViews();
        int itemCount = lineItems.size();
        double totalPrice = 0;
        // Each line item gets a fresh, non-clickable SaleItemHolder. The subtotal adds each item's
        // split amount plus its topping amounts; e.g. an item of 30 with 5 in toppings and one of
        // 20 with none give 55.
        for (int i = 0; i < lineItems.size(); i++) {
            SaleItemHolder saleItemHolder = new SaleItemHolder(activity, null);
            saleItemHolder.disableClick();
            saleItemHolder.createView(inflater, null);
            SaleDetail2 saleDetail2 = (SaleDetail2) lineItems.get(i);
            saleItemHolder.bind(saleDetail2);
            totalPrice += saleDetail2.getSplitAmount();
            totalPrice += saleDetail2.sumToppingAmounts();
            lineItemsList.addView(saleItemHolder.getView());
        }

        // The summary rows are rebuilt from scratch on every call. The subtotal row is always
        // added; every later row is built but attached only when its own condition holds.
        payInfoLayout.removeAllViews();
        PriceRowHolder priceListHolder = new PriceRowHolder(activity);
        priceListHolder.inflateView(inflater, null);
        priceListHolder.bindPrice(activity.getString(R.string.thanh_tien), totalPrice);
        payInfoLayout.addView(priceListHolder.getView());

        PriceRowHolder discountHolder = new PriceRowHolder(activity);
        // When the bill has a voucher amount, that amount replaces the extra discount in this row.
        // The row shows it negated and only when it is non-zero, e.g. a voucher of 10 appears as
        // -10.
        double discount = currentBill.getDiscountExtraAmount();
        if (currentBill.hasVoucherAmount()) {
            discount = currentBill.getVoucherAmount();
        }
        discountHolder.inflateView(inflater, null);
        discountHolder.bindPrice(activity.getString(R.string.payment_discount), -discount);
        if (discount != 0) payInfoLayout.addView(discountHolder.getView());

        PriceRowHolder serviceHolder = new PriceRowHolder(activity);
        double revLocalValue = currentBill.getServiceChargeAmount();
        String serviceStr = "";
        String phiDichVu = activity.getString(R.string.phi_dich_vu);
        // An empty charge name, or one equal to the plain label, gives just the label; any other
        // name is appended in brackets, e.g. label "Service" and name "Night" give "Service
        // (Night)".
        if (TextUtils.isEmpty(currentBill.getServiceChargeName()) || phiDichVu.equals(currentBill.getServiceChargeName())) {
            serviceStr = activity.getString(R.string.phi_dich_vu);
        } else {
            serviceStr = activity.getString(R.string.phi_dich_vu) + " (" + currentBill.getServiceChargeName() + ")";
        }
        serviceHolder.inflateView(inflater, null);
        serviceHolder.bindPrice(serviceStr, revLocalValue);
        // The charge row is shown for any non-zero amount, negative included, and unlike discounts
        // it is not negated.
        if (revLocalValue != 0) payInfoLayout.addView(serviceHolder.getView());

        PriceRowHolder vatHolder = new PriceRowHolder(activity);
        double vatValue = currentBill.getVatAmount();
        vatHolder.inflateView(inflater, null);
        vatHolder.bindPrice(activity.getString(R.string.vat), vatValue);
        if (vatValue != 0) payInfoLayout.addView(vatHolder.getView());

        // The total with VAT is keyed on vatValue, not on its own amount, so it appears only
        // together with a non-zero VAT row.
        PriceRowHolder thanhTienVatHolder = new PriceRowHolder(activity);
        double thanhientVat = currentBill.getTotalAmount();
        thanhTienVatHolder.inflateView(inflater, null);
        thanhTienVatHolder.bindPrice(activity.getString(R.string.thanh_tien_vat), thanhientVat);
        if (vatValue != 0) payInfoLayout.addView(thanhTienVatHolder.getView());

        // Commission and deducted tax are shown as negatives, and only when the stored amount is
        // above zero; zero or negative amounts add no row.
        PriceRowHolder commssionHolder = new PriceRowHolder(activity);
        double commssionAmount = currentBill.getCommissionAmount();
        commssionHolder.inflateView(inflater, null);
        commssionHolder.bindPrice(activity.getString(R.string.commission_amount), -commssionAmount);
        if (commssionAmount > 0) payInfoLayout.addView(commssionHolder.getView());

        PriceRowHolder deductTaxAmountHolder = new PriceRowHolder(activity);
        double deductTaxAmount = currentBill.getDeductTaxAmount();
        deductTaxAmountHolder.inflateView(inflater, null);
        deductTaxAmountHolder.bindPrice(activity.getString(R.string.deduct_taxt_amount), -deductTaxAmount);
        if (deductTaxAmount > 0) payInfoLayout.addView(deductTaxAmountHolder.getView());

        // The row text comes from getFormattedShipFee, while whether the row is attached depends
        // on getNetAmount being non-zero.
        PriceRowHolder feeShipHolder = new PriceRowHolder(activity);
        double feeShip = currentBill.getNetAmount();
        String feeShipText = currentBill.getFormattedShipFee();
        feeShipHolder.inflateView(inflater, null);
        feeShipHolder.bindText(activity.getString(R.string.phi_van_chuyen), feeShipText);
        if (feeShip != 0) payInfoLayout.addView(feeShipHolder.getView());

        // Attached only when the bill has a voucher code; it is labelled with the voucher name and
        // shows the negated voucher amount.
        PriceRowHolder voucherHolder = new PriceRowHolder(activity);
        double voucherAmount = currentBill.getVoucherAmount();
        String nameDiscount = currentBill.getVoucherName();
        voucherHolder.inflateView(inflater, null);
        voucherHolder.bindPrice(nameDiscount, -voucherAmount);
        if (currentBill.hasVoucherCode()) payInfoLayout.addView(voucherHolder.getView());

        // Attached only for a positive partner marketing amount, shown as stored without negation.
        PriceRowHolder marketingHolder = new PriceRowHolder(activity);
        double partnerMarketingAmount = currentBill.getPartnerMarketingAmount();
        marketingHolder.inflateView(inflater, null);
        marketingHolder.bindPrice(activity.getString(R.string.partner_marketing), partnerMarketingAmount);
        if (currentBill.getPartnerMarketingAmount() > 0) payInfoLayout.addView(marketingHolder.getView());

        // The note row is skipped for a null or empty note.
        PriceRowHolder noteHolder = new PriceRowHolder(activity);
        String saleNote = currentBill.getSaleNote();
        noteHolder.inflateView(inflater, null);
        noteHolder.bindText(activity.getString(R.string.ghi_chu), saleNote);
        if (saleNote != null && !saleNote.equals("")) payInfoLayout.addView(noteHolder.getView());

        // Builds one line per payment, each ending in a newline. COD gives "name amount".
        // Otherwise, a partner tran id gives "name (partnerId) amount"; a trace number other than
        // the bill's own tran id gives "name (traceNo) amount"; and anything else gives "name
        // amount".
        PriceRowHolder payHolder = new PriceRowHolder(activity);
        String payments = "";
        for (SalePayment salePayment : currentBill.getSalePayments()) {
            String partnerTranId = salePayment.getTranIdOfPartner();
            String traceNo = salePayment.getTraceNo();
            if ("COD".equals(salePayment.getPaymentMethodId())) {
                payments += new StringBuilder()
                        .append(salePayment.getPaymentMethodName())
                        .append(" ")
                        .append(CurrencyFormat.formatWithCurrency(salePayment.getAmount())).append("\n")
                        .toString();
            } else if (!TextUtils.isEmpty(partnerTranId)) {
                payments += new StringBuilder().append(salePayment.getPaymentMethodName()).append(" (").append(partnerTranId).append(") ")
                        .append(CurrencyFormat.formatWithCurrency(salePayment.getAmount())).append("\n").toString();
            } else if (!currentBill.getTranId().equals(traceNo)) {
                payments += new StringBuilder().append(salePayment.getPaymentMethodName()).append(" (").append(traceNo).append(") ")
                        .append(CurrencyFormat.formatWithCurrency(salePayment.getAmount())).append("\n").toString();
            } else {
                payments += new StringBuilder().append(salePayment.getPaymentMethodName()).append(" ")
                        .append(CurrencyFormat.formatWithCurrency(salePayment.getAmount())).append("\n").toString();
            }
        }
        payHolder.inflateView(inflater, null);
        // Drops the final newline, e.g. "Cash 10\nCard (T1) 5\n" becomes "Cash 10\nCard (T1) 5".
        // With no payments, the row is still attached with empty text.
        payHolder.bindText(activity.getString(R.string.phuong_thuc_thanh_toan), payments.isEmpty() ? payments : payments.substring(0, payments.length() - 1));
        payInfoLayout.addView(payHolder.getView());

        PriceRowHolder customerHolder = new PriceRowHolder(activity);
        // The customer row is attached only for a non-null, non-empty name.
        String customerStr = currentBill.getStoreCustomer().getName();
        customerHolder.inflateView(inflater, null);
        customerHolder.bindText(activity.getString(R.string.khach_hang), customerStr);
        if (customerStr != null && !customerStr.equals("")) payInfoLayout.addView(customerHolder.getView());
    }

    /**
     * Public no-argument constructor that lets the system re-create the fragment; such an instance
     * carries no bill, which onViewCreated checks for.
     */
    public DetailBillEditDeleteFragment() {

    }

    /**
     * Mirrors showBill row for row, but writes into originBill and the origin panel's views, for
     * the bill an EDIT bill replaced. A change to any row rule in showBill needs the same change
     * here to keep the two panels comparable.
     */
    public final void showOriginBill(Sale transaction) {
        dismissProgress();
        if (transaction == null) return;
        String tranId = App.getInstance().getStringRes(R.string.bill_code) + ": #" + transaction.getOrderNo() + " - " + DateUtils.formatDateTimeText(transaction.getTranDate());
        originTranIdText.setText(tranId);
        this.originBill = transaction;
        originLineItems.clear();
        originLineItems.addAll(originBill.getSaleDetails());
        originLineItemsList.removeAllViews();
        int itemCount = originLineItems.size();
        double totalPrice = 0;
        // Subtotal for the original bill, summed exactly as in showBill from split amounts plus
        // toppings.
        for (int i = 0; i < originLineItems.size(); i++) {
            SaleItemHolder saleItemHolder = new SaleItemHolder(activity, null);
            saleItemHolder.disableClick();
            saleItemHolder.createView(inflater, null);
            SaleDetail2 saleDetail2 = (SaleDetail2) originLineItems.get(i);
            saleItemHolder.bind(saleDetail2);
            totalPrice += saleDetail2.getSplitAmount();
            totalPrice += saleDetail2.sumToppingAmounts();
            originLineItemsList.addView(saleItemHolder.getView());
        }

        originPayInfoLayout.removeAllViews();
        PriceRowHolder priceListHolder = new PriceRowHolder(activity);
        priceListHolder.inflateView(inflater, null);
        priceListHolder.bindPrice(activity.getString(R.string.thanh_tien), totalPrice);
        originPayInfoLayout.addView(priceListHolder.getView());

        PriceRowHolder discountHolder = new PriceRowHolder(activity);
        double discount = originBill.getDiscountExtraAmount();
        // The voucher amount overrides the extra discount here too, so both panels compare the
        // same kind of figure.
        if (originBill.hasVoucherAmount()) {
            discount = originBill.getVoucherAmount();
        }
        discountHolder.inflateView(inflater, null);
        discountHolder.bindPrice(activity.getString(R.string.payment_discount), -discount);
        if (discount != 0) originPayInfoLayout.addView(discountHolder.getView());

        PriceRowHolder serviceHolder = new PriceRowHolder(activity);
        double revLocalValue = originBill.getServiceChargeAmount();
        String serviceStr = "";
        String phiDichVu = activity.getString(R.string.phi_dich_vu);
        if (TextUtils.isEmpty(originBill.getServiceChargeName()) || phiDichVu.equals(originBill.getServiceChargeName())) {
            serviceStr = activity.getString(R.string.phi_dich_vu);
        } else {
            serviceStr = activity.getString(R.string.phi_dich_vu) + " (" + originBill.getServiceChargeName() + ")";
        }
        serviceHolder.inflateView(inflater, null);
        serviceHolder.bindPrice(serviceStr, revLocalValue);
        if (revLocalValue != 0) originPayInfoLayout.addView(serviceHolder.getView());

        PriceRowHolder vatHolder = new PriceRowHolder(activity);
        double vatValue = originBill.getVatAmount();
        vatHolder.inflateView(inflater, null);
        vatHolder.bindPrice(activity.getString(R.string.vat), vatValue);
        if (vatValue != 0) originPayInfoLayout.addView(vatHolder.getView());

        PriceRowHolder thanhTienVatHolder = new PriceRowHolder(activity);
        double thanhientVat = originBill.getTotalAmount();
        thanhTienVatHolder.inflateView(inflater, null);
        thanhTienVatHolder.bindPrice(activity.getString(R.string.thanh_tien_vat), thanhientVat);
        // As in the upper panel, the VAT-inclusive total follows the VAT row's condition.
        if (vatValue != 0) originPayInfoLayout.addView(thanhTienVatHolder.getView());

        PriceRowHolder commssionHolder = new PriceRowHolder(activity);
        double commssionAmount = originBill.getCommissionAmount();
        commssionHolder.inflateView(inflater, null);
        commssionHolder.bindPrice(activity.getString(R.string.commission_amount), -commssionAmount);
        if (commssionAmount > 0) originPayInfoLayout.addView(commssionHolder.getView());

        PriceRowHolder deductTaxAmountHolder = new PriceRowHolder(activity);
        double deductTaxAmount = originBill.getDeductTaxAmount();
        deductTaxAmountHolder.inflateView(inflater, null);
        deductTaxAmountHolder.bindPrice(activity.getString(R.string.deduct_taxt_amount), -deductTaxAmount);
        if (deductTaxAmount > 0) originPayInfoLayout.addView(deductTaxAmountHolder.getView());

        PriceRowHolder feeShipHolder = new PriceRowHolder(activity);
        double feeShip = originBill.getNetAmount();
        String feeShipText = originBill.getFormattedShipFee();
        feeShipHolder.inflateView(inflater, null);
        feeShipHolder.bindText(activity.getString(R.string.phi_van_chuyen), feeShipText);
        if (feeShip != 0) originPayInfoLayout.addView(feeShipHolder.getView());

        PriceRowHolder voucherHolder = new PriceRowHolder(activity);
        double voucherAmount = originBill.getVoucherAmount();
        String nameDiscount = originBill.getVoucherName();
        voucherHolder.inflateView(inflater, null);
        voucherHolder.bindPrice(nameDiscount, -voucherAmount);
        if (originBill.hasVoucherCode()) originPayInfoLayout.addView(voucherHolder.getView());

        PriceRowHolder marketingHolder = new PriceRowHolder(activity);
        double partnerMarketingAmount = originBill.getPartnerMarketingAmount();
        marketingHolder.inflateView(inflater, null);
        marketingHolder.bindPrice(activity.getString(R.string.partner_marketing), partnerMarketingAmount);
        if (originBill.getPartnerMarketingAmount() > 0) originPayInfoLayout.addView(marketingHolder.getView());

        PriceRowHolder noteHolder = new PriceRowHolder(activity);
        String saleNote = originBill.getSaleNote();
        noteHolder.inflateView(inflater, null);
        noteHolder.bindText(activity.getString(R.string.ghi_chu), saleNote);
        if (saleNote != null && !saleNote.equals("")) originPayInfoLayout.addView(noteHolder.getView());

        PriceRowHolder payHolder = new PriceRowHolder(activity);
        String payments = "";
        // The trace number is compared with the original bill's own tran id, not with the current
        // bill's.
        for (SalePayment salePayment : originBill.getSalePayments()) {
            String partnerTranId = salePayment.getTranIdOfPartner();
            String traceNo = salePayment.getTraceNo();
            if ("COD".equals(salePayment.getPaymentMethodId())) {
                payments += new StringBuilder()
                        .append(salePayment.getPaymentMethodName())
                        .append(" ")
                        .append(CurrencyFormat.formatWithCurrency(salePayment.getAmount())).append("\n")
                        .toString();
            } else if (!TextUtils.isEmpty(partnerTranId)) {
                payments += new StringBuilder().append(salePayment.getPaymentMethodName()).append(" (").append(partnerTranId).append(") ")
                        .append(CurrencyFormat.formatWithCurrency(salePayment.getAmount())).append("\n").toString();
            } else if (!originBill.getTranId().equals(traceNo)) {
                payments += new StringBuilder().append(salePayment.getPaymentMethodName()).append(" (").append(traceNo).append(") ")
                        .append(CurrencyFormat.formatWithCurrency(salePayment.getAmount())).append("\n").toString();
            } else {
                payments += new StringBuilder().append(salePayment.getPaymentMethodName()).append(" ")
                        .append(CurrencyFormat.formatWithCurrency(salePayment.getAmount())).append("\n").toString();
            }
        }
        payHolder.inflateView(inflater, null);
        // Trims the trailing newline the same way as in showBill.
        payHolder.bindText(activity.getString(R.string.phuong_thuc_thanh_toan), payments.isEmpty() ? payments : payments.substring(0, payments.length() - 1));
        originPayInfoLayout.addView(payHolder.getView());

        PriceRowHolder customerHolder = new PriceRowHolder(activity);
        String customerStr = originBill.getStoreCustomer().getName();
        customerHolder.inflateView(inflater, null);
        customerHolder.bindText(activity.getString(R.string.khach_hang), customerStr);
        if (customerStr != null && !customerStr.equals("")) originPayInfoLayout.addView(customerHolder.getView());
    }

    /**
     * The bill is kept only in a field, not in the fragment arguments. Create the fragment through
     * this method: an instance the system restores without a bill shows nothing, and CateActivity
     * replaces it with one built from its intent.
     */
    public static DetailBillEditDeleteFragment newInstance(Transaction bill) {
        DetailBillEditDeleteFragment fragment = new DetailBillEditDeleteFragment();
        fragment.bill = bill;
        return fragment;
    }

    /**
     * Supplies the layout that holds both the current-bill views and the origin panel looked up
     * below.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_detail_bill_edit_delete;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up here so they exist before onViewCreated and both show methods use
        // them.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        backIcon = view.findViewById(R.id.btn_icon1);
        headerText = view.findViewById(R.id.header_text);
        tranIdText = view.findViewById(R.id.tran_id);
        originTranIdText = view.findViewById(R.id.origin_tran_id);
        lineItemsList = view.findViewById(R.id.line_items_list);
        payInfoLayout = view.findViewById(R.id.line_item_info_pay);
        originLineItemsList = view.findViewById(R.id.line_items_list_origin);
        originPayInfoLayout = view.findViewById(R.id.line_item_info_pay_origin);
        originListLayout = view.findViewById(R.id.list_origin);
        deleteButton = view.findViewById(R.id.bill_delete);
        editButton = view.findViewById(R.id.bill_edit);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restored by the system without newInstance's bill (rotation): CateActivity's onCreate
        // replaces it with a new screen for the same bill.
        if (bill == null) {
            return;
        }
        // The API service is created only once a bill is known, so a restored instance without a
        // bill makes no request.
        apiService = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
        headerText.setText(getResources().getString(R.string.bill_detail));
        // Only status "EDIT" shows the comparison; any other status, including null, shows the
        // single bill with delete available.
        if ("EDIT".equals(bill.getStatus())) {
            fetchBillDetail();

            // An edited bill is shown next to the bill it replaced
            showProgress(activity);
            SessionInfo sessionInfo = App.getInstance().getPosConfig();
            String storeUid = sessionInfo.getStoreUid();
            String companyUid = sessionInfo.getCompanyUid();
            String deviceCode = sessionInfo.getDeviceCode();
            ApiRequest apiRequest = new ApiRequest();
            // Same request as fetchBillDetail but for getOriginTranId, with callbacks indexed 2
            // and 3. Both requests run at once, and each show method closes the indicator when it
            // is called.
            apiRequest.enqueue2(apiService.getSaleByTranIdReport(companyUid, sessionInfo.getBrandUid(), storeUid, bill.getOriginTranId()),
                    new DetailBillEditDeleteCallback(this, 2), new DetailBillEditDeleteCallback(this, 3));
            originListLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
        } else {
            // For a non-EDIT bill, editButton keeps the visibility set in the layout.
            fetchBillDetail();
            originListLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        }
        // The back click goes through BaseReportClickListener with index 0 and is attached in both
        // modes.
        backIcon.setOnClickListener(new BaseReportClickListener(this, 0));
    }

}
