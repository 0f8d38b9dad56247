/*
 * Shows one shift's report on a phone screen and lets the user print it. When the view is created
 * it asks the POS API for the shift detail report. On success it builds one HTML page from the
 * header plus renderer sections, loads it into the WebView and arms the print button. The Shift
 * must be supplied through newInstance before the view is created. Printing, from the button or
 * from onHistoryClick, first checks the reprint permission and then pending sync logs before it
 * queues a print job.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.printer.baserendeer.ReceiptHtmlRenderer;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.ToastUtil;

import app.config.SessionInfo;
import app.config2.PrintAction;
import app.net.response.ShiftReportResponse;
import app.report2.Shift;
import app.report2.ShiftReport;

public class ShiftReportFragmentPhone extends BaseFragment {

    protected static final String TAG = ShiftReportFragmentPhone.class.getName();

    /**
     * Set only by newInstance and not written to any Bundle, so an instance created any other way
     * reaches onViewCreated with null and finishes the activity.
     */
    private Shift shift;

    public static ShiftReportFragmentPhone newInstance(Shift shift) {

        ShiftReportFragmentPhone shifReportFragment = new ShiftReportFragmentPhone();
        shifReportFragment.shift = shift;

        return shifReportFragment;
    }

    private View rootView;
    private TextView headerText, settingMore;
    private ImageView btnIcon1;

    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shift_report_phone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeping the instance across configuration changes also keeps the shift field, which is
        // not restored from saved state.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shift_report_phone, null);

        headerText = rootView.findViewById(R.id.header_text);
        btnIcon1 = rootView.findViewById(R.id.btn_icon1);
        settingMore = rootView.findViewById(R.id.setting_more);
        webView = rootView.findViewById(R.id.content);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without a shift there is nothing to request, so the hosting activity is closed instead
        // of showing an empty report.
        if (shift == null) {
            activity.finish();
        } else {

            headerText.setText(getResources().getString(R.string.shift_report));

            headerText.setTextSize(20);

            headerText.setAllCaps(true);

            PosHelper.setText(settingMore, R.string.print);
            btnIcon1.setOnClickListener(v -> activity.onBackPressFinishHidenKey(v));

            // Here pending sync logs only produce a warning and the report still loads; in the
            // print paths the same check blocks printing.
            if (DataLogDataSource.getInstance().hasPendingSyncLogs()) {
                ToastUtil.showToastResId(R.string.valid_syn);
            }

            // Closed by whichever of onReportLoaded or onReportFailed the request calls back.
            showProgress(activity);
            PosApiService posApi = App.getInstance().createPosApi();

            ApiRequest request = new ApiRequest();

            SessionInfo pos = App.getInstance().getPosConfig();
            // Any value other than 2 is sent unchanged, so 0 stays 0 and 1 stays 1.
            int mode = App.getInstance().getPosData().getExtraData().getReportItemComboSplit();
            // mode 2 is requested as mode 1
            if (mode == 2) {
                mode = 1;
            }

            // The company, brand and store uids from the session and this shift's id select the
            // report. enqueue2 hands a response to onReportLoaded or an ApiException to
            // onReportFailed.
            request.enqueue2(posApi.getShiftDetailReport(pos.getCompanyUid(),
                    pos.getBrandUid(), pos.getStoreUid(), shift.getShiftId(), mode),
                    this::onReportLoaded, this::onReportFailed);
        }

    }

    /**
     * Builds the page from the response data when present, otherwise treats the reply as a network
     * error and leaves the screen. The print listener is attached only here, so the print button
     * gets no handler from this class until a report with data has loaded.
     */
    void onReportLoaded(ShiftReportResponse response) {
        dismissProgress();
        if (response.getData() != null)  {
            ShiftReport shiftReport = response.getData();
            // Scripts are turned off before loading because the page is static markup built from
            // report values.
            webView.getSettings().setJavaScriptEnabled(false);
            // Sections are concatenated in display order. After the page is built, every
            // "#posname" in it is replaced by the HTML-encoded POS name; "A&B" becomes "A&amp;B".
            // A null name is rendered as the text "null" by String.valueOf.
            webView.loadDataWithBaseURL("", ("\n" +
                    "<!DOCTYPE html>\n" +
                    "<html lang=\"en\">\n" +
                    "<head>\n" +
                    "  <meta charset=\"UTF-8\">\n" +
                    "  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                    "  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n" +
                    "</head>\n" +
                    "<body>\n" +
                    "  <div style=\"width: 100%;\" >\n" +
                    " <div style=\"text-align: center; text-transform: uppercase; font-weight: bold; font-size: 35px;\">" + App.getInstance().getStringRes(R.string.bc_chot_ca) +":</div>\n" +
                    "      <div style=\"text-align: center;font-weight: bold; font-size: 25px; \">#posname</div>\n"
                        + ReceiptHtmlRenderer.shiftHeaderHtml(shiftReport)
                        + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n" +
                        "       <div  style=\"min-width: 180px; font-weight: bold;\">" + App.getInstance().getStringRes(R.string.so_du_dau) + ":</div>" +
                        "      <div >" + CurrencyFormat.formatPlainAmount(shiftReport.getFirstBalance()) + "</div>\n" +
                        "    </div>"
                        + ReceiptHtmlRenderer.revenueGrossRowHtml(shiftReport)
                        + ReceiptHtmlRenderer.totalDiscountRowHtml(shiftReport)
                        + ReceiptHtmlRenderer.discountPaymentRowHtml(shiftReport)
                        + ReceiptHtmlRenderer.serviceChargeRowHtml(shiftReport)
                        + ReceiptHtmlRenderer.vatRowHtml(shiftReport)
                        + ReceiptHtmlRenderer.voucherTotalRowHtml(shiftReport)
                        + ReceiptHtmlRenderer.commissionRowHtml(shiftReport)
                        + ReceiptHtmlRenderer.deductTaxRowHtml(shiftReport)
                        + ReceiptHtmlRenderer.shipFeeRowHtml(shiftReport)
                        + ReceiptHtmlRenderer.revenueNetRowHtml(shiftReport)
                        + ReceiptHtmlRenderer.billNumberRowHtml(shiftReport)
                        + ReceiptHtmlRenderer.totalCustomerRowHtml(shiftReport)
                        + ReceiptHtmlRenderer.invoiceAverageRowHtml(shiftReport)
                        + ReceiptHtmlRenderer.paymentMethodsHtml(shiftReport)
                        + ReceiptHtmlRenderer.cashDrawerHtml(shiftReport)
                        + ReceiptHtmlRenderer.categoriesReportHtml(shiftReport)
                        + ReceiptHtmlRenderer.shiftItemsReportHtml(shiftReport)
                        + ReceiptHtmlRenderer.comboSectionHtml(shiftReport)
                        + ReceiptHtmlRenderer.comboDetailHtml(shiftReport)
                        + ReceiptHtmlRenderer.orderSourcesHtml(shiftReport)
                        + ReceiptHtmlRenderer.promotionsHtml(shiftReport)
                        + ReceiptHtmlRenderer.invoicesHtml(shiftReport)
                        + ReceiptHtmlRenderer.cashCountHtml(shiftReport)
                        + ReceiptHtmlRenderer.unpaidItemsHtml(shiftReport)
                    + "    <div style=\"text-align: center; padding-bottom: 20px; padding-top:30px; font-size: 25px;  \">Powered by vendor.example </div>"
                    +"  </div>\n" +
                    "</body>\n" +
                    "</html>").replace("#posname", TextUtils.htmlEncode(String.valueOf(App.getInstance().getPosData().getStoreName()))), "text/html", "UTF-8", "");


            // The lambda captures this response's shiftReport, so each print sends the report that
            // is on screen. A later load would replace the listener with one bound to the newer
            // report.
            settingMore.setOnClickListener(v-> {

                // Permission is checked before pending sync logs, so a user without permission
                // sees only the permission message.
                if (PosHelper.hasPermission("SHIFT.REPRINT")) {
                    if (DataLogDataSource.getInstance().hasPendingSyncLogs()) {
                        ToastUtil.showToastResId(R.string.valid_syn);
                    } else {
                        showProgress(activity);

                        // The print job does not report back here, so the progress is cleared
                        // after a fixed three seconds whether or not printing has finished.
                        handler.postDelayed(this::dismissProgress, 3000);
                        // The action string names the print type. The job reads the report from
                        // the action through setShift rather than from this fragment.
                        PrintAction action = new PrintAction("PRINT_SHIFT_REPORT");
                        action.setShift(shiftReport);
                        SynService.startPrintJob(activity, action);
                    }
                } else {
                    PosHelper.toast(R.string.mess_permission);
                }
            });
            dismissProgress();
        } else {
            // A reply without data means there is no report to show, so it is handled like a
            // failed request and the screen is left.
            ToastUtil.showToastResId(R.string.error_network);
            activity.onBackPressFinishHidenKey(rootView);
        }
    }

    /**
     * The toast shows the exception's own message text, then the screen is closed, because there
     * is no report to display.
     */
    void onReportFailed(ApiException e) {
        dismissProgress();
        ToastUtil.showToastText(e.getMessage());
        activity.onBackPressFinishHidenKey(rootView);
    }

    /**
     * Static entry point that goes back through the fragment's activity, using the given view for
     * the activity's back handling.
     */
    public static void onBackClick(ShiftReportFragmentPhone fragment, View v) {
        fragment.activity.onBackPressFinishHidenKey(v);
    }

    /**
     * Reprints the given report, as the print button does once the report is loaded.
     */
    public static void onHistoryClick(ShiftReportFragmentPhone fragment, ShiftReport shiftReport) {
        // The checks run in the same order as the print button's: permission first, then pending
        // sync logs. The report printed is the argument, not the one loaded into the WebView, so
        // it works for any ShiftReport the caller holds.
        if (!PosHelper.hasPermission("SHIFT.REPRINT")) {
            PosHelper.toast(R.string.mess_permission);
        } else if (DataLogDataSource.getInstance().hasPendingSyncLogs()) {
            ToastUtil.showToastResId(R.string.valid_syn);
        } else {
            // Uses the fragment's activity and handler, so the fragment must be attached when this
            // is called.
            fragment.showProgress(fragment.activity);
            // As with the print button, the progress is cleared after three seconds, not when the
            // print job ends.
            fragment.handler.postDelayed(fragment::dismissProgress, 3000);
            PrintAction action = new PrintAction("PRINT_SHIFT_REPORT");
            action.setShift(shiftReport);
            SynService.startPrintJob(fragment.activity, action);
        }
    }
}
