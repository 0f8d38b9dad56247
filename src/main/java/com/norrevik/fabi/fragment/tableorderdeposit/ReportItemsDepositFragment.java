/*
 * Lists per-item deposit totals for a date range, starting with tomorrow. onViewCreated builds the
 * adapter, computes tomorrow's 00:00:00 to 23:59:59 range and calls loadReport. loadReport shows
 * the loading view and sends the POS config's brand, store and company ids with the range to the
 * deposit API. ReportItemsDepositCallback objects serve as request listeners, the swipe-refresh
 * listener and the date-menu callback, while ReportItemsDepositClickListener handles the date
 * label and back button. showReport replaces the rows and toggles the error view; the static
 * helpers take the fragment as a parameter and work on its private fields.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.deposit.DepositItemsAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.DateLabelHelper;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.report.ShiftNewCallback;
import com.norrevik.fabi.model.deposit.DailyItemSummary;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.DepositApi;
import com.norrevik.fabi.util.DateUtils;
import app.config.PosSettings;
import app.config.SessionInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import com.norrevik.fabi.util.PosHelper;

public class ReportItemsDepositFragment extends BaseFragment {
    private TextView headerText, dateText;
    private ImageView backButton;
    private View headerLayout, errorLayout, loadingView;
    private RecyclerView depositList;
    private LinearLayoutManager layoutManager;
    private DepositItemsAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Backing list given to the adapter; showReport clears and refills this same object, so the
     * adapter keeps seeing it.
     */
    private ArrayList<DailyItemSummary> items = new ArrayList<>();
    private int page = 1;
    /**
     * The current range in epoch milliseconds. It is 0 until onViewCreated sets tomorrow's range,
     * and each date pick replaces it. resetDateLabel reloads with whatever these fields hold.
     */
    private long startMillis = 0, endMillis = 0;
    private PosSettings appSettings;

    /**
     * Stores the chosen range, sets the date label and reloads. A single day is found by
     * DAY_OF_YEAR only; "yesterday" and "today" also check the year. For example, with today on
     * 1 January and a single-day range on 31 December, the label is "yesterday (date)".
     */
    public static void onDateRangePicked(ReportItemsDepositFragment fragment, Calendar startDate, Calendar endDate) {
        // The range is saved before the label is built, so a failure in the label code still
        // leaves it stored.
        fragment.startMillis = startDate.getTimeInMillis();
        fragment.endMillis = endDate.getTimeInMillis();
        TextView dateView = fragment.dateText;
        String label;
        try {
            Date start = startDate.getTime();
            Date end = endDate.getTime();
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(start);
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(end);
            Calendar today = Calendar.getInstance();
            Calendar yesterday = Calendar.getInstance();
            // add rolls into the previous year when needed: on 1 January, yesterday becomes 31
            // December with the prior YEAR.
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            int startDay = startCal.get(Calendar.DAY_OF_YEAR);
            int endDay = endCal.get(Calendar.DAY_OF_YEAR);
            int todayDay = today.get(Calendar.DAY_OF_YEAR);
            int startYear = startCal.get(Calendar.YEAR);
            int todayYear = today.get(Calendar.YEAR);
            startDate.toString();
            endDate.toString();
            // Traced cases: start and end both on today give the bare to_day string with no date.
            // Both on yesterday give the yesterday string plus the formatted start. Any other
            // range, one day or several, shows only the formatted start date-time.
            label = startDay == endDay
                    ? startDay == yesterday.get(Calendar.DAY_OF_YEAR) && startYear == yesterday.get(Calendar.YEAR)
                    ? App.getInstance().getStringRes(R.string.yesterday) + " (" + DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(startCal.getTime()) + ")"
                    : startDay == todayDay && startYear == todayYear ? App.getInstance().getStringRes(R.string.to_day)
                    : DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(startCal.getTime())
                    : DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(startCal.getTime());
        } catch (Exception e) {
            // On any exception, the label falls back to the two Calendars' toString text joined by
            // " - ".
            e.printStackTrace();
            label = startDate + " - " + endDate;
        }
        dateView.setText(label);
        fragment.loadReport(fragment.startMillis, fragment.endMillis);
    }

    /**
     * Restores the pick-day prompt but keeps the stored range, so the reload fetches the same
     * period as before.
     */
    public static void resetDateLabel(ReportItemsDepositFragment fragment) {
        PosHelper.setText(fragment.dateText, R.string.pick_day);
        fragment.loadReport(fragment.startMillis, fragment.endMillis);
    }

    public static void onBackClicked(ReportItemsDepositFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    public static void showDatePicker(ReportItemsDepositFragment fragment) {
        DateLabelHelper.showDateMenu(fragment.activity, fragment.dateText, new ReportItemsDepositCallback(fragment));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_report_items_deposit;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are read once here; onViewCreated uses isPosMini to show or hide the back
        // button.
        appSettings = PosHelper.settings();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        backButton = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        headerLayout = rootView.findViewById(R.id.relativeLayout_header);
        depositList = rootView.findViewById(R.id.list_device);
        layoutManager = new LinearLayoutManager(activity);
        depositList.setLayoutManager(layoutManager);
        errorLayout = rootView.findViewById(R.id.layout_error);
        swipeRefresh = rootView.findViewById(R.id.swipe_refesh);
        loadingView = rootView.findViewById(R.id.loading);
        dateText = rootView.findViewById(R.id.date);

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = new DepositItemsAdapter(activity, items, new ShiftNewCallback(13));
        depositList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        headerText.setText(activity.getString(R.string.report_sale_deposit_tomorrow));
        headerLayout.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);
        backButton.setImageResource(R.drawable.back_white);

        if (appSettings.isPosMini()) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        // Builds tomorrow's range from the current time. Start is cut to 00:00:00 and end to
        // 23:59:59, then both days of month are set to today's plus one. Calendar is lenient by
        // default, so an overflowing day rolls over: at 14:05 on 31 January, day 32 becomes 1
        // February, giving 1 February 00:00:00 to 23:59:59. MILLISECOND is not reset, so both ends
        // keep the current millisecond.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        endDate.set(Calendar.SECOND, 59);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        startDate.set(Calendar.DAY_OF_MONTH, endDate.get(Calendar.DAY_OF_MONTH) + 1);
        endDate.set(Calendar.DAY_OF_MONTH, endDate.get(Calendar.DAY_OF_MONTH) + 1);
        startMillis = startDate.getTimeInMillis();
        endMillis = endDate.getTimeInMillis();

        // The label shows the tomorrow string rather than the formatted dates.
        PosHelper.setText(dateText, R.string.ngay_mai);
        loadReport(startMillis, endMillis);

        // Code 1 goes to the back button and code 0 to the date label; a separate callback object
        // serves swipe-to-refresh.
        backButton.setOnClickListener(new ReportItemsDepositClickListener(this, 1));
        swipeRefresh.setOnRefreshListener(new ReportItemsDepositCallback(this));
        dateText.setOnClickListener(new ReportItemsDepositClickListener(this, 0));
    }

    /**
     * Shows the loading view and enqueues the deposit-items request with the POS config's ids and
     * the given millis. The config must be non-null, since its ids are read directly. Two separate
     * callback objects act as success and error listeners, and only showReport hides the loading
     * view again.
     */
    public final void loadReport(long start, long end) {
        loadingView.setVisibility(View.VISIBLE);
        DepositApi paymentApi = App.createPaymentApi();
        ApiRequest apiRequest = new ApiRequest();
        SessionInfo posConfig = App.getInstance().getPosConfig();
        ReportItemsDepositCallback successListener = new ReportItemsDepositCallback(this);
        ReportItemsDepositCallback errorListener = new ReportItemsDepositCallback(this);
        apiRequest.enqueue2(paymentApi.listDepositItems(posConfig.getBrandUid(), posConfig.getStoreUid(), posConfig.getCompanyUid(), start, end),
                successListener, errorListener);
    }

    /**
     * Stops the loading view and the refresh spinner, then replaces all rows. A null list empties
     * the rows and shows the error layout; a non-null list, even an empty one, hides it. Elements
     * of the raw list are taken as DailyItemSummary.
     */
    public final void showReport(ArrayList data) {
        loadingView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        items.clear();
        if (data != null) {
            items.addAll(data);
            errorLayout.setVisibility(View.GONE);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }
}
