/*
 * Handles date picks and network replies for the report overview screen; the action code chosen at
 * construction decides what each reply means. A date pick stores the range as text on the fragment
 * and then calls refreshAll. On success, action 1 sums the per-row sales into one SalesSummary and
 * sends it to printing, action 2 binds a shift report, and any other code dismisses progress and
 * shows a success toast. On error, code 3 reports a print failure, 5 clears the summary, and other
 * codes except 4 dismiss progress and toast the server message.
 */
package com.norrevik.fabi.fragment.report;

import app.net.response.ShiftReportResponse;
import app.net.response.StringResponse;
import app.model.response.SaleDetailResponse;
import app.report2.ShiftReport;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.DateRangeListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.ToastUtil;

import report.SalesSummary;

import java.util.ArrayList;
import java.util.Calendar;

public final class ReportOverViewCallback
        implements DateRangeListener, SuccessListener, ErrorListener {

    public final int action;
    public final ReportOverViewFragment fragment;

    public ReportOverViewCallback(ReportOverViewFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onRangeSelected(String date, Calendar fd, Calendar td) {
        // Both ends use the dash-with-seconds pattern, and onResponse parses fromText back with
        // parseDateTimeDashSeconds. Changing this format would break that parse.
        String startDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(fd.getTime());
        fragment.fromText = startDate;
        fragment.toText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(td.getTime());
        // The label string from the picker is stored as given. All three fields are set before
        // refreshAll is called.
        fragment.todayLabel = date;
        fragment.refreshAll();
    }

    @Override
    public void onError(ApiException e) {
        // Default covers codes 1, 2 and any unlisted code. Action 2 is one example: its success
        // binds a shift report, but its failure does not bind null. It dismisses progress and
        // toasts getErrorMessage instead.
        switch (action) {
            case 3:
                ReportOverViewFragment.onPrintFailed(fragment, e);
                break;
            case 4:
                // errors of this request are ignored
                break;
            case 5:
                fragment.bindSummary(null);
                break;
            default:
                fragment.dismissProgress();
                ToastUtil.showToastText(e.getErrorMessage());
                break;
        }
    }

    @Override
    public void onResponse(Object r) {
        switch (action) {
            case 1:
                SaleDetailResponse result = (SaleDetailResponse) r;
                SaleDetailResponse r3 = result;
                // Progress is dismissed before the null checks, so it closes even when the
                // response or its sales list is null and nothing is printed.
                fragment.dismissProgress();
                if (r3 != null) {
                    ArrayList list = r3.getSales();
                    ArrayList creditCardList = r3.getCreditCardDetails();
                    ArrayList list3 = r3.getOtherCardDetails();
                    // A null sales list means no summary is built or printed at all.
                    if (list != null) {
                        int totalSize = list.size();
                        int current = 0;
                        double totalQuantity = 0.0;
                        double totalSales = 0.0;
                        double totalVatAmount = 0.0;
                        double totalVoucherAmount = 0.0;
                        double totalVoucherCount = 0.0;
                        double totalDiscountAmount = 0.0;
                        double totalAmountDiscountPrice = 0.0;
                        double totalPeoCount = 0.0;
                        double totalCashSaleAmount = 0.0;
                        double totalCreditSaleAmount = 0.0;
                        double totalCreditSaleCount = 0.0;
                        double totalOtherSaleAmount = 0.0;
                        // Sums every row field by field. Each accumulator feeds the setter
                        // matching its getter. Rows with quantity 3 and 2 give 5,
                        // and an empty list prints all zeros.
                        while (current < totalSize) {
                            SalesSummary current2 = (SalesSummary) list.get(current);
                            current++;
                            totalQuantity += current2.getQuantity();
                            totalSales += current2.getTotalAmount();
                            totalVatAmount += current2.getVatAmount();
                            totalVoucherAmount += current2.getVoucherAmount();
                            totalVoucherCount += current2.getVoucherCount();
                            totalDiscountAmount += current2.getDiscountAmount();
                            totalAmountDiscountPrice += current2.getAmountDiscountPrice();
                            totalPeoCount += current2.getPeoCount();
                            totalCashSaleAmount += current2.getCashSaleAmount();
                            totalCreditSaleAmount += current2.getCreditCardSaleAmount();
                            totalCreditSaleCount += current2.getNumberOfCreditCardTransaction();
                            totalOtherSaleAmount += current2.getOtherSaleAmount();
                        }
                        // The printed period comes from the fragment's text fields, not from the
                        // response. fromText is parsed as a dash-with-seconds timestamp and
                        // converted to epoch millis, and toText goes through parseDateEndOfDay.
                        long from = DateUtils.parseDateTimeDashSeconds(fragment.fromText).getTime();
                        long to = DateUtils.parseDateEndOfDay(fragment.toText);
                        SalesSummary summary = new SalesSummary();
                        summary.setQuantity(totalQuantity);
                        summary.setTotalAmount(totalSales);
                        summary.setVatAmount(totalVatAmount);
                        summary.setVoucherAmount(totalVoucherAmount);
                        summary.setVoucherCount(totalVoucherCount);
                        summary.setDiscountAmount(totalDiscountAmount);
                        summary.setAmountDiscountPrice(totalAmountDiscountPrice);
                        summary.setPeoCount(totalPeoCount);
                        summary.setCashSaleAmount(totalCashSaleAmount);
                        summary.setCreditCardSaleAmount(totalCreditSaleAmount);
                        summary.setNumberOfCreditCardTransaction(totalCreditSaleCount);
                        summary.setOtherSaleAmount(totalOtherSaleAmount);
                        summary.setStartDate(from);
                        summary.setEndDate(to);
                        // The credit card details, other card details and deleted-sale data are
                        // copied from the response as received, not summed. The online flag is set
                        // before the summary goes to printAeonReport.
                        summary.setCreditCardDetail(creditCardList);
                        summary.setSaleDel(r3.getSaleDelete());
                        summary.setOtherCardDetail(list3);
                        summary.setOnline(true);
                        fragment.printAeonReport(summary);
                    }
                }
                break;
            case 2:
                ShiftReportResponse r2 = (ShiftReportResponse) r;
                ShiftReport data = r2.getData();
                fragment.bindSummary(data);
                break;
            default:
                // Only the arrival of a reply matters on this path. The toast text comes from the
                // app's success string resource, not from the response.
                StringResponse res = (StringResponse) r;
                fragment.dismissProgress();
                App context = App.getInstance();
                String message = context.getStringRes(R.string.success);
                ToastUtil.showToastText(message);
                break;
        }
    }

    /**
     * This constructor fixes action 4. Errors are then dropped, and a successful reply takes the
     * default path: progress is dismissed and the success toast is shown.
     */
    public ReportOverViewCallback(ReportOverViewFragment fragment, ShiftReport report) {
        this.action = 4;
        this.fragment = fragment;
    }

}
