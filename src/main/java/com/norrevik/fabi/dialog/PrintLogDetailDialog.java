/*
 * Shows one PrintLog in a dialog: its order number, optional bill code and transaction ID,
 * formatted time, which employee and device printed it, and the items that were not printed, each
 * with a reason. The constructor sets the layout and onCreate fills the views. The close button is
 * wired last, after the try block, so it works even when filling the fields throws.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.print.MissedItemsReport;
import com.norrevik.fabi.model.print.PrintLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PrintLogDetailDialog extends AppDialog {

    private static final String TAG = "p2";
    private final PrintLog printLog;

    public PrintLogDetailDialog(Context context, PrintLog printLog) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_print_order_log_detail);
        this.printLog = printLog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception in here stops the remaining fields from being filled and is then ignored;
        // fields already set stay as they are.
        try {
            // Header
            TextView tvHeader = findViewById(R.id.tv_dld_header);
            tvHeader.setText("#" + printLog.getOrderNo());

            // Transaction code
            TextView tvTranNo = findViewById(R.id.tv_dld_tran_no);
            // Optional rows are made visible only when their value is non-empty; otherwise the
            // layout's own visibility applies.
            if (!TextUtils.isEmpty(printLog.getTranNo())) {
                tvTranNo.setText(getContext().getString(R.string.print_log_bill_code) + ": " + printLog.getTranNo());
                tvTranNo.setVisibility(View.VISIBLE);
            }

            // Time
            TextView tvTime = findViewById(R.id.tv_dld_time);
            // Formats the timestamp day first with a 24-hour clock, reading it as epoch
            // milliseconds through Date.
            SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
            tvTime.setText(fmt.format(new Date(printLog.getTimestamp())));

            // Transaction ID
            TextView tvTranId = findViewById(R.id.tv_dld_tran_id);
            if (!TextUtils.isEmpty(printLog.getTranId())) {
                tvTranId.setText(getContext().getString(R.string.print_log_tran_id) + ": " + printLog.getTranId());
                tvTranId.setVisibility(View.VISIBLE);
            }

            // Origin (employee · device)
            TextView tvOrigin = findViewById(R.id.tv_dld_origin);
            // Joins the employee name and device code with a middle dot only when both are
            // present: employee E and device D1 give "E · D1", and a device alone gives just "D1".
            StringBuilder originSb = new StringBuilder();
            if (!TextUtils.isEmpty(printLog.getEmployeeName())) {
                originSb.append(printLog.getEmployeeName());
            }
            if (!TextUtils.isEmpty(printLog.getDeviceCode())) {
                if (originSb.length() > 0) originSb.append(" · ");
                originSb.append(printLog.getDeviceCode());
            }
            if (originSb.length() > 0) {
                tvOrigin.setText(originSb.toString());
                tvOrigin.setVisibility(View.VISIBLE);
            }

            // Missed items
            TextView tvMissedLabel = findViewById(R.id.tv_dld_missed_label);
            TextView tvMissed = findViewById(R.id.tv_dld_missed);
            // Parses the log data as JSON into a MissedItemsReport. If there is no report or its
            // missed list is empty, the print_log_empty text is shown and the label keeps its
            // layout visibility.
            MissedItemsReport report = App.getInstance().getGson()
                    .fromJson(printLog.getLogData(), MissedItemsReport.class);
            if (report != null && report.getItemsMissed() != null && !report.getItemsMissed().isEmpty()) {
                tvMissedLabel.setVisibility(View.VISIBLE);
                StringBuilder missedSb = new StringBuilder();
                for (int i = 0; i < report.getItemsMissed().size(); i++) {
                    MissedItemsReport.MissedItem item = report.getItemsMissed().get(i);
                    missedSb.append("• ").append(item.getItemName());
                    // The quantity is truncated to an int, so 2.5 shows as x2.
                    missedSb.append(" (x").append((int) item.getQuantity()).append(")");
                    missedSb.append(" — ");
                    String reason = item.getMissReason() != null ? item.getMissReason() : "";
                    // Three known reason codes map to localized strings. Any other code is shown
                    // as is, including the empty string used for a null reason.
                    switch (reason) {
                        case "NO_PRINTER":
                            missedSb.append(getContext().getString(R.string.print_log_reason_no_printer));
                            break;
                        case "CONFIG_EMPTY":
                            missedSb.append(getContext().getString(R.string.print_log_reason_config_empty));
                            break;
                        case "NOT_ASSIGNED":
                            missedSb.append(getContext().getString(R.string.print_log_reason_not_assigned));
                            break;
                        default:
                            missedSb.append(reason);
                    }
                    // A newline goes only between entries, so the text ends without a trailing
                    // blank line.
                    if (i < report.getItemsMissed().size() - 1) missedSb.append("\n");
                }
                tvMissed.setText(missedSb.toString());
            } else {
                tvMissed.setText(getContext().getString(R.string.print_log_empty));
            }
        } catch (Exception e) {

        }


        // Close
        findViewById(R.id.btn_dld_close).setOnClickListener(new DismissClickListener3(this));
    }

}
