/*
 * Shows a receipt after a license payment, filling labels from the Order given to newInstance and
 * from the cached store info in App. The payment, expiredDate and mst fields are set only through
 * newInstance, so the fragment must be built that way before its view exists. onCreateView binds
 * the views and onViewCreated fills them. The expiry row depends on the host RenewLicenseActivity:
 * e-invoice products show a quantity sum, and other products show the new license period counted
 * from the store's current expiry. Listeners for the two buttons are attached last.
 */
package com.norrevik.fabi.fragment.renewlicense;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.RenewLicenseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.debt.SupportClickListener;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;

import app.model.data.Order;
import app.model.data.ServiceDetail;
import app.promotion.holder.ClickDispatcher;

import java.util.Calendar;
import text.TextJoiner;
import androidx.core.content.ContextCompat;

public class PaymentSuccessFragment extends BaseFragment {

    private Order payment;
    /**
     * In e-invoice mode this is read as the count held before the purchase and added to the bought
     * quantity; the date branch never reads it.
     */
    private long expiredDate = 0;
    private String mst = "";

    private TextView storeNameView;
    private TextView mstView;
    private TextView packageNameView;
    private TextView unitPriceView;
    private TextView expiryLabelView;
    private TextView expiryDateView;
    private TextView transactionCodeView;
    private TextView discountView;
    private TextView totalAmountView;
    private TextView downloadInvoiceButton;
    private TextView completeButton;

    public PaymentSuccessFragment() {
    }

    public static PaymentSuccessFragment newInstance(Order payment, long expiredDate, String mst) {
        PaymentSuccessFragment instance = new PaymentSuccessFragment();
        instance.payment = payment;
        instance.expiredDate = expiredDate;
        // Null is stored as empty, so the MST choice in onViewCreated falls back to the order's
        // tax code instead of showing null.
        instance.mst = mst != null ? mst : "";
        return instance;
    }

