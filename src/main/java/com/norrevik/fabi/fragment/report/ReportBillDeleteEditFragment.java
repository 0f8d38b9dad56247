/*
 * Lists bills for a chosen date range and lets the user narrow them to one shift or open one in a
 * detail screen. loadReports requests one page of 20 from getSaleEditDelete. onBillsLoaded takes a
 * PagedShiftResponse, appends its bills through showBills, refreshes the shift menu through
 * showShifts, and asks for the next page until the response's page total is reached. bills keeps
 * everything loaded for the range, while filteredBills, the list given to BillAdapter, holds what
 * is shown. The static methods take the fragment as their first argument and act on its fields.
 */
package com.norrevik.fabi.fragment.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.DateRangeHelper;
import com.norrevik.fabi.model.other.DateRange;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.DateUtils;
import app.adapter2.BillAdapter;
import app.config.SessionInfo;
import report.Transaction;
import app.model.response.PagedShiftResponse;
import app.report2.Shift;
import app.stickyheader.StickyHeaderDecoration;

import java.util.ArrayList;
import java.util.Calendar;

public class ReportBillDeleteEditFragment extends BaseReportFragment {

    private TextView dateText, errorText, titleTime, shiftText;
    private RecyclerView shiftList;
    private LinearLayoutManager layoutManager;
    /**
     * Every bill loaded for the current range, across all pages; the shift filter reads from here.
     */
    private ArrayList<Transaction> bills = new ArrayList<>();
    /**
     * The list the adapter draws; it is changed in place, then notifyDataSetChanged is called.
     */
    private ArrayList<Transaction> filteredBills = new ArrayList<>();
    private BillAdapter adapter;
    /**
     * 1-based page of the next request; it is reset to 1 after the last page or a failed load.
     */
    private int page = 1;
    private PosApiService apiService;
    /**
     * Holds the total page count of the last response, not a shift; it starts at 1.
     */
    private int shiftId = 1;
    private View shiftLayout;
    private ImageView backIcon;
    private TextView headerText;
    /**
     * Shifts offered in the shift popup, replaced on each response.
     */
    private ArrayList<Shift> shifts = new ArrayList<>();

    /**
     * The bill travels as an Intent extra under CateActivity.EXTRA_OBJECT, so Transaction has to be
     * serialisable through Intent extras.
     */
    public static void openBillDetail(ReportBillDeleteEditFragment fragment, Transaction bill) {
        Context context = fragment.activity;
        Intent intent = new Intent(context, CateActivity.class);
        intent.putExtra("TYPE", CateActivity.TYPE_DETAIL_BILL);
        intent.putExtra(CateActivity.EXTRA_OBJECT, bill);
        context.startActivity(intent);
    }

    public static void onShiftSelected(ReportBillDeleteEditFragment fragment, MenuItem item) {
        // Menu titles are short shift ids, matched against each bill's getShiftIdSuffix; the label
        // shows "#" plus the id, e.g. "#2".
        String shiftName = String.valueOf(item.getTitle());
        fragment.shiftText.setText("#".concat(shiftName));
        fragment.filteredBills.clear();
        // Keep only the bills of the chosen shift
        for (Transaction bill : fragment.bills) {
            if (shiftName.equals(bill.getShiftIdSuffix())) {
                fragment.filteredBills.add(bill);
            }
        }
        fragment.adapter.notifyDataSetChanged();
    }

    public static void showDatePicker(ReportBillDeleteEditFragment fragment) {
        DateRangeHelper.showDateMenu(fragment.activity, fragment.dateText, new ReportBillDeleteEditCallback(fragment));
    }

    public static void showShiftMenu(ReportBillDeleteEditFragment fragment) {
        // Every menu item shares id 0, so a selection is told apart only by its title.
        PopupMenu popupMenu = new PopupMenu(fragment.activity, fragment.shiftText, Gravity.END);
        for (Shift shift : fragment.shifts) {
            popupMenu.getMenu().add(0, 0, 0, shift.getShortShiftId());
        }
        popupMenu.setOnMenuItemClickListener(new ReportBillDeleteEditCallback(fragment));
        popupMenu.show();
    }

    public static void onDateRangeSelected(ReportBillDeleteEditFragment fragment, String label, Calendar fromCalendar, Calendar toCalendar) {
        // Both ends are kept in the base fragment's fromText and toText in the seconds format
        // before the reload reads them.
        fragment.fromText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(fromCalendar.getTime());
        fragment.toText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(toCalendar.getTime());
        fragment.todayLabel = label;
        fragment.dateText.setText(DateRangeHelper.formatDateRange(fragment.fromText, fragment.toText));
        fragment.titleTime.setText(fragment.todayLabel);
        fragment.loadReports();
    }

