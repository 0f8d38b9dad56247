/*
 * Shows a paged list of past shifts for the current store, filtered by a search keyword and an
 * optional date range, and opens one shift's detail screen. Resume, retry, refresh, the event-bus
 * action, search and date changes all call resetList and then loadShifts. resetList empties the
 * shared items list and sets page2 back to 1, and loadShifts builds the request from the current
 * filters. Results arrive in onShiftsLoaded, which appends to items, the same list the adapter
 * draws. The staleCalls counter lets onShiftsLoaded drop results that belong to calls cancelled
 * mid-flight.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.HistoryOneShiftActivity;
import com.norrevik.fabi.activities.tablet.HistoryOneShiftTabletActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.DateRangeHelper;
import com.norrevik.fabi.fragment.BaseRecycleFragment;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.model.eventbus.ActionDataLocationEvent;
import app.adapter3.ShiftHistoryAdapter;
import app.stickyheader.StickyHeaderDecoration;
import app.net.response.PagedShiftResponse;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.account.UserSession;
import app.report2.Shift;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import org.greenrobot.eventbus.Subscribe;

public class HistoryShiftFragment extends BaseRecycleFragment 
{
    private ImageView backIcon;
    private TextView headerText;
    private RelativeLayout headerLayout;
    private View searchLayout;
    private ImageView closeButton;
    private EditText searchText;
    private TextView dateText;
    /**
     * Empty means no date filter; loadShifts filters by date only when both bounds are non-empty.
     */
    protected String endDate = "";
    protected String startDate = "";
    /**
     * Sent as-is with every request, including when empty.
     */
    public String searchKeyword = "";
    /**
     * Runs on the handler once the search delay ends: it shows the clear button only for a
     * non-empty keyword, then restarts the list from page 1.
     */
    protected Runnable searchRunnable = new Runnable() {
        public void run() {
            if (searchKeyword.length() > 0) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
            resetList();
            loadShifts();
        }
    };
    protected View clearTimeLayout;
    /**
     * The adapter is built over this list, so each add or clear here must be followed by
     * notifyDataSetChanged.
     */
    private final ArrayList<Shift> items = new ArrayList<>();
    private ShiftHistoryAdapter adapter;
    /**
     * 1-based page number sent with a page size of 20; only resetList sets it back to 1.
     */
    private int page2 = 1;
    /**
     * False from the start of loadShifts until a non-stale result arrives.
     */
    private boolean loaded = false;
    private boolean loading = false;
    /**
     * The latest call, kept so it can be cancelled by a later load or a refresh.
     */
    private Call<PagedShiftResponse> request;
    /**
     * Number of cancelled calls whose results onShiftsLoaded must still discard.
     */
    private int staleCalls = 0;

    void hideKeyboard(View v) {
        activity.onBackPressFinishHidenKey(v);
    }

    // Debounced search: reloads 700 ms after the last change
    public final void search(String s)
    {
        // Removing the pending runnable first is what gives the debounce: typing "a" then "ab"
        // within 700 ms leaves only one reload, for "ab".
        handler.removeCallbacks(searchRunnable);
        searchKeyword = s;
        handler.postDelayed(searchRunnable, 700);
    }
    
    /**
     * Cancels a request still in flight before starting, so the resets before each call do not
     * leave a second, overlapping load.
     */
    public final void loadShifts() {
        if (loading && this.request != null) {
            this.request.cancel();
            // The cancelled call's result is expected to arrive anyway, so it is counted and
            // dropped later.
            staleCalls++;
        }
        // Marks the list as not loaded until this call's results arrive.
        loaded = false;
        UserSession userSession = App.getInstance().getLocalDataStore();
        page = 1;
        long startDateTimeMillis = 0;
        long endDateTimeMillis = 0;
        // With only one bound set, both millis stay 0 and the undated endpoint is used.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate))
        {
            startDateTimeMillis = DateUtils.parseDateTimeDashSeconds(startDate).getTime();
            // The end bound is widened to the end of its day, so a range ending on a date includes
            // that whole day.
            endDateTimeMillis = DateUtils.parseDateEndOfDay(endDate);
        }
        ApiRequest request = new ApiRequest();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        loading = true;
        PosApiService service = RetrofitClients.getPosApiRetrofit()
                .create(PosApiService.class);
        String userId = userSession.getId();
        // Sessions holding SHIFT.REUSE send an empty user id instead of their own.
        if (userSession.hasPermission("SHIFT.REUSE"))
            userId = "";
        // For example, after clearDateFilter both values are 0, so getShifts is called with page2
        // and 20 but no time bounds.
        if (startDateTimeMillis > 0 && endDateTimeMillis > 0) {
            this.request = service.getShiftsByDate(sessionInfo.getCompanyId(),
                    sessionInfo.getBrandId(), sessionInfo.getStoreId(),
                    userId, searchKeyword,
                    startDateTimeMillis, endDateTimeMillis,
                    page2, 20);
        } else {
            this.request = service.getShifts(sessionInfo.getCompanyId(),
                    sessionInfo.getBrandId(), sessionInfo.getStoreId(),
                    userId, searchKeyword,
                    page2, 20);
        }
        // Both callbacks are handled by HistoryShiftCallback, which is expected to report back through
        // onShiftsLoaded.
        request.enqueue2(this.request, new HistoryShiftCallback(this),
                new HistoryShiftCallback(this));
    }

    public final void onShiftsLoaded(ArrayList<Shift> shifts) {
        // Each stale count swallows one result without touching the flags or the list, so the
        // newer call's result is the one applied.
        if (staleCalls > 0) {
            staleCalls--;
            return;
        }
        loading = false;
        loaded = true;
        // A null list means the call failed; an empty list is a valid, empty page.
        if (shifts != null) {
            items.addAll(shifts);
            adapter.notifyDataSetChanged();
            setListVisible(true);
            // items holds every page loaded so far, so the no-result message shows only when the
            // whole list is empty, not when a later page is empty.
            if (items.size() > 0) {
                errorView.setVisibility(View.GONE);
            } else {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(R.string.load_no_result);
            }
        } else {
            showNetworkError(true);
        }
        // Stops the pull-to-refresh spinner on both success and failure.
        SwipeRefreshLayout refreshLayout = swipeRefresh;
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
    }

    /**
     * Must precede a fresh load, because onShiftsLoaded appends instead of replacing.
     */
    public final void resetList() {
        this.items.clear();
        this.page2 = 1;
        adapter.notifyDataSetChanged();
    }

    void clearSearchText(View view) 
    {
        searchText.setText("");
        closeButton.setVisibility(View.GONE);
        resetList();
        loadShifts();
        KeyboardUtils.hideKeyboard(activity, view);
    }

    public void openShiftDetail(Shift shift)
    {
        // Without SHIFT.VIEW the user gets a toast and no screen opens.
        if (PosHelper.hasPermission("SHIFT.VIEW")) 
        {
            final Intent intent;
            PosSettings settings = PosHelper.settings();
            // The phone layout is used on POS mini, or when the phone UI is enabled on device type
            // two; all other cases use the tablet screen.
            if (settings.isPosMini() || (settings.isEnableUiPhone() && settings.isDeviceTypeTwo())) {
                intent = new Intent(activity, HistoryOneShiftActivity.class);
            } else {
                intent = new Intent(activity, HistoryOneShiftTabletActivity.class);
            }
            // Passing the Shift as an extra requires it to be Serializable or Parcelable.
            intent.putExtra("KEY_DATA", shift);
            startActivity(intent);
        }
        else 
        {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    void onDateRangeSelected(Calendar start, Calendar end)
    {
        // Both bounds are stored as DATE_TIME_DASH_SECONDS_FORMAT text. loadShifts parses them
        // back, with the end passed through parseDateEndOfDay.
        startDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(start.getTime());
        // Both bounds are now non-empty, so the reload below uses the dated endpoint.
        String end2 = endDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(end.getTime());
        dateText.setText(DateRangeHelper.formatDateRange(startDate, end2));
        // Shows the control that clears the date filter.
        clearTimeLayout.setVisibility(View.VISIBLE);
        resetList();
        loadShifts();
    }

    void clearDateFilter() 
    {
        clearTimeLayout.setVisibility(View.GONE);
        // Emptying both bounds sends the next load to the undated endpoint.
        startDate = "";
        endDate = "";
        dateText.setText("");
        resetList();
        loadShifts();
    }

    @Override
    public void onRefresh() 
    {
        // Cancelled here without counting it in staleCalls, unlike the cancel inside loadShifts.
        if (request != null)
        {
            request.cancel();
        }
        resetList();
        loadShifts();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_history_shift;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        backIcon = v.findViewById(R.id.btn_icon1);
        headerText = v.findViewById(R.id.header_text);
        headerLayout = v.findViewById(R.id.include7);
        searchLayout = v.findViewById(R.id.layout_search);
        closeButton = v.findViewById(R.id.close);
        searchText = v.findViewById(R.id.text_search);
        dateText = v.findViewById(R.id.date);
        clearTimeLayout = v.findViewById(R.id.clear_time);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated.
        EventBusUtils.unregisterSubscriber(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReloadShft(ActionDataLocationEvent eventData) {
        // Other actions posted with this event type are ignored.
        if ("ACTION_REFRESH_LIST_SHIFT".equals(eventData.getAction())) {
            onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt from page 1 on every resume, so returning from a shift's detail
        // screen reloads it.
        showLoading();
        resetList();
        loadShifts();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        resetList();
        loadShifts();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        EventBusUtils.registerSubscriber(this);
        // The adapter receives the live items list, not a copy.
        adapter = new ShiftHistoryAdapter(activity, items, new HistoryShiftCallback(this));
        StickyHeaderDecoration decor = new StickyHeaderDecoration(adapter);
        recyclerView.addItemDecoration(decor);
        recyclerView.setAdapter(adapter);
        // The scroll listener reads the fragment through the static accessors below.
        recyclerView.addOnScrollListener(new HistoryShiftScrollListener(this));
        adapter.notifyDataSetChanged();
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(v -> hideKeyboard(v));

        // The chosen range comes back through a HistoryShiftCallback.
        dateText.setOnClickListener(v -> DateRangeHelper.showDateMenu(activity, dateText, new HistoryShiftCallback(this)));
        closeButton.setOnClickListener(v -> clearSearchText(v));
        clearTimeLayout.setOnClickListener(v -> clearDateFilter());

        searchText.addTextChangedListener(new HistoryShiftTextWatcher(this));
        headerText.setText(activity.getString(R.string.recent_list_shift));
        headerLayout.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);
        backIcon.setImageResource(R.drawable.back_white);
    }

    // Accessors for the listener classes of this screen.
    public static void showDateRangeDialog(HistoryShiftFragment fragment) {
        DateRangeHelper.showDateMenu(fragment.activity, fragment.dateText, new HistoryShiftCallback(fragment));
    }

    public static LinearLayoutManager getLayoutManager(HistoryShiftFragment fragment) {
        return (LinearLayoutManager) fragment.recyclerView.getLayoutManager();
    }

    /**
     * Returns the live list; changing it changes what the adapter shows.
     */
    public static ArrayList<Shift> getItems(HistoryShiftFragment fragment) {
        return fragment.items;
    }

    public static boolean isLoaded(HistoryShiftFragment fragment) {
        return fragment.loaded;
    }

    /**
     * Only advances the page counter; the caller still has to request the next page.
     */
    public static void incrementPage(HistoryShiftFragment fragment) {
        fragment.page2++;
    }
}
