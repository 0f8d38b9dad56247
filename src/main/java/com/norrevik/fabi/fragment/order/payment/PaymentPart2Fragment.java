/*
 * Charges a Momo one-time token against the current order, with voucher reconciliation.
 * startBankTransfer looks up a scanned code for MOMO_SCANNER_V2 and otherwise defers to the
 * parent. handleResponse takes a MomoPayInfoResponse, fills customer data, matches its voucher
 * against the order's, and then asks the user, checks the voucher or calls requestMomoPayment.
 * requestMomoPayment builds device info and amounts and sends chargeOneTimeToken.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.bussiness.voucher.VoucherBusiness;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentRequest;
import com.norrevik.fabi.model.paymentmethold.PosDeviceInfo;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.SalePosUtil;
import com.norrevik.fabi.util.ToastUtil;

import app.config.SessionInfo;
import app.net.response.ChargeCheckResponse;
import app.net.response.MomoPayInfoResponse;
import app.report2.Shift;

import retrofit2.Call;

public class PaymentPart2Fragment extends ChosePaymentFragment {
    /**
     * The voucher amount and code are sent with the charge; both are cleared once
     * handleResponseError reports a failure with a voucher set.
     */
    protected double voucherAmount;
    protected String voucherCode;

    /**
     * Overwritten by every requestMomoPayment call that gets past its early returns.
     */
    private double paidAmount;

    public static BaseActivity getBaseActivity(PaymentPart2Fragment paymentPart2Fragment) {
        return paymentPart2Fragment.activity;
    }

    public static PaymentPart2Fragment createFragment(SaleCartManager saleCartManager, OrderChangeTracker2 orderChangeTracker,
                                                      String methodFilter, Sale order, MomoPaymentRequester paymentCallback) {

        PaymentPart2Fragment fragment = new PaymentPart2Fragment();

        fragment.paymentCallback = paymentCallback;

        fragment.order = order;
        fragment.orderBusiness = saleCartManager;
        fragment.orderChangeBusiness = orderChangeTracker;
        fragment.methodFilter = methodFilter;
        // Totals are recalculated once here, so later reads of the order start from current
        // amounts.
        fragment.order.recalculateAll();
        return fragment;
    }

    public static void handleResponse(PaymentPart2Fragment fragment, final MomoPayInfoResponse response) {
        // The in-progress flag and the progress dialog are cleared first, so every outcome,
        // including the error dialog, leaves the screen ready for another attempt.
        fragment.paymentInProgress = false;
        fragment.dismissProgress();
        if (response.getData() != null) {
            final PaymentRequest payRequest = response.getData();
            if (payRequest != null) {
                // Customer phone, id and name from the payment info are copied only when the order
                // has no store customer; the phone number fills both phone and id.
                if (fragment.order.getStoreCustomer() == null) {
                    fragment.order.getExtraData().setCustomerPhoneAndId(payRequest.getPhoneNumber());
                    fragment.order.getExtraData().setCustomerId(payRequest.getPhoneNumber());
                    fragment.order.getExtraData().setCustomerName(payRequest.getUserName());
                    AnalyticsLogger.logMomoMember(payRequest.getPhoneNumber());
                }

                final String voucherCodeFromMomo = payRequest.getFirstVoucherCode();
                final String currentDiscountVoucherCode = fragment.order.getVoucherCode();
                // When the order already has a voucher and the payment info brings a different
                // non-empty one, the sale is refreshed from the order. If the refresh reports a
                // change, the payment callback is reset.
                if (fragment.order.hasVoucherCode() && !TextUtils.isEmpty(voucherCodeFromMomo) && !voucherCodeFromMomo.equals(currentDiscountVoucherCode)) {
                    boolean flag = SalePosUtil.updateSaleFromOrder(fragment.orderBusiness, fragment.orderChangeBusiness);
                    if (flag) {
                        fragment.paymentCallback.reset();
                    }
                }

                // With a voucher on the order, a different non-empty voucher from the payment info
                // is put to the user through VoucherRedeemedDialog; otherwise the charge is sent
                // straight away.
                if (fragment.order.hasVoucherCode()) {
                    String voucherNameMomo = payRequest.getFirstVoucherCode();
                    if (!fragment.order.getVoucherCode().equals(voucherNameMomo)
                            && !TextUtils.isEmpty(voucherNameMomo)) {
                        final VoucherRedeemedDialog voucherRedeemedDialog =
                                new VoucherRedeemedDialog(fragment, fragment.activity, payRequest);
                        voucherRedeemedDialog.setOkText(R.string.btn_next);
                        voucherRedeemedDialog.show();
                    } else {
                        fragment.requestMomoPayment(payRequest.getToken(), payRequest.getCustomerId());
                    }
                } else {
                    // Without a voucher on the order, a new non-empty voucher is checked with the
                    // confirm step skipped, and its result goes to VoucherApplyCallback; otherwise
                    // the charge is sent straight away.
                    if (!TextUtils.isEmpty(voucherCodeFromMomo) && !voucherCodeFromMomo.equals(currentDiscountVoucherCode)) {
                        String voucherName = payRequest.getFirstVoucherCode();
                        VoucherBusiness voucherBusiness = new VoucherBusiness(fragment.activity, fragment.order,
                                new VoucherApplyCallback(fragment, voucherName, payRequest));
                        AnalyticsLogger.logVoucher("try", "momo", voucherName);
                        voucherBusiness.skipConfirm();
                        voucherBusiness.checkVoucher(voucherName);
                    } else {
                        fragment.requestMomoPayment(payRequest.getToken(), payRequest.getCustomerId());
                    }
                }
            }
        } else {
            fragment.showMessageDialog(response.getError().getMessage());
        }
    }

    public final void requestMomoPayment(final String token, final String customerId) {
        // Read before the guards; it is used for amountDebt and is sent as the remaining amount.
        final double remainingAmount = AutoCheckPaymentBusiness.getRemainingAmount(order);

        // An empty token, a locked payment or a request already in progress ends here, with no
        // progress dialog and no state change.
        if (TextUtils.isEmpty(token) || paymentLocked || paymentInProgress) return;

        final String note = remarkInput.getText().toString();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        final String storeBusinessId = sessionInfo.getCompanyUid();
        final String storeId = sessionInfo.getStoreUid();

        final PaymentMethod paymentMethod = paymentAdapter.selectedMethod;

        if (paymentMethod == null) {
            return;
        }

        Shift currentShift = App.getInstance().getShiftManager().getShift();
        String shiftId = currentShift != null ? currentShift.getShiftId() : "";
        String userName = currentShift != null ? currentShift.getUserName() : "";

        //Tao PosDeviceInfo va luu vao Sale
        PosDeviceInfo posDeviceInfo = new PosDeviceInfo();
        posDeviceInfo.setCashierName(userName);
        posDeviceInfo.setShiftId(shiftId);
        posDeviceInfo.setDeviceType(PosDeviceInfo.DEVICE_TYPE_DEFAULT);
        order.fillSkus(posDeviceInfo);

        //Convert PosDeviceInfo to JSON
        String posInfoJson = App.getInstance().getGson().toJson(posDeviceInfo);

        showProgress(activity);
        paymentInProgress = true;

        String transactionId = order.getTranId();
        // MOMO_SCANNER_V2 uses its own transaction id from getOrCreateTransactionId instead of the
        // order's.
        if ("MOMO_SCANNER_V2".equals(paymentMethod.getPaymentMethodId())) {
            transactionId = getOrCreateTransactionId(paymentMethod);
        }

        // Totals are accumulated first, so the discount and net amounts read below reflect the
        // current order.
        SaleCalculator.accumulateTotals(order);
        final double disDetail = order.getAmountDiscountDetail();
        final double disAmountTotal = order.getAmountDiscountTotal();
        final double otherDis = order.getDiscountExtraAmount();
        // Example: net 100, extra discount 5, total discount 10, detail discount 2 and voucher 20
        // give 100 + 17 - 20 = 97.
        paidAmount = order.getNetAmount() + (otherDis + (disAmountTotal + disDetail)) - voucherAmount;//total_amount

        double cashReceived = order.getAmountOrigin();
        double voucherAmount = this.voucherAmount;
        double totalAmount = paidAmount;
        // Example: order total 120, cash 150, paidAmount 97 and voucher 20 give 120 - (150 - 97 -
        // 20) = 87; a negative result is clamped to 0.
        double changeAmount = order.getTotalAmount() - (cashReceived - totalAmount - voucherAmount);
        if (changeAmount < 0) {
            changeAmount = 0;
        }

        // Example: an order total of 120 with 30 remaining gives 90.
        double amountDebt = order.getTotalAmount() - remainingAmount;
        PosFoodbookApi posLocalApi = PosHelper.foodbookApi();
        // Any earlier request held in checkCall is cancelled and replaced, so only the newest
        // charge is tracked.
        if (checkCall != null) {
            checkCall.cancel();
            checkCall = null;
        }
        checkCall = new ApiRequest();
        Call<ChargeCheckResponse> call = posLocalApi.chargeOneTimeToken(storeId,
                storeBusinessId, storeId, transactionId, paymentMethod.getPaymentMethodId(), CurrencyFormat.currentCurrencyCode(),
                cashReceived, voucherAmount, totalAmount, changeAmount,
                amountDebt, remainingAmount, token,
                customerId, note, voucherCode, posInfoJson);

        // PaymentPart2Callback instances with modes 1 and 2 handle the result; paymentInProgress
        // was set above and is not cleared in this method.
        checkCall.enqueue2(call, new PaymentPart2Callback(this, 1), new PaymentPart2Callback(this, 2));
    }

    @Override
    public final void handleResponseError(ChargeCheckResponse response) {
        // Without a voucher code, the parent's handling is used unchanged.
        if (TextUtils.isEmpty(voucherCode)) {
            super.handleResponseError(response);
        } else {
            //Thong bao thanh toan that bai cho khach ve Voucher.
            String errorText = response.getError() == null ? App.getInstance().getStringRes(R.string.error_network) : response.getError().getMessage();
            ToastUtil.showToastText(errorText);
            String messageTemplate = App.getInstance().getStringRes(R.string.voucher_sucss_payment_fail);
            // The amount is joined as a plain double, so 20000 appears as "20000.0" followed by
            // the currency code.
            String messageResult = messageTemplate
                    .replace("#code", voucherCode)
                    .replace("#amount", voucherAmount + " " + CurrencyFormat.currentCurrencyCode())
                    .replace("#error", errorText);
            // The voucher code and amount are cleared after the message is built and before it is
            // shown, so the next charge is sent without them.
            voucherCode = "";
            voucherAmount = 0;
            showMessageDialog(messageResult);
        }
    }

    @Override
    public final void startBankTransfer() {
        PaymentMethod selectedMethod = paymentAdapter.selectedMethod;

        if (selectedMethod == null) {
            return;
        }

        // Only MOMO_SCANNER_V2 is handled here; every other method uses the parent flow.
        if (!"MOMO_SCANNER_V2".equals(selectedMethod.getPaymentMethodId())) {
            super.startBankTransfer();
            return;
        }
        String code = referenceInput.getText().toString();
        // An empty reference code, a locked payment or a request in progress stops the lookup
        // before any request is made or progress is shown.
        if (TextUtils.isEmpty(code) || paymentLocked || paymentInProgress) return;
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String storeBusinessId = sessionInfo.getCompanyUid();
        String storeId = sessionInfo.getStoreUid();

        // Cancels any request held in checkCall before the lookup starts.
        if (checkCall != null) {
            checkCall.cancel();
        }
        showProgress(activity);
        paymentInProgress = true;
        String transactionId = order.getTranId();

        PosFoodbookApi localServerApi = PosHelper.foodbookApi();
        Call<MomoPayInfoResponse> call = localServerApi.getPaymentCodeInfo(
                storeId, storeBusinessId, storeId,
                transactionId, selectedMethod.getPaymentMethodId(), code);

        // This lookup request is held in a local variable, not in checkCall.
        ApiRequest request = new ApiRequest();
        // PaymentPart2Callback instances with modes 3 and 0 handle this lookup's outcome.
        request.enqueue2(call, new PaymentPart2Callback(this, 3), new PaymentPart2Callback(this, 0));
    }
}
