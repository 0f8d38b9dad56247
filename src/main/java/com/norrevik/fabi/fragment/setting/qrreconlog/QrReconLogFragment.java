/*
 * Lists the QR recon logs created on one chosen day, with an all tab, an unbilled tab filled from
 * the paid-unbilled query, and a transaction-id search. A date change or tab change reloads both
 * queries from the database, updates the two tab counts, then filterList copies the matching rows
 * into the adapter. On the unbilled tab, with the store's auto-check setting on, sale states are
 * looked up on a background task and applied on the UI thread, moving state-1 logs to the top.
 * loadGeneration drops results from an older reload. Static helpers let listener objects drive the
 * fragment.
 */
package com.norrevik.fabi.fragment.setting.qrreconlog;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.QrReconLogAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.database.QrReconLogDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.printer.manage.LogDateSetListener;
import com.norrevik.fabi.fragment.setting.itemservicelog.DateMenuListener;
import com.norrevik.fabi.model.paymentmethold.PaymentRecord;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Daily QR recon log with a tab for all logs and a tab for unbilled logs.
 */
public class QrReconLogFragment extends BaseFragment {

    /**
     * Tab codes are kept in selectedTab and read from the initial_tab argument. Any value other
     * than TAB_UNBILLED loads all logs.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_UNBILLED = 1;
    private static final String INITIAL_TAB_KEY = "initial_tab";

    /**
     * The custom picker allows today plus the six days before it, a seven-day window.
     */
    private static final int MAX_DAYS_BACK = 6;
    private int selectedTab = TAB_ALL;
    /**
     * Counts reloads so that a sale-state lookup started by an earlier reload is not applied.
     */
    private int loadGeneration;
    /**
     * startMillis is local midnight of the selected day and endMillis is exactly 24 hours later.
     * Both bound every DAO range query.
     */
    private long startMillis;
    private long endMillis;
    /**
     * Holds the unfiltered rows of the current tab. filterList reads it, and applySaleStates
     * reorders it in place.
     */
    private final ArrayList<PaymentRecord> logs = new ArrayList<>();
    /**
     * Holds the selected date, which the custom date picker opens on.
     */
    private final Calendar calendar = Calendar.getInstance();
    private QrReconLogAdapter adapter;
    private TextView dateView;
    private TextView emptyView;
    private TextView unbilledGuide;
    private TextView tabAll;
    private TextView tabUnbilled;
    private TextView searchInput;
    private ImageView closeButton;
    private RecyclerView recyclerView;

    public static ImageView getCloseButton(QrReconLogFragment fragment) {
        return fragment.closeButton;
    }

    /**
     * Opens the detail dialog for a record, with a listener tied back to this fragment. Any
     * failure while building or showing it is swallowed.
     */
    public static void showDetail(QrReconLogFragment fragment, PaymentRecord record) {
        try {
            QrReconLogDetailDialog dialog = new QrReconLogDetailDialog(fragment.activity, record);
            dialog.setListener(new QrReconLogListener(fragment));
            dialog.show();
        } catch (Exception e) {
        }
    }

    public static void showDateMenu(QrReconLogFragment fragment, View anchor) {
        try {
            PopupMenu menu = new PopupMenu(fragment.activity, anchor);
            // Item ids 1, 2 and 3 are the ids that onDateMenuItemClick branches on.
            menu.getMenu().add(0, 1, 0, R.string.to_day);
            menu.getMenu().add(0, 2, 1, R.string.yesterday);
            menu.getMenu().add(0, 3, 2, R.string.customize);
            menu.setOnMenuItemClickListener(new DateMenuListener(fragment, 1));
            menu.show();
        } catch (Exception e) {
        }
    }

    /**
     * Returns true for the three known ids so the menu counts the click as handled, and false for
     * any other id.
     */
    public static boolean onDateMenuItemClick(QrReconLogFragment fragment, MenuItem item) {
        Calendar selected = Calendar.getInstance();
        int itemId = item.getItemId();
        if (itemId == 1) {
            // The current time is passed as is, and setSelectedDate snaps it to midnight.
            fragment.setSelectedDate(selected);
            fragment.reloadLogs();
            return true;
        }
        if (itemId == 2) {
            selected.add(Calendar.DAY_OF_YEAR, -1);
            fragment.setSelectedDate(selected);
            fragment.reloadLogs();
            return true;
        }
        if (itemId != 3) {
            return false;
        }
        try {
            // The picker opens on the currently selected date, and LogDateSetListener with code 2
            // receives the chosen day.
            DatePickerDialog dialog = new DatePickerDialog(fragment.activity, new LogDateSetListener(fragment, 2),
                    fragment.calendar.get(Calendar.YEAR), fragment.calendar.get(Calendar.MONTH),
                    fragment.calendar.get(Calendar.DAY_OF_MONTH));
            // Only today and the previous MAX_DAYS_BACK days can be picked.
            Calendar maxDate = Calendar.getInstance();
            Calendar minDate = Calendar.getInstance();
            minDate.add(Calendar.DAY_OF_YEAR, -MAX_DAYS_BACK);
            dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
            dialog.getDatePicker().setMinDate(minDate.getTimeInMillis() - 1000L);
            dialog.show();
        } catch (Exception e) {
        }
        // Returns true even if the picker failed to show, because id 3 was recognised.
        return true;
    }

