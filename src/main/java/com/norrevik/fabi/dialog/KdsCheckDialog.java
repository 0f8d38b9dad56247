/*
 * Tests the link to a KDS device. Showing the dialog starts a check, the work runs on a background
 * daemon thread, and the result is shown as a coloured status and a detail text. The running flag
 * is set in startCheck and cleared in showResult, which keeps checks from overlapping. runTest
 * sends a PRINTER_TEST action through KdsCheckService and posts the result back to the UI thread.
 * showResult maps each status to text, and buildRouteText supplies the route line.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.config2.PrintAction;
import app.config2.PrinterDevice2;
import com.norrevik.fabi.R;
import com.norrevik.fabi.bussiness.kdscheck.KdsCheckResult;
import com.norrevik.fabi.bussiness.kdscheck.KdsCheckService;
import com.norrevik.fabi.util.NetworkUtil;
import androidx.core.content.ContextCompat;

public class KdsCheckDialog extends AppDialog {

    /**
     * May be null. The constructor then fills the header with blanks.
     */
    private final PrinterDevice2 printerDevice;
    private final TextView tvStatus;
    private final TextView tvDetail;
    private final LinearLayout btnTest;
    private final ProgressBar progressBar;
    private boolean running;

    public KdsCheckDialog(Context context, PrinterDevice2 printerDevice) {
        super(context, R.style.style_dialog2);
        this.printerDevice = printerDevice;
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_kds_check);
        TextView tvName = findViewById(R.id.lbl_kds_name);
        tvStatus = findViewById(R.id.lbl_kds_status);
        tvDetail = findViewById(R.id.lbl_kds_detail);
        btnTest = findViewById(R.id.btn_ok);
        progressBar = findViewById(R.id.progress_check);
        String str = null;
        String ipAddress = printerDevice == null ? null : printerDevice.getIpAddress();
        if (printerDevice != null) {
            str = printerDevice.getPrinterName();
        }
        String string = context.getString(R.string.kds_check_kds);
        if (str == null) {
            str = "";
        }
        if (ipAddress == null || ipAddress.isEmpty()) {
            ipAddress = "—";
        }
        // "#name" becomes the printer name, or "" if there is none. "#code" becomes the IP, or a
        // dash when the IP is null or empty.
        tvName.setText(string.replace("#name", str).replace("#code", ipAddress));
        // The cancel button uses index 0 and dismisses. btn_ok uses index 1 and runs a new check.
        findViewById(R.id.btn_cancel).setOnClickListener(new DialogButtonListener(this, 0));
        btnTest.setOnClickListener(new DialogButtonListener(this, 1));
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public final void show() {
        // super.show runs first, so isShowing is already true when the result comes back.
        super.show();
        startCheck();
    }

    public final void startCheck() {
        // A call while a check is in progress is ignored. The test button is also disabled until
        // showResult runs.
        if (running) {
            return;
        }
        running = true;
        btnTest.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        tvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.black_title));
        tvStatus.setText(R.string.kds_check_checking);
        tvDetail.setVisibility(View.GONE);
        // A daemon thread does not keep the process alive, and the network work stays off the main
        // thread.
        Thread thread = new Thread(new DialogTaskRunnable(this, 7), "kds-check");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Gets the result from KdsCheckService.performCheck and then reads the local IP addresses. If
     * reading them throws, the IP text stays empty.
     */
    public static void runTest(KdsCheckDialog kdsCheckDialog) {
        PrinterDevice2 printerDevice = kdsCheckDialog.printerDevice;
        PrintAction action = new PrintAction("PRINTER_TEST");
        action.setPrinter(printerDevice);
        KdsCheckResult kdsCheckResult = KdsCheckService.performCheck(printerDevice, action);
        String str = "";
        try {
            str = NetworkUtil.getLocalIpAddresses();
        } catch (Exception unused) {
        }
        // View.post queues the result on the UI thread, where the views may be changed.
        kdsCheckDialog.tvStatus.post(new DeferredAction(kdsCheckDialog, kdsCheckResult, str, 1));
    }

    public static void showResult(KdsCheckDialog kdsCheckDialog, KdsCheckResult result, String str) {
        // running is cleared before the isShowing check, so a dismissed dialog can still start a
        // new check later.
        kdsCheckDialog.running = false;
        if (!kdsCheckDialog.isShowing()) {
            return;
        }
        kdsCheckDialog.btnTest.setEnabled(true);
        kdsCheckDialog.progressBar.setVisibility(View.GONE);
        boolean okLog = result.isSuccess();
        TextView statusView = kdsCheckDialog.tvStatus;
        // Green for success, red for anything else.
        statusView.setTextColor(ContextCompat.getColor(kdsCheckDialog.getContext(), okLog ? R.color.bg_green2 : R.color.red));
        kdsCheckDialog.tvStatus.setText(okLog ? R.string.kds_check_ok : R.string.kds_check_fail);
        TextView detailView = kdsCheckDialog.tvDetail;
        Context context = kdsCheckDialog.getContext();
        StringBuilder sb = new StringBuilder();
        String status = result.status;
        // Null becomes "", because a switch on a null String throws. "" then falls to the default
        // branch.
        if (status == null) {
            status = "";
        }

        String text;
        switch (status) {
            case "not_server":
                text = context.getString(R.string.kds_check_not_server);
                break;
            case "not_connected":
                // "#ip" gets this device's addresses. If other servers were found, a second line
                // lists them; for example, ["a","b"] becomes "a, b".
                sb.append(context.getString(R.string.kds_check_not_connected).replace("#ip", str == null ? "" : str));
                if (!result.otherServers.isEmpty()) {
                    String others = context.getString(R.string.kds_check_others);
                    sb.append("\n").append(others.replace("#list", TextUtils.join(", ", result.otherServers)));
                }
                text = sb.toString();
                break;
            case "no_device":
                text = context.getString(R.string.kds_check_no_device);
                break;
            case "rejected":
                sb.append(context.getString(R.string.kds_check_rejected));
                text = sb.append("\n").append(buildRouteText(context, result)).toString();
                break;
            case "no_reply":
                String noReply = context.getString(R.string.kds_check_no_reply);
                // "#sec" is always filled with 8.
                sb.append(noReply.replace("#sec", String.valueOf(8L)));
                text = sb.append("\n").append(buildRouteText(context, result)).toString();
                break;
            case "http_error":
                String httpError = context.getString(R.string.kds_check_http_error);
                sb.append(httpError.replace("#code", String.valueOf(result.httpCode)));
                text = sb.append("\n").append(buildRouteText(context, result)).toString();
                break;
            // Success shows the route line followed by the see-ticket hint.
            case "ok":
                String routeText = buildRouteText(context, result);
                String seeTicket = context.getString(R.string.kds_check_see_ticket);
                text = routeText + "\n" + seeTicket;
                break;
            case "unreachable":
                String unreachable = context.getString(R.string.kds_check_unreachable);
                String errorDetail = result.errorDetail;
                if (errorDetail == null) {
                    errorDetail = "";
                }
                sb.append(unreachable.replace("#err", errorDetail));
                text = sb.append("\n").append(buildRouteText(context, result)).toString();
                break;
            // Any status not listed above, including "", uses the send-fail text with the error
            // detail.
            default:
                String sendFail = context.getString(R.string.kds_check_send_fail);
                String errorDetail2 = result.errorDetail;
                if (errorDetail2 == null) {
                    errorDetail2 = "";
                }
                sb.append(sendFail.replace("#err", errorDetail2));
                text = sb.append("\n").append(buildRouteText(context, result)).toString();
                break;
        }
        detailView.setText(text);
        kdsCheckDialog.tvDetail.setVisibility(View.VISIBLE);
    }

    /**
     * Fills "#channel" with the mode and "#ip" with the server address, using "" for nulls. "#ms"
     * gets the latency clamped at zero, so -1 shows as 0.
     */
    public static String buildRouteText(Context context, KdsCheckResult result) {
        String page = context.getString(R.string.kds_check_route);
        String mode = result.mode;
        if (mode == null) {
            mode = "";
        }
        String raw = page.replace("#channel", mode);
        String str = result.serverAddress;
        return raw.replace("#ip", str != null ? str : "").replace("#ms", String.valueOf(Math.max(result.latencyMs, 0L)));

    }
}