    @Override public int getLayoutId() {
        return R.layout.fragment_payment_success;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        storeNameView = (TextView) view.findViewById(R.id.tv_store_name);
        mstView = (TextView) view.findViewById(R.id.tv_store_mst);
        packageNameView = (TextView) view.findViewById(R.id.tv_package_name);
        unitPriceView = (TextView) view.findViewById(R.id.tv_unit_price);
        expiryLabelView = (TextView) view.findViewById(R.id.tv_expiry_label);
        expiryDateView = (TextView) view.findViewById(R.id.tv_expiry_date);
        transactionCodeView = (TextView) view.findViewById(R.id.tv_transaction_code);
        discountView = (TextView) view.findViewById(R.id.tv_discount);
        totalAmountView = (TextView) view.findViewById(R.id.tv_total_amount);
        downloadInvoiceButton = (TextView) view.findViewById(R.id.btn_download_invoice);
        completeButton = (TextView) view.findViewById(R.id.btn_complete);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Prefer the order's store name; if it is empty, use the cached POS store info, and show
        // empty text when both are missing.
        String storeName = payment.getStoreName();
        if (TextUtils.isEmpty(storeName)) {
            StoreInfo storeInfo = App.getInstance().getPosData();
            if (storeInfo != null) {
                storeName = storeInfo.getStoreName();
            }
        }
        storeNameView.setText(storeName != null ? storeName : "");

        boolean isInvoice = ((RenewLicenseActivity) activity).isEInvoiceProduct();
        // For e-invoice products a non-empty passed-in mst wins; otherwise the order's company tax
        // code is used. When the result is empty, the MST view is left as laid out.
        String displayMst = isInvoice && !TextUtils.isEmpty(mst) ? mst : payment.getCompanyTaxCode();
        if (!TextUtils.isEmpty(displayMst)) {
            mstView.setText("MST: " + displayMst);
            mstView.setVisibility(View.VISIBLE);
        }

        // Only the first detail names the package; a null or empty list leaves the package name
        // view untouched.
        if (payment.getDetails() != null && !payment.getDetails().isEmpty()) {
            ServiceDetail detail = (ServiceDetail) payment.getDetails().get(0);
            packageNameView.setText(detail.getServiceName() != null ? detail.getServiceName() : "");
        }

        // The amount is the price after discount, because RenewlicenseFragment stores its
        // discounted total there, so adding the discount back gives the list price: 900,000 plus
        // 100,000 discount shows 1,000,000.
        double unitPrice = payment.getAmount() + payment.getDiscountAmount();
        unitPriceView.setText(CurrencyFormat.formatWithCurrency(unitPrice));
        transactionCodeView.setText(payment.getDepositCode() != null ? payment.getDepositCode() : "");
        discountView.setText(CurrencyFormat.formatWithCurrency(payment.getDiscountAmount()));
        totalAmountView.setText(CurrencyFormat.formatWithCurrency(payment.getAmount()));

        if (((RenewLicenseActivity) activity).isEInvoiceProduct()) {
            expiryLabelView.setText(R.string.remaining_invoice_count);

            // Takes the quantity of the first non-combo detail whose quantity is positive, and
            // stays 0 when none qualifies.
            int invoiceQuantity = 0;
            if (payment.getDetails() != null) {
                for (ServiceDetail detail : payment.getDetails()) {
                    if ("combo".equals(detail.getServiceType())) continue;
                    if (detail.getQuantity() > 0) {
                        invoiceQuantity = detail.getQuantity();
                        break;
                    }
                }
            }

            long beforeQuantity = expiredDate;
            // Builds a sum such as "50 + 100 = 150" from the prior count and the bought quantity.
            String formula = beforeQuantity + " + " + invoiceQuantity + " = " + (beforeQuantity + invoiceQuantity);
            SpannableString spannable = new SpannableString(formula);
            int equalIndex = formula.indexOf(" = ");
            if (equalIndex >= 0) {
                int color = ContextCompat.getColor(activity, R.color.blue_one);
                // equalIndex + 3 skips the " = " separator, so only the result (150 in the
                // example) is colored.
                spannable.setSpan(new ForegroundColorSpan(color), equalIndex + 3, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            expiryDateView.setText(spannable);
        } else {
            StoreInfo storeInfo = App.getInstance().getPosData();
            if (storeInfo != null) {
                // The store expiry is multiplied by 1000 to get milliseconds; a zero or negative
                // value skips the expiry row entirely.
                long expiredTime = storeInfo.getExpiryDate() * 1000L;
                if (expiredTime > 0) {
                    // The default is 12 months unless a "sub" detail has a positive quantity,
                    // which then gives the month count.
                    int licenseQuantity = 12;
                    if (payment.getDetails() != null) {
                        for (ServiceDetail detail : payment.getDetails()) {
                            if ("sub".equals(detail.getServiceType()) && detail.getQuantity() > 0) {
                                licenseQuantity = detail.getQuantity();
                                break;
                            }
                        }
                    }

                    String startDate = DateUtils.DATE_DASH_FORMAT.format(expiredTime);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(expiredTime);
                    // The new period starts at the current expiry. Calendar.add clamps the day, so
                    // January 31 plus one month lands on the last day of February.
                    calendar.add(Calendar.MONTH, licenseQuantity);
                    long endTime = calendar.getTimeInMillis();
                    String endDate = DateUtils.DATE_DASH_FORMAT.format(endTime);

                    String suffix = " " + getString(R.string.expiry_months_suffix, licenseQuantity, endDate);
                    String full = TextJoiner.concat(startDate, suffix);
                    SpannableString spannable = new SpannableString(full);
                    int color = ContextCompat.getColor(activity, R.color.blue_one);
                    // The color span runs from startDate.length() + 2 to the end of the joined
                    // text, so the leading date keeps the default color.
                    spannable.setSpan(new ForegroundColorSpan(color), startDate.length() + 2, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    expiryDateView.setText(spannable);
                }
            }
        }

        completeButton.setOnClickListener(new ClickDispatcher(this, 22));
        downloadInvoiceButton.setOnClickListener(new SupportClickListener(0));
    }

    /**
     * Static helper that finishes the host activity through the fragment's activity field.
     */
    public static void finishHost(PaymentSuccessFragment fragment) {
        fragment.activity.finish();
    }
}