    public static void onBillsLoaded(ReportBillDeleteEditFragment fragment, PagedShiftResponse response) {
        // For example, 45 bills at 20 per page give 3 pages: the responses for pages 1 and 2 raise
        // page and reload, and page 3 resets it to 1.
        fragment.shiftId = response.getTotalPages();
        fragment.showBills(response.getItems());
        fragment.showShifts(response.getDataShift());
        // The remaining pages are fetched one after another, so every bill of the range is listed
        // and filtered by shift; page is back at 1 once the last page is in.
        if (fragment.page < fragment.shiftId) {
            fragment.page++;
            fragment.loadReports();
        } else {
            fragment.page = 1;
        }
    }

    public static void onBackClick(ReportBillDeleteEditFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    public final void loadReports() {
        showProgress(activity);
        // The chosen range is saved on App before the request is sent.
        App.getInstance().setReportDateRange(new DateRange(fromText, toText, todayLabel));
        ApiRequest apiRequest = new ApiRequest();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String companyId = sessionInfo.getCompanyUid();
        String storeUid = sessionInfo.getStoreUid();
        String deviceCode = sessionInfo.getDeviceCode();
        // from keeps the full timestamp parsed from fromText, while to comes from
        // parseDateEndOfDay applied to toText.
        long from = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
        long to = DateUtils.parseDateEndOfDay(toText);
        // page is 1 for a new load, and onBillsLoaded raises it to fetch the remaining pages.
        apiRequest.enqueue2(apiService.getSaleEditDelete(companyId, sessionInfo.getBrandUid(), storeUid, from, to, page, 20),
                new ReportBillDeleteEditCallback(this), new ReportBillDeleteEditCallback(this));
    }

    public final void showShifts(ArrayList<Shift> shifts) {
        this.shifts.clear();
        // The label is reset to the choose-shift text on every response, so an earlier shift
        // choice is no longer shown.
        PosHelper.setText(shiftText, R.string.chon_ca);
        // With null shifts, the list stays empty and the shift bar keeps its previous visibility.
        if (shifts == null) return;
        this.shifts.addAll(shifts);
        if (this.shifts.size() > 0) {
            shiftLayout.setVisibility(View.VISIBLE);
        } else {
            shiftLayout.setVisibility(View.GONE);
        }
    }

    public final void showBills(ArrayList<Transaction> bills) {
        dismissProgress();
        // Both lists are cleared on the first page (and on a failure) so results from a previous
        // date range never mix with the new ones; a later page of the same range is appended.
        if (page == 1 || bills == null) {
            filteredBills.clear();
            this.bills.clear();
        }
        // Null bills count as a failure: page goes back to 1 and the error text shows over an
        // empty list.
        if (bills == null) {
            page = 1;
            errorText.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            return;
        }
        // An empty page shows the error text; bills from earlier pages of the same range stay
        // listed.
        if (bills.size() > 0) {
            errorText.setVisibility(View.GONE);
            this.bills.addAll(bills);
            filteredBills.addAll(bills);
        } else {
            errorText.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Public no-argument constructor for system re-creation.
     */
    public ReportBillDeleteEditFragment() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_report_bill_delete_edit;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so the service exists before onViewCreated calls loadReports.
        apiService = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        backIcon = view.findViewById(R.id.btn_icon1);
        headerText = view.findViewById(R.id.header_text);
        shiftList = view.findViewById(R.id.list_shift);
        layoutManager = new LinearLayoutManager(activity);
        shiftList.setLayoutManager(layoutManager);
        dateText = view.findViewById(R.id.date);
        errorText = view.findViewById(R.id.error);
        titleTime = view.findViewById(R.id.title_time);
        shiftText = view.findViewById(R.id.shift);
        shiftLayout = view.findViewById(R.id.layout_shift);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back icon is shown and wired only on phone layouts.
        if (!PosHelper.isPhoneLayout()) {
            backIcon.setVisibility(View.GONE);
        } else {
            backIcon.setVisibility(View.VISIBLE);
            backIcon.setOnClickListener(new ReportBillDeleteEditClickListener(this, 0));
        }
        dateText.setOnClickListener(new ReportBillDeleteEditClickListener(this, 1));
        shiftText.setOnClickListener(new ReportBillDeleteEditClickListener(this, 2));
        // The adapter receives filteredBills and a callback; StickyHeaderDecoration draws its
        // headers from the same adapter.
        adapter = new BillAdapter(activity, filteredBills, new ReportBillDeleteEditCallback(this));
        StickyHeaderDecoration stickyHeaderDecoration = new StickyHeaderDecoration(adapter);
        shiftList.addItemDecoration(stickyHeaderDecoration);
        shiftList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        headerText.setText(getResources().getString(R.string.bill_report));
        // fromText, toText and todayLabel come from the base fragment here, and the first load
        // uses them.
        dateText.setText(DateRangeHelper.formatDateRange(fromText, toText));
        titleTime.setText(todayLabel);

        loadReports();
    }

}
