/*
 * Lists the print records for one chosen day, opens a detail dialog for a tapped record and can
 * search by keyword. onViewCreated binds an ArrayAdapter to logLines and calls reloadLogs, which
 * turns the selected day into a millisecond range and posts a DateRangeLoadTask to the main
 * looper. Picking a date goes through onDateSet, and the search key posts a KeywordLoadTask or
 * falls back to reloadLogs. setLogs keeps the fetched records in logs and builds one summary
 * string per record in logLines, so the two lists stay index-aligned for item clicks.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import app.config.PosSettings;
import com.norrevik.fabi.dialog.PrintLogDetailDialog;
import com.norrevik.fabi.dialog.fragment.FragmentItemClickListener;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.print.MissedItemsReport;
import com.norrevik.fabi.model.print.PrintLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import text.TextJoiner;
import com.norrevik.fabi.util.PosHelper;

/**
 * Print Order Log Fragment - Shows list of order prints with details
 * Features: Date selection, keyword search, detailed order info
 */
public class PrintOrderLogFragment extends BaseFragment {

    private static final String TAG = "PrintOrderLogFragment";

    private ListView    logList;
    private TextView    emptyText;
    private TextView    dateText;
    private EditText    searchEdit;

    /**
     * logs and logLines are filled together in setLogs with one entry each per record, so a row
     * position in the list view is also an index into logs.
     */
    private final ArrayList<PrintLog> logs        = new ArrayList<>();
    private final ArrayList<String>   logLines    = new ArrayList<>();
    private ArrayAdapter<String>      adapter;

    /**
     * Holds the selected day. Only its date part matters, since reloadLogs zeroes the time fields
     * on a copy.
     */
    private Calendar            calendar    = Calendar.getInstance();
    private final SimpleDateFormat dateFormat  = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    private final SimpleDateFormat timeFormat  = new SimpleDateFormat("HH:mm", Locale.getDefault());

    @Override
    public int getLayoutId() {
        return R.layout.fragment_print_order_log;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        logList   = root.findViewById(R.id.lv_print_logs);
        emptyText = root.findViewById(R.id.tv_log_empty);
        dateText  = root.findViewById(R.id.tv_log_date);
        searchEdit = root.findViewById(R.id.et_log_search);

        // Setup header
        TextView headerText = root.findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(R.string.print_log_title);
        }

        // Setup back button
        View backBtn = root.findViewById(R.id.btn_icon1);
        if (backBtn != null) {
            PosSettings posSettings = PosHelper.settings();
            // The back button is visible on POS mini, or on device type two with the phone UI
            // enabled, and hidden otherwise.
            if (posSettings.isPosMini() || (posSettings.isDeviceTypeTwo() && posSettings.isEnableUiPhone())) {
                backBtn.setVisibility(View.VISIBLE);
                backBtn.setOnClickListener(new PrintOrderLogClickListener(this, 1));
            } else {
                backBtn.setVisibility(View.GONE);
            }
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        adapter = new ArrayAdapter<>(requireContext(), R.layout.item_print_log, logLines);
        logList.setAdapter(adapter);

        // Set initial date
        dateText.setText(dateFormat.format(calendar.getTime()));
        dateText.setOnClickListener(new PrintOrderLogClickListener(this, 0));

        // Setup search
        searchEdit.setOnEditorActionListener(new EditorActionListener(this, 1));

        logList.setOnItemClickListener(new FragmentItemClickListener(this, 1));

        // Load current date logs
        reloadLogs();
    }

    public static void goBack(PrintOrderLogFragment fragment) {
        fragment.activity.onBackPressed();
    }

    public static void showDatePicker(PrintOrderLogFragment fragment) {
        // The dialog opens on the currently selected day, with the zero-based month as Calendar
        // stores it.
        DatePickerDialog picker = new DatePickerDialog(
                fragment.requireContext(),
                new LogDateSetListener(fragment, 0),
                fragment.calendar.get(Calendar.YEAR),
                fragment.calendar.get(Calendar.MONTH),
                fragment.calendar.get(Calendar.DAY_OF_MONTH)
        );
        picker.show();
    }

    public static void onDateSet(PrintOrderLogFragment fragment, int year, int month, int day) {
        // DatePickerDialog reports a zero-based month, which matches Calendar.set, so no
        // adjustment is needed. Only the year, month and day change; the time of day stays.
        fragment.calendar.set(year, month, day);
        fragment.dateText.setText(fragment.dateFormat.format(fragment.calendar.getTime()));
        fragment.reloadLogs();
    }