    public static void clearSearch(QrReconLogFragment fragment) {
        if (fragment.searchInput != null) {
            fragment.searchInput.setText("");
        }
        fragment.closeButton.setVisibility(View.GONE);
    }

    public static void showGuide(QrReconLogFragment fragment) {
        try {
            new QrReconGuideDialog(fragment.activity).show();
        } catch (Exception e) {
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_qr_recon_log;
    }

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        try {
            TextView tvHeader = rootView.findViewById(R.id.header_text);
            if (tvHeader != null) {
                tvHeader.setText(R.string.qr_recon_screen_title);
            }
            ImageView btnBack = rootView.findViewById(R.id.btn_icon1);
            if (btnBack != null) {
                // Each view gets QrReconLogClickListener with its own code: 4 back, 5 guide, 0 and
                // 1 the tabs, 2 the date, 3 the search close button.
                btnBack.setOnClickListener(new QrReconLogClickListener(this, 4));
            }
            ImageView iconGuide = rootView.findViewById(R.id.setting_more);
            if (iconGuide != null) {
                iconGuide.setVisibility(View.VISIBLE);
                iconGuide.setImageResource(R.drawable.ic_i_gray);
                iconGuide.setOnClickListener(new QrReconLogClickListener(this, 5));
            }
        } catch (Exception e) {
        }

        tabAll = rootView.findViewById(R.id.tab_all);
        tabUnbilled = rootView.findViewById(R.id.tab_unbilled);
        emptyView = rootView.findViewById(R.id.tv_empty);
        unbilledGuide = rootView.findViewById(R.id.tv_unbilled_guide);
        recyclerView = rootView.findViewById(R.id.listRecyle);
        dateView = rootView.findViewById(R.id.date);
        ImageView clearDateView = rootView.findViewById(R.id.clear_time);
        // The clear-date icon is hidden because this screen always has a selected day.
        if (clearDateView != null) {
            clearDateView.setVisibility(View.GONE);
        }
        searchInput = rootView.findViewById(R.id.text_search);
        closeButton = rootView.findViewById(R.id.close);
        if (searchInput != null) {
            searchInput.setHint(R.string.qr_recon_search_hint);
        }

        // The adapter must exist before selectTab, because the reload calls setItems and
        // setSaleStates on it.
        adapter = new QrReconLogAdapter(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new QrReconLogListener(this));

        tabAll.setOnClickListener(new QrReconLogClickListener(this, 0));
        tabUnbilled.setOnClickListener(new QrReconLogClickListener(this, 1));

        // The date is set before the first reload, so the queries use today's range rather than
        // the default zero millis.
        setSelectedDate(Calendar.getInstance());
        dateView.setOnClickListener(new QrReconLogClickListener(this, 2));

        if (searchInput != null) {
            searchInput.addTextChangedListener(new SearchTextWatcher(this));
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new QrReconLogClickListener(this, 3));
        }

