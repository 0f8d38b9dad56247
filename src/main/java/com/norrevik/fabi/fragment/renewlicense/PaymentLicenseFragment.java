/*
 * Runs the payment step of license renewal for one bill, offering a QR tab and a bank-transfer
 * tab. Each resume fills in the bill details and requests a QR code and the bank list; showQrCode
 * renders a QR response and showBankInfo a bank list. Showing a QR starts a 15-minute countdown
 * plus a QR payment check repeated every 30 seconds. Switching tabs stops the other tab's poll and
 * starts its own, onPaymentSuccess stops everything and fetches the final order, and onDestroy
 * removes pending checks and the timer.
 */
package com.norrevik.fabi.fragment.renewlicense;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.RenewLicenseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.service.TelegramNotifier;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.NoOpCallback;

import java.util.ArrayList;

import app.model.data.ItemEntry;
import app.model.data.Order;
import app.model.data.PaymentQrResponse;
import app.net.response.OrderResponse;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class PaymentLicenseFragment extends BaseFragment {
    /**
     * Set only by newInstance and read throughout, so the fragment must be created through
     * newInstance.
     */
    private Order bill;
    private TextView billCode;
    private TextView bankText;
    private TextView amountText;
    private TextView introducerText;
    private TextView hoursText;
    private TextView minutesText;
    private TextView secondsText;
    private View qrTab;
    private TextView paymentText;
    private TextView supportText;
    private View transferTab;
    private TextView accountNumberText;
    private TextView transferNoteText;
    private TextView transferAmountText;
    private TextView lblAccountOwner;
    private TextView accountOwnerText;
    private View accountOwnerDivider;
    private TextView tabQrButton;
    private TextView tabTransferButton;
    private ImageView qrImage;
    private View backButton;
    private CountDownTimer countDownTimer;

    /**
     * Each runnable is posted on the base handler 30 seconds after a check; keeping one instance
     * per loop lets removeCallbacks cancel exactly that pending run.
     */
    protected Runnable checkQrRunnable = new PaymentLicenseRunnable(this, 0);

    protected Runnable checkTransferRunnable = new PaymentLicenseRunnable(this, 1);

    public static PaymentLicenseFragment newInstance(Order bill) {
        PaymentLicenseFragment fragment = new PaymentLicenseFragment();
        fragment.bill = bill;
        return fragment;
    }

    public static TextView getSecondsText(PaymentLicenseFragment fragment) {
        return fragment.secondsText;
    }

    public static CountDownTimer getCountDownTimer(PaymentLicenseFragment fragment) {
        return fragment.countDownTimer;
    }

    public static BaseActivity getHostActivity(PaymentLicenseFragment fragment) {
        return fragment.activity;
    }

    /**
     * Progress is dismissed even when the fragment is detached, but the activity cast and the
     * success screen are skipped then, so a late result never calls into an activity the fragment
     * has left.
     */
    public static void finishWithCurrentBill(PaymentLicenseFragment fragment) {
        fragment.dismissProgress();
        if (!fragment.isAdded()) {
            return;
        }
        ((RenewLicenseActivity) fragment.activity).showPaymentSuccess(fragment.bill);
    }

    /**
     * Copies whatever the account number view currently shows, with an empty clip label; before
     * showBankInfo runs, that is the layout's own text.
     */
    public static void copyAccountNumber(PaymentLicenseFragment fragment) {
        String text = fragment.accountNumberText.getText().toString();
        ((ClipboardManager) fragment.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    public static void copyTransferNote(PaymentLicenseFragment fragment) {
        String text = fragment.transferNoteText.getText().toString();
        ((ClipboardManager) fragment.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    /**
     * A failed payment check is only reported to analytics and the error notifier with the bill's
     * order code; the next check is still scheduled by checkQrPayment regardless.
     */
    public static void onCheckPaymentError(PaymentLicenseFragment fragment, ApiException error) {
        AnalyticsLogger.logAutoPartnerPayError("MOMO_CHECK_ERROR_BILL", error.getErrorMessage(), fragment.bill.getOrderCode());
        TelegramNotifier.sendError(error.getErrorMessage(), "Renew", "MOMO_CHECK_ERROR_BILL", error.getDetail());
    }

    /**
     * Copies the bill's order code onto the fetched order, then shows success with that order, or
     * with the original bill when the response carries no data.
     */
    public static void onOrderDetailLoaded(PaymentLicenseFragment fragment, OrderResponse response) {
        fragment.dismissProgress();
        Order order = response.getData();
        if (order != null) {
            order.setOrderCode(fragment.bill.getOrderCode());
        }
        ((RenewLicenseActivity) fragment.activity).showPaymentSuccess(order == null ? fragment.bill : order);
    }

    public static TextView getHoursText(PaymentLicenseFragment fragment) {
        return fragment.hoursText;
    }

    public static TextView getMinutesText(PaymentLicenseFragment fragment) {
        return fragment.minutesText;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_payment_license;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        qrImage = view.findViewById(R.id.qr_code);
        billCode = view.findViewById(R.id.bill_code);
        amountText = view.findViewById(R.id.so_tien);
        introducerText = view.findViewById(R.id.introducer);
        hoursText = view.findViewById(R.id.tv_hours);
        minutesText = view.findViewById(R.id.tv_minutes);
        secondsText = view.findViewById(R.id.tv_seconds);
        qrTab = view.findViewById(R.id.layout_qr_tab);
        paymentText = view.findViewById(R.id.text_paument);
        supportText = view.findViewById(R.id.support);
        transferTab = view.findViewById(R.id.layout_transfer_tab);
        bankText = view.findViewById(R.id.bank);
        accountNumberText = view.findViewById(R.id.account_number);
        transferNoteText = view.findViewById(R.id.transfer_note);
        transferAmountText = view.findViewById(R.id.so_tien_transfer);
        lblAccountOwner = view.findViewById(R.id.lbl_account_owner);
        accountOwnerText = view.findViewById(R.id.account_owner);
        accountOwnerDivider = view.findViewById(R.id.divider_account_owner);
        tabQrButton = view.findViewById(R.id.btn_tab_qr);
        tabTransferButton = view.findViewById(R.id.btn_tab_transfer);
        backButton = view.findViewById(R.id.back);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both pending checks and the countdown are stopped so none fires on a destroyed fragment.
        handler.removeCallbacks(checkQrRunnable);
        handler.removeCallbacks(checkTransferRunnable);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Codes 0 to 3 bind the two copyable fields and the two tab buttons to
        // PaymentLicenseClickListener.
        accountNumberText.setOnClickListener(new PaymentLicenseClickListener(this,0));
        transferNoteText.setOnClickListener(new PaymentLicenseClickListener(this,1));
        tabQrButton.setOnClickListener(new PaymentLicenseClickListener(this,2));
        tabTransferButton.setOnClickListener(new PaymentLicenseClickListener(this,3));

        // -1 is the color int for opaque white, so the QR icon starts white and the transfer icon
        // tinted text_36, the same icons switchTab(true) sets.
        setTabIcon(tabQrButton, R.drawable.ic_tab_qr, -1);
        setTabIcon(tabTransferButton, R.drawable.ic_tab_bank, ContextCompat.getColor(activity, R.color.text_36));
        AnalyticsLogger.logRenewStep("qr", null, isRenewMode());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen re-renders the bill and re-requests
        // both the QR code and the bank list.
        billCode.setText(bill.getOrderCode());
        amountText.setText(CurrencyFormat.formatWithCurrency(bill.getAmount()));
        transferAmountText.setText(CurrencyFormat.formatWithCurrency(bill.getAmount()));
        introducerText.setText(bill.getRef());
        showProgress(activity);
        App.getInstance().getClass();
        PosFoodbookApi apiService2 = App.createApiServiceWithCustomClient();
        ApiRequest restfulRequest2 = new ApiRequest();
        // The QR reference is "TT_" plus the order code, so order ABC123 gives TT_ABC123;
        // checkQrPayment sends the same reference.
        restfulRequest2.enqueue(apiService2.getQrCodeExpiring(bill.getCompanyId(), bill.getAmount(), "TT_" + bill.getOrderCode(), "MOMO_QR", 15), new PaymentLicenseCallback(this, 7), new PaymentLicenseCallback(this, 8));
        App.getInstance().getClass();
        PosFoodbookApi apiService3 = App.createApiServiceWithCustomClient();
        ApiRequest restfulRequest3 = new ApiRequest();
        restfulRequest3.enqueue(apiService3.getBankList(), new PaymentLicenseCallback(this, 0), new PaymentLicenseCallback(this, 6));
        // The #phone placeholder in the support string is replaced by a colored font tag, and the
        // result is rendered as HTML.
        String str = App.getInstance().getStringRes(R.string.contact_support_if_payment_error)
                .replace("#phone", "<font color=\"#FFC950\">19001234</font>");
        KeyboardUtils.setHtmlText(supportText, str);
    }

    public final void showQrCode(PaymentQrResponse response) {
        String qrCodeUrl = null;
        if (response != null) {
            qrCodeUrl = response.getQrCodeUrl();
        }
        // A null response or an empty URL leaves the screen unchanged, with no countdown and no
        // payment polling.
        if (!TextUtils.isEmpty(qrCodeUrl)) {
            int size = getResources().getDimensionPixelSize(R.dimen.h250);
            qrImage.setImageBitmap(KeyboardUtils.createQrBitmap(size, size, qrCodeUrl));
            qrImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // Cancelling the old timer first keeps two countdowns from writing the same time
            // fields when a new QR arrives, for example after a resume.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // 900000 ms is 15 minutes, ticking every 1000 ms.
            countDownTimer = new PaymentLicenseCountDownTimer(this, 900000L, 1000L);

            countDownTimer.start();

            // The first check runs at once; checkQrPayment then schedules the next one.
            checkQrPayment();

        }
    }

    public final void checkQrPayment() {
        App.getInstance().getClass();
        PosFoodbookApi apiService = App.createApiServiceWithCustomClient();
        ApiRequest restfulRequest = new ApiRequest();
        restfulRequest.enqueue(apiService.checkPayment(bill.getCompanyId(), bill.getBrandId(), String.valueOf(bill.getStoreId()), "TT_" + bill.getOrderCode(), "MOMO_QR"), new PaymentLicenseCallback(this, 1), new PaymentLicenseCallback(this, 2));
        // Removing before posting keeps at most one queued check, so repeated calls, such as
        // switching back to the QR tab, never stack extra polls.
        handler.removeCallbacks(checkQrRunnable);
        handler.postDelayed(checkQrRunnable, 30000L);
    }

    public final void showBankInfo(ArrayList<ItemEntry> list) {
        // Only the first bank entry is used; a null or empty list leaves the transfer fields as
        // they were.
        if (list != null && list.size() > 0) {
            ItemEntry entry = list.get(0);
            bankText.setText(entry.getBankName());
            accountNumberText.setText(entry.getAccountNumber());
            // The transfer note is "TT" with no underscore, so order ABC123 gives TTABC123, unlike
            // the TT_ reference used in QR requests.
            transferNoteText.setText("TT" + bill.getOrderCode());
            String owner = entry.getAccountOwner();
            // The owner rows are only ever made visible here, and only when the owner text is
            // non-empty.
            if (!TextUtils.isEmpty(owner)) {
                lblAccountOwner.setVisibility(View.VISIBLE);
                accountOwnerText.setVisibility(View.VISIBLE);
                accountOwnerDivider.setVisibility(View.VISIBLE);
                accountOwnerText.setText(owner);
            }
        }
    }

    public final void checkTransferPayment() {
        String billCode = "";
        // Any exception from getRoCodesText leaves the code empty, and the request is still sent
        // with it.
        try {
            billCode = bill.getRoCodesText();
        } catch (Exception ignored) {
        }
        App.getInstance().getClass();
        PosFoodbookApi apiService = App.createApiServiceWithCustomClient();
        ApiRequest restfulRequest = new ApiRequest();
        // Failures go to NoOpCallback rather than a fragment callback; the next transfer check is
        // still scheduled 30 seconds later either way.
        restfulRequest.enqueue(apiService.getRequestOrderDetail(billCode), new PaymentLicenseCallback(this, 3), new NoOpCallback(16));
        handler.removeCallbacks(checkTransferRunnable);
        handler.postDelayed(checkTransferRunnable, 30000L);
    }

    public final void switchTab(boolean showQr) {
        qrTab.setVisibility(showQr ? View.VISIBLE : View.GONE);
        transferTab.setVisibility(showQr ? View.GONE : View.VISIBLE);
        // The selected tab gets the selected background and -1, opaque white, for text and icon;
        // the other gets a transparent background and text_36.
        int textColor = ContextCompat.getColor(activity, R.color.text_36);
        tabQrButton.setBackgroundResource(showQr ? R.drawable.bg_segment_tab_selected : android.R.color.transparent);
        tabQrButton.setTextColor(showQr ? -1 : textColor);
        setTabIcon(tabQrButton, R.drawable.ic_tab_qr, showQr ? -1 : textColor);
        tabTransferButton.setBackgroundResource(showQr ? android.R.color.transparent : R.drawable.bg_segment_tab_selected);
        tabTransferButton.setTextColor(showQr ? textColor : -1);
        setTabIcon(tabTransferButton, R.drawable.ic_tab_bank, showQr ? textColor : -1);
        // Only the visible tab's payment check stays scheduled: the other loop is removed before
        // the new one starts.
        if (showQr) {
            handler.removeCallbacks(checkTransferRunnable);
            checkQrPayment();
        } else {
            handler.removeCallbacks(checkQrRunnable);
            checkTransferPayment();
        }
    }

    public final void setTabIcon(TextView textView, int drawableResId, int color) {
        Drawable drawable = ContextCompat.getDrawable(activity, drawableResId);
        if (drawable != null) {
            // mutate gives this view its own drawable state, so tinting one tab's icon does not
            // recolor other uses of the same resource.
            DrawableCompat.setTint(drawable.mutate(), color);
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * Returns the host activity's isEInvoiceProduct flag, which is passed to each renew analytics
     * step.
     */
    public final boolean isRenewMode() {
        return ((RenewLicenseActivity) activity).isEInvoiceProduct();
    }

    /**
     * The countdown and both poll loops stop first so no check lands after success. Cached license
     * info is then reset and saved, and POS data reloaded before the order detail is fetched.
     */
    public final void onPaymentSuccess() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        handler.removeCallbacks(checkQrRunnable);
        handler.removeCallbacks(checkTransferRunnable);
        StoreInfo store = App.getInstance().getPosData();
        store.resetExtraData();
        store.saveToPrefs();
        App.getInstance().loadPosData();
        AnalyticsLogger.logRenewStep("success", null, isRenewMode());
        // Only the exact "COMPANY" contact type logs company; any other value, null included, logs
        // personal.
        if ("COMPANY".equals(bill.getContactType())) {
            AnalyticsLogger.logRenewStep("vat", "company", isRenewMode());
        } else {
            AnalyticsLogger.logRenewStep("vat", "personal", isRenewMode());
        }
        String billCode = "";
        try {
            billCode = bill.getRoCodesText();
        } catch (Exception ignored) {
        }
        // Both onOrderDetailLoaded and finishWithCurrentBill dismiss progress before showing the
        // success screen.
        showProgress(activity);
        App.getInstance().getClass();
        PosFoodbookApi apiService = App.createApiServiceWithCustomClient();
        ApiRequest restfulRequest = new ApiRequest();
        restfulRequest.enqueue(apiService.getRequestOrderDetail(billCode), new PaymentLicenseCallback(this, 4), new PaymentLicenseCallback(this, 5));
    }

}