    public static boolean onSearchKey(PrintOrderLogFragment fragment, KeyEvent event) {
        // Editor actions from the soft keyboard come with a null event and pass. For hardware key
        // events only ACTION_DOWN proceeds, so the key-up of the same press does not run a second
        // search. Returning true consumes the action.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) return false;
        String keyword = PosHelper.text(fragment.searchEdit);
        // An empty keyword means the search was cleared, so the list goes back to the logs of the
        // selected day.
        if (!TextUtils.isEmpty(keyword)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new KeywordLoadTask(fragment, keyword));
        } else {
            fragment.reloadLogs();
        }
        return true;
    }

    public static void showOrderDetail(PrintOrderLogFragment fragment, int position) {
        // Only the upper bound is checked, because the position comes from the list view. This
        // relies on logs and logLines being index-aligned.
        if (position < fragment.logs.size()) {
            PrintLog log = (PrintLog) fragment.logs.get(position);
            // Any exception while building or showing the dialog is swallowed, so a failed tap
            // leaves the screen unchanged.
            try {
                new PrintLogDetailDialog(fragment.requireContext(), log).show();
            } catch (Exception e) {
            }
        }
    }

    public final void reloadLogs() {
        // Calculate date range
        Calendar from = (Calendar) calendar.clone();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);

        Calendar to = (Calendar) from.clone();
        // Adding one calendar day rather than 86,400,000 ms keeps "to" at local midnight across a
        // daylight-saving change, where the span is then 23 or 25 hours.
        to.add(Calendar.DAY_OF_MONTH, 1);

        long fromMs = from.getTimeInMillis();
        long toMs = to.getTimeInMillis();

        Handler handler = new Handler(Looper.getMainLooper());
        // Posted to the main looper, so the load runs after the current click or lifecycle
        // callback returns, not inside it.
        handler.post(new DateRangeLoadTask(this, fromMs, toMs));
    }

    public static void setLogs(PrintOrderLogFragment fragment, ArrayList<PrintLog> fetched) {
        fragment.logs.clear();
        fragment.logLines.clear();
        // fetched must not be null. It is copied into logs, and the loop below adds exactly one
        // line per record.
        fragment.logs.addAll(fetched);

        for (int i = 0; i < fetched.size(); i++) {
            PrintLog log = (PrintLog) fetched.get(i);

            // Parse and summary
            int missCount = 0;
            // The record's log data is read as JSON. A parse failure, a null result or a missing
            // missed-items list all leave missCount at 0, so such a record shows as OK.
            try {
                MissedItemsReport data = (MissedItemsReport) App.getInstance().getGson().fromJson(log.getLogData(), MissedItemsReport.class);
                if (data != null && data.getItemsMissed() != null) {
                    missCount = data.getItemsMissed().size();
                }
            } catch (Exception ignored) {
            }

            String status = missCount > 0 ? TextJoiner.concat("⚠ ", missCount, " miss") : "✓ OK";

            // Format: "#orderNo [tranNo] ...tranIdTail  HH:mm  status"
            String time = fragment.timeFormat.format(new Date(log.getTimestamp()));
            String orderNo = log.getOrderNo();
            
            String tranNoStr = "";
            if (log.getTranNo() != null && !log.getTranNo().isEmpty()) {
                tranNoStr = " [" + log.getTranNo() + "]";
            }
            
            String tranIdShort = "";
            if (log.getTranId() != null && log.getTranId().length() >= 5) {
                // Keeps the last five characters, so a tranId of "abcdef123" gives " ...ef123".
                // Ids shorter than five characters are left out entirely.
                tranIdShort = " ..." + log.getTranId().substring(log.getTranId().length() - 5);
            }
            
            // Example: orderNo "A12", tranNo "7", tranId "abcdef123", time 14:05 and no misses
            // give "#A12 [7] ...ef123  14:05  ✓ OK".
            String line = "#" + orderNo + tranNoStr + tranIdShort + "  " + time + "  " + status;

            fragment.logLines.add(line);
        }

        fragment.adapter.notifyDataSetChanged();
        // The empty message and the list are toggled opposite each other, so exactly one of them
        // is visible.
        fragment.emptyText.setVisibility(fragment.logs.isEmpty() ? View.VISIBLE : View.GONE);
        fragment.logList.setVisibility(fragment.logs.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