        // Missing arguments or a missing key fall back to the all tab.
        int initialTab = TAB_ALL;
        try {
            if (getArguments() != null) {
                initialTab = getArguments().getInt(INITIAL_TAB_KEY, TAB_ALL);
            }
        } catch (Exception e) {
        }
        selectTab(initialTab);
    }

    /**
     * Records the tab, highlights its label and reloads from the database. An unknown value leaves
     * both labels in the normal colour.
     */
    public final void selectTab(int tab) {
        selectedTab = tab;
        int selectedColor = activity.getResources().getColor(R.color.text_36);
        int normalColor = activity.getResources().getColor(R.color.gray_5);

        tabAll.setTextColor(tab == TAB_ALL ? selectedColor : normalColor);
        tabUnbilled.setTextColor(tab == TAB_UNBILLED ? selectedColor : normalColor);
        reloadLogs();
    }

    public final void reloadLogs() {
        // Each reload bumps loadGeneration and captures the new value, so only the newest reload's
        // background lookup is ever applied.
        final int generation = ++loadGeneration;
        int allCount = 0;
        int unbilledCount = 0;
        // Both queries run whichever tab is shown, so both counts stay current. If either query
        // throws, both counts show 0 and logs keeps its previous rows.
        try {
            QrReconLogDao dao = QrReconLogDao.getInstance(App.getInstance());
            ArrayList<PaymentRecord> allLogs = dao.findByCreatedRange(startMillis, endMillis);
            ArrayList<PaymentRecord> unbilledLogs = dao.findPaidUnbilledInRange(startMillis, endMillis);
            allCount = allLogs.size();
            unbilledCount = unbilledLogs.size();

            logs.clear();
            if (selectedTab == TAB_UNBILLED) {
                logs.addAll(unbilledLogs);
            } else {
                logs.addAll(allLogs);
            }
        } catch (Exception e) {
        }
        try {
            if (tabAll != null) {
                // Shows the label followed by the count, for example " (12)" for 12 logs.
                tabAll.setText(App.getInstance().getStringRes(R.string.qr_recon_tab_all) + " (" + allCount + ")");
            }
            if (tabUnbilled != null) {
                tabUnbilled.setText(App.getInstance().getStringRes(R.string.qr_recon_tab_unbilled) + " (" + unbilledCount + ")");
            }
        } catch (Exception e) {
        }
        // The list is shown at once. On the unbilled tab it may be reordered later, when the sale
        // states arrive.
        filterList();
        // With auto-check off, on the all tab, or with no rows, the guide is hidden, sale states
        // are cleared and no lookup runs.
        if (!App.getInstance().getPosConfig().getStoreConfig().isAutoCheckMomoAioEnabled()) {
            if (unbilledGuide != null) {
                unbilledGuide.setVisibility(View.GONE);
            }
            adapter.setSaleStates(null);
            return;
        }
        if (selectedTab != TAB_UNBILLED || logs.isEmpty()) {
            if (unbilledGuide != null) {
                unbilledGuide.setVisibility(View.GONE);
            }
            adapter.setSaleStates(null);
            return;
        }

        // Look up the sale state of each listed log off the UI thread.
        ArrayList<PaymentRecord> unbilledSnapshot = new ArrayList<>(logs);
        TaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, Integer> saleStates = new HashMap<>();
                try {
                    for (PaymentRecord log : unbilledSnapshot) {
                        // Null logs, empty ids and repeated ids are skipped, so each transaction
                        // id is looked up once.
                        if (log == null || TextUtils.isEmpty(log.getTranId()) || saleStates.containsKey(log.getTranId())) {
                            continue;
                        }
                        saleStates.put(log.getTranId(), AutoCheckPaymentBusiness.getBillStatus(log.getTranId()));
                    }
                } catch (Exception e) {
                    return;
                }
                // If activity is null, the results are dropped.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A newer reload since this task started makes the result stale, so it
                            // is ignored.
                            if (generation == loadGeneration) {
                                applySaleStates(saleStates);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Applies only while the unbilled tab is selected. Logs with no state in the map go to the
     * second group.
     */
    private void applySaleStates(HashMap<String, Integer> saleStates) {
        if (selectedTab != TAB_UNBILLED) {
            return;
        }
        adapter.setSaleStates(saleStates);
        // Logs whose sale state is 1 are listed first.
        ArrayList<PaymentRecord> matched = new ArrayList<>();
        ArrayList<PaymentRecord> others = new ArrayList<>();
        // Each group keeps its original relative order. For example, states A:0, B:1, C:1 give the
        // order B, C, A.
        for (PaymentRecord log : logs) {
            Integer status = log == null ? null : saleStates.get(log.getTranId());
            if (status != null && status == 1) {
                matched.add(log);
            } else {
                others.add(log);
            }
        }
        logs.clear();
        logs.addAll(matched);
        logs.addAll(others);
        // The guide text appears only after sale states have been applied.
        if (unbilledGuide != null) {
            unbilledGuide.setText(R.string.qr_recon_unbilled_guide);
            unbilledGuide.setVisibility(View.VISIBLE);
        }
        filterList();
    }

    /**
     * Copies the date into calendar and clamps it to local midnight. A day at 14:35 gives a start
     * of 00:00 that day and an end of 00:00 the next day. It does not reload, so callers call
     * reloadLogs afterwards.
     */
    public final void setSelectedDate(Calendar date) {
        calendar.setTimeInMillis(date.getTimeInMillis());
        Calendar start = (Calendar) calendar.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        startMillis = start.getTimeInMillis();
        endMillis = startMillis + 86400000L;
        if (dateView != null) {
            dateView.setText(DateUtils.DATE_DASH_FORMAT.format(start.getTime()));
        }
    }

    /**
     * Matches the trimmed, lower-cased keyword as a substring of the lower-cased transaction id,
     * so "ab" matches "XAB12". A null id matches only when the keyword is empty, which shows every
     * row. The empty view shows when no row is left.
     */
    public final void filterList() {
        String keyword = searchInput == null ? "" : searchInput.getText().toString().trim().toLowerCase();
        ArrayList<PaymentRecord> list = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            list.addAll(logs);
        } else {
            for (PaymentRecord log : logs) {
                String tran = log.getTranId() == null ? "" : log.getTranId().toLowerCase();
                if (tran.contains(keyword)) {
                    list.add(log);
                }
            }
        }
        adapter.setItems(list);
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
