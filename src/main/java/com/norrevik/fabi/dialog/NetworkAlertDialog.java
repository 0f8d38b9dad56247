/*
 * Shows a network-failure popup whose check button runs diagnostics on a background daemon thread
 * and then lists each step's outcome. startCheck sets the checking flag, disables the button and
 * shows progress before starting the thread. runCheck produces a report, or a report holding only
 * a conclusion when diagnostics throw, and posts showResult back to the UI thread through the
 * result view. showResult clears the flag and, only while the dialog is still showing, restores
 * the button and renders the styled steps followed by a bold conclusion.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.network.NetworkDiagnostics;

/**
 * Popup cảnh báo lỗi kết nối mạng, có nút kiểm tra chạy chẩn đoán mạng trên luồng nền
 * rồi hiển thị kết quả từng bước.
 */
public class NetworkAlertDialog extends AppDialog {
    public static final int DEFAULT_FLAG = 0;

    private final LinearLayout okButton;
    private final TextView checkText;
    private final ProgressBar progressBar;
    private final TextView resultText;
    /**
     * Set in startCheck and cleared in showResult, so only one diagnostic run is in flight per
     * dialog.
     */
    private boolean checking;

    public NetworkAlertDialog(Context context, boolean noNetwork) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_network_alert);

        TextView reason = findViewById(R.id.lbl_net_reason);
        TextView lanNote = findViewById(R.id.lbl_net_lan_note);
        resultText = findViewById(R.id.lbl_net_result);
        okButton = findViewById(R.id.btn_ok);
        checkText = findViewById(R.id.txt_check);
        progressBar = findViewById(R.id.progress_check);

        // noNetwork selects the no-network reason; false selects the no-internet reason.
        reason.setText(noNetwork
            ? R.string.net_alert_reason_no_network
            : R.string.net_alert_reason_no_internet);

        // Hiện ghi chú mạng LAN khi cấu hình cửa hàng bật hoặc có máy chủ LAN.
        boolean showLan;
        // Any exception while reading the config or the local server address hides the note
        // instead of stopping the dialog from opening.
        try {
            showLan = App.getInstance().getPosConfig().getStoreConfig().isServiceChargeOptional()
                || NetworkDiagnostics.getLocalServerIp() != null;
        } catch (Exception e) {
            showLan = false;
        }
        lanNote.setVisibility(showLan ? View.VISIBLE : View.GONE);

        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        okButton.setOnClickListener(v -> startCheck(this));

        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(false);
    }

    public static void startCheck(NetworkAlertDialog dialog) {
        // Taps that arrive while a check is running return here without starting another thread.
        if (dialog.checking) return;
        dialog.checking = true;
        dialog.okButton.setEnabled(false);
        dialog.progressBar.setVisibility(View.VISIBLE);
        dialog.checkText.setText(R.string.net_diag_checking);
        AnalyticsLogger.logReasonEvent("POS_NETWORK_ALERT", "check");

        App app = App.getInstance();
        // The thread gets the application object as its Context, not the dialog's own context.
        Thread t = new Thread(() -> runCheck(dialog, app), "net-diag");
        t.setDaemon(true);
        t.start();
    }

    public static void showResult(NetworkAlertDialog dialog, NetworkDiagnostics.DiagnosticReport report) {
        // The flag is cleared before the showing check, so a dialog dismissed mid-check can run a
        // new check if it is shown again.
        dialog.checking = false;
        if (!dialog.isShowing()) return;
        dialog.okButton.setEnabled(true);
        dialog.progressBar.setVisibility(View.GONE);
        dialog.checkText.setText(R.string.net_diag_check_again);

        dialog.resultText.setVisibility(View.VISIBLE);
        TextView resultText = dialog.resultText;
        int colorOk = ContextCompat.getColor(dialog.getContext(), R.color.bg_green2);
        int colorFail = ContextCompat.getColor(dialog.getContext(), R.color.red);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (NetworkDiagnostics.DiagnosticStep s : report.steps) {
            // Each step becomes a green tick or red cross, the step name, an optional duration and
            // an indented detail line. For example, a passing step that took 120 ms reads "✓ name
            // (120 ms)" with its detail on the next line.
            int start = sb.length();
            sb.append(s.ok ? "✓ " : "✗ ");
            sb.setSpan(new ForegroundColorSpan(s.ok ? colorOk : colorFail), start, sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(s.name);
            // A negative duration leaves out the "(… ms)" suffix.
            if (s.durationMs >= 0) sb.append(" (").append(String.valueOf(s.durationMs)).append(" ms)");
            sb.append("\n    ").append(s.detail).append("\n");
        }
        // The bold span starts before the blank line, so it covers that newline plus the
        // conclusion text.
        int conclusionStart = sb.length();
        sb.append("\n").append(report.conclusion);
        sb.setSpan(new StyleSpan(Typeface.BOLD), conclusionStart, sb.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        resultText.setText(sb);
    }

    /** Chạy chẩn đoán trên luồng nền rồi hiển thị kết quả trên luồng UI. */
    public static void runCheck(NetworkAlertDialog dialog, Context context) {
        NetworkDiagnostics.DiagnosticReport report;
        try {
            report = NetworkDiagnostics.runDiagnostics(context);
        } catch (Exception e) {
            // The fallback report's conclusion is the exception message, or an empty string when
            // the message is null.
            report = new NetworkDiagnostics.DiagnosticReport();
            report.conclusion = e.getMessage() == null ? "" : e.getMessage();
        }
        // The lambda needs an effectively final reference, and report is assigned in two branches.
        NetworkDiagnostics.DiagnosticReport result = report;
        dialog.resultText.post(() -> showResult(dialog, result));
    }
}
