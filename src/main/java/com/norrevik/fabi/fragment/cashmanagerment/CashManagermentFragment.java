/*
 * Shows the current store's cash in and cash out entries for a chosen date range. onViewCreated
 * wires the back button, date label, pull-to-refresh and adapter, sets the range to today and
 * loads once. loadCashManagers then asks the POS API for that range, and CashManagermentCallback
 * passes the result to showList. The range is kept as formatted strings in startDate and endDate,
 * which applyDateRange rewrites before each reload. The adapter shares the cashInOuts list that
 * showList refills in place.
 */
package com.norrevik.fabi.fragment.cashmanagerment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.adapter.syberel.CashInOutAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.shift.ShiftManager;
import com.norrevik.fabi.dialog.DateRangeHelper;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.syberel.CashTransaction;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.DateUtils;

import app.config.SessionInfo;
import app.stickyheader.StickyHeaderDecoration;
import app.net.response.CashInOutListResponse;
import retrofit2.Call;

import java.util.ArrayList;
import java.util.Calendar;

public class CashManagermentFragment extends BaseFragment {
    private ImageView back, setttingMore;

    private TextView headerText;

    private View parent;

    private RecyclerView listRecyle;

    /**
     * Built in onCreate from the POS Retrofit client and used by every list request.
     */
    private PosApiService apiServiceNotMiddleware;


    private SwipeRefreshLayout swipe_refesh;
    private TextView dateFilte, error;
    private CashInOutAdapter cashInOutAdapter;
    /**
     * Start and end of the filter as DATE_TIME_DASH_SECONDS_FORMAT text. They are empty until
     * onViewCreated sets them, and loadCashManagers parses them back into times.
     */
    protected String endDate = "";
    protected String startDate = "";
    private ShiftManager shiftManager;
    /**
     * The adapter holds this same list, so showList must clear and refill it rather than assign a
     * new one.
     */
    private ArrayList<CashTransaction> cashInOuts = new ArrayList<>();
    private ProgressBar progress;

    public static void showCashDialog(CashManagermentFragment fragment, CashTransaction cashInOut) {
        new PrintCashInOutDialog(fragment, fragment.activity, cashInOut).show();
    }

    public static void goBack(CashManagermentFragment fragment) {
        fragment.activity.onBackPressed();
    }

    public static void showDatePicker(CashManagermentFragment fragment) {
        DateRangeHelper.showDateMenu(fragment.activity, fragment.dateFilte, new CashManagermentCallback(fragment));
    }

    /**
     * Both calendars are formatted to text first, so the label and the next request use the same
     * strings.
     */
    public static void applyDateRange(CashManagermentFragment fragment, Calendar startCalendar, Calendar endCalendar) {
        fragment.startDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(startCalendar.getTime());
        String end = fragment.endDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(endCalendar.getTime());
        fragment.dateFilte.setText(DateRangeHelper.formatDateRange(fragment.startDate, end));
        fragment.loadCashManagers();
    }

    public static BaseActivity getHostActivity(CashManagermentFragment fragment) {
        return fragment.activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cash_manage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // setRetainInstance keeps this fragment and its fields across configuration changes such
        // as rotation.
        setRetainInstance(true);
        apiServiceNotMiddleware = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
        shiftManager = App.getInstance().getShiftManager();

        App.getInstance().getPosConfig().getSettings();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        back = (ImageView) rootView.findViewById(R.id.btn_icon1);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        setttingMore = (ImageView) rootView.findViewById(R.id.setting_more);
        setttingMore.setVisibility(View.VISIBLE);

        parent = rootView.findViewById(R.id.include7);

        listRecyle = rootView.findViewById(R.id.listRecyle);
        listRecyle.setLayoutManager(new LinearLayoutManager(activity));

        swipe_refesh = rootView.findViewById(R.id.swipe_refesh);


        dateFilte = rootView.findViewById(R.id.date);
        error = rootView.findViewById(R.id.error);
        progress =  rootView.findViewById(R.id.loading);

        setttingMore.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Code 0 makes the back button leave the screen, and code 1 makes the date label open the
        // range menu.
        back.setOnClickListener(new CashManagermentClickListener(this, 0));
        swipe_refesh.setOnRefreshListener(new CashManagermentCallback(this));

        dateFilte.setOnClickListener(new CashManagermentClickListener(this,1));



        // The adapter shows cashInOuts directly and reports back through its own
        // CashManagermentCallback.
        cashInOutAdapter = new CashInOutAdapter(activity, cashInOuts, new CashManagermentCallback(this));

        // The sticky header decoration takes its headers from the same adapter that the list uses.
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(cashInOutAdapter);
        listRecyle.addItemDecoration(decoration);
        listRecyle.setAdapter(cashInOutAdapter);
        cashInOutAdapter.notifyDataSetChanged();
        headerText.setText(activity.getString(R.string.cash_manager));

        App.getInstance().getClass();
        parent.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);
        setttingMore.setImageResource(R.drawable.icon_add_trang);
        back.setImageResource(R.drawable.back_white);

        // The default range is today, from start to end of day, formatted the same way as in
        // applyDateRange.
        startDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(BaseFragment.getStartOfDay());
        endDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(BaseFragment.getEndOfDay());

        dateFilte.setText(DateRangeHelper.formatDateRange(startDate, endDate));


        // This is the first load; later loads come from pull-to-refresh and range changes.
        loadCashManagers();
    }



    /**
     * Shows the spinner, stops any pull-to-refresh animation, then requests the store's entries
     * between startDate and endDate. Both bounds are sent as epoch milliseconds. The end string
     * goes through parseDateEndOfDay rather than the exact-time parser used for the start. A fresh
     * callback is both the success and the error listener, so either outcome ends in showList.
     */
    public final void loadCashManagers() {
        progress.setVisibility(View.VISIBLE);
        swipe_refesh.setRefreshing(false);
        ApiRequest apiRequest = new ApiRequest();

        SessionInfo config = App.getInstance().getPosConfig();
        String brandUid = config.getBrandUid();
        String companyUid = config.getCompanyUid();
        String storeUid = config.getStoreUid();
        // The parse expects the format written by applyDateRange or onViewCreated, so any other
        // writer of startDate must use the same format.
        long fromDate = DateUtils.parseDateTimeDashSeconds(startDate).getTime();
        long endDateTime = DateUtils.parseDateEndOfDay(endDate);

        Call<CashInOutListResponse> call = apiServiceNotMiddleware.getCashInOutByDate(storeUid, brandUid, companyUid, fromDate, endDateTime);
        apiRequest.enqueue2(call, new CashManagermentCallback(this), new CashManagermentCallback(this));
    }

    /**
     * A null argument means the request failed: the old rows stay and the error view appears. A
     * list replaces the rows. For example, three entries hide the error view and show three rows,
     * while zero entries clear the rows and show the error view.
     */
    public final void showList(ArrayList<CashTransaction> data) {
        progress.setVisibility(View.GONE);
        if (data != null) {
            cashInOuts.clear();
            if(data.size()>0){
                error.setVisibility(View.GONE);
                cashInOuts.addAll(data);
            }else {
                error.setVisibility(View.VISIBLE);
            }
            cashInOutAdapter.notifyDataSetChanged();
        }else{
            error.setVisibility(View.VISIBLE);
        }
    }
}
