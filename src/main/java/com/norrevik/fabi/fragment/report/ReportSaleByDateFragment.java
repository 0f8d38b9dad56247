/*
 * Shows a paged list of sales for a chosen date range, optionally narrowed to a time of day, and
 * opens a detail dialog when a sale is tapped. Picking a range rewrites the inherited fromText,
 * toText and todayLabel, then calls resetPaging and then loadData. Scrolling to the last loaded
 * row asks for the next page while page is below totalPages. loadData tags each request with
 * requestSeq so that replies from superseded requests are dropped, and showData appends each page
 * to the list the adapter reads. The static methods give other listener classes the same access to
 * this state.
 */
package com.norrevik.fabi.fragment.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter3.SaleHistoryAdapter;
import app.config.SessionInfo;
import app.net.response.PagedSaleResponse;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.DateRangeHelper;
import com.norrevik.fabi.fragment.dialog.DialogHistoryDetailNoActionFragment;
import com.norrevik.fabi.model.other.DateRange;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ReportSaleByDateFragment extends BaseReportFragment {

    private TextView dateText, timeText, errorText, titleDateText, titleTimeText;
    private RecyclerView listShift;
    private SaleHistoryAdapter adapter;
    /**
     * This is the same list the adapter renders. Each page is appended to it, and resetPaging
     * empties it.
     */
    private ArrayList<Sale> items = new ArrayList<>();
    /**
     * The page number starts at 1, with 20 rows per page. totalPages stays 1 until a reply
     * arrives, so the scroll listener asks for no second page before then.
     */
    private int page = 1;
    private int totalPages = 1;
    /**
     * This flag is true from the moment a request is sent until the current request answers. While
     * it is set, the scroll listener does not queue overlapping page loads.
     */
    private boolean loading;
    /**
     * This counter goes up once per request. Each callback compares it with the value it captured
     * and ignores any older reply.
     */
    private int requestSeq;
    private PosApiService reportApi;
    private ImageView backIcon;
    private TextView headerText;

    private LinearLayoutManager layoutManager;

    /**
     * These fields are package-private so other classes in this package can set them. When both
     * are non-empty, loadData uses them as times of day instead of the whole days.
     */
    String startTimeText;
    String endTimeText;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_report_sale_by_date;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is built in onCreate so that loadData has it before any click or scroll can
        // call it.
        reportApi = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        backIcon = view.findViewById(R.id.btn_icon1);
        headerText = view.findViewById(R.id.header_text);
        listShift = view.findViewById(R.id.list_shift);
        // The manager is kept in a field because the scroll listener reads its last visible
        // position.
        layoutManager = new LinearLayoutManager(activity);
        listShift.setLayoutManager(layoutManager);
        dateText = view.findViewById(R.id.date);
        errorText = view.findViewById(R.id.error);
        titleDateText = view.findViewById(R.id.title_date);
        titleTimeText = view.findViewById(R.id.title_time);
        timeText = view.findViewById(R.id.time);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backIcon.setOnClickListener(v -> activity.onBackPressed());
        dateText.setOnClickListener(v -> DateRangeHelper.showDateMenu(activity, dateText, (label, fromCalendar, toCalendar) -> {
            // Both ends are formatted with the seconds format because loadData parses fromText and
            // toText with that same format.
            fromText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(fromCalendar.getTime());
            toText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(toCalendar.getTime());
            todayLabel = label;
            dateText.setText(DateRangeHelper.formatDateRange(fromText, toText));
            titleDateText.setText(todayLabel);
            // The reset must run before loadData. Without it, rows from the new range would be
            // appended after rows from the old range, starting from the old page number.
            resetPaging();
            loadData();
        }));
        timeText.setOnClickListener(v -> new ReportSaleByDateDateRangeDialog(this, activity).show());
        adapter = new SaleHistoryAdapter(activity, items, sale -> DialogHistoryDetailNoActionFragment.newInstance(sale)
                .show(activity.getSupportFragmentManager(), tag));
        listShift.setAdapter(adapter);
        listShift.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the last loaded item is visible
                if (!loading && layoutManager.findLastVisibleItemPosition() >= items.size() - 1 && page < totalPages) {
                    // Example: page 1 has loaded 20 rows and totalPages is 3. Once position 19
                    // becomes visible, page becomes 2 and rows 20 to 39 are requested.
                    page++;
                    loadData();
                }
            }
        });
        adapter.notifyDataSetChanged();
        headerText.setText(getResources().getString(R.string.sale_by_date));
        dateText.setText(DateRangeHelper.formatDateRange(fromText, toText));
        titleDateText.setText(todayLabel);
        // The first load uses whatever range the inherited fields hold when the view is created.
        resetPaging();
        loadData();
    }

    public final void loadData() {
        showProgress(activity);
        // Every request first stores the current range and label in the App instance.
        App.getInstance().setReportDateRange(new DateRange(fromText, toText, todayLabel));

        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String storeUid = sessionInfo.getStoreUid();
        long startDate;
        long endDate;

        ApiRequest request = new ApiRequest();
        // If either time string is empty, the request covers fromText from its parsed instant
        // through the end of the toText day.
        if (TextUtils.isEmpty(startTimeText) || TextUtils.isEmpty(endTimeText)) {
            startDate = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
            endDate = DateUtils.parseDateEndOfDay(toText);

        } else {
            // Tính Milliseconds (Start & End)
            try {
                Date from = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(fromText);
                Date to = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.parse(toText);

                Calendar fromCal = Calendar.getInstance();
                fromCal.setTime(from);

                Calendar toCal = Calendar.getInstance();
                toCal.setTime(to);

                // Formatting with the date-only format drops the time part. The date of fromText
                // is then joined with startTimeText, and the date of toText with endTimeText.
                startDate = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(fromCal.getTime()) + " " + startTimeText).getTime();
                endDate = DateUtils.parseDateTimeDash(DateUtils.DATE_DASH_FORMAT.format(toCal.getTime()) + " " + endTimeText).getTime();
            } catch (ParseException e) {
                // A malformed fromText or toText stops loadData with an unchecked exception
                // instead of sending a request.
                throw new RuntimeException(e);
            }
        }

        loading = true;
        // Example: two quick range changes send seq 1 and then seq 2. If reply 1 arrives late, 1
        // != 2, so it returns and leaves loading set until reply 2 arrives.
        final int seq = ++requestSeq;
        request.enqueue2(reportApi.getSaleByDate(sessionInfo.getCompanyUid(), sessionInfo.getBrandUid(), storeUid, startDate, endDate, page, 20), response -> {
            if (seq != requestSeq) {
                return;
            }
            loading = false;
            totalPages = response.getTotalPages();
            showData(response.getData());
        }, error -> {
            if (seq != requestSeq) {
                return;
            }
            loading = false;
            // A failure passes null, which showData treats as an error without clearing the rows
            // already shown.
            showData(null);
        });
    }

    /**
     * A non-empty page hides the error and appends its rows. An empty page and a failed request
     * both show the error text. Only the non-null cases refresh the adapter.
     */
    public final void showData(ArrayList data) {
        dismissProgress();
        if (data != null) {
            if (data.size() > 0) {
                errorText.setVisibility(View.GONE);
                items.addAll(data);
            } else {
                errorText.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();

        } else {
            errorText.setVisibility(View.VISIBLE);
        }
    }

    public final void resetPaging() {
        items.clear();
        // totalPages drops back to 1 so that no scroll can ask for page 2 of the new range before
        // its first reply.
        page = 1;
        totalPages = 1;
        adapter.notifyDataSetChanged();
    }

    // Accessors for the listener classes of this screen.
    public static void goBack(ReportSaleByDateFragment fragment) {
        fragment.activity.onBackPressed();
    }

    public static void showDateRangePicker(ReportSaleByDateFragment fragment) {
        // This does the same as the date click in onViewCreated, but through a
        // ReportSaleByDateCallback bound to the fragment instead of a lambda.
        DateRangeHelper.showDateMenu(fragment.activity, fragment.dateText, new ReportSaleByDateCallback(fragment));
    }

    public static void showFilterDialog(ReportSaleByDateFragment fragment) {
        new ReportSaleByDateDateRangeDialog(fragment, fragment.activity).show();
    }

    public static void showDetailDialog(ReportSaleByDateFragment fragment, Sale sale) {
        DialogHistoryDetailNoActionFragment.newInstance(sale).show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    public static void applyDateFilter(ReportSaleByDateFragment fragment, String label, Calendar fromCalendar, Calendar toCalendar) {
        // These are the same steps as the date menu lambda: both ends are formatted, the label and
        // texts are updated, and then the list is reset and reloaded.
        fragment.fromText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(fromCalendar.getTime());
        fragment.toText = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(toCalendar.getTime());
        fragment.todayLabel = label;
        fragment.dateText.setText(DateRangeHelper.formatDateRange(fragment.fromText, fragment.toText));
        fragment.titleDateText.setText(fragment.todayLabel);
        fragment.resetPaging();
        fragment.loadData();
    }

    public static void applyPageResult(ReportSaleByDateFragment fragment, PagedSaleResponse response) {
        // This sets totalPages and appends the page. It leaves loading and requestSeq as they are.
        fragment.totalPages = response.getTotalPages();
        fragment.showData(response.getData());
    }

    public static TextView getTimeText(ReportSaleByDateFragment fragment) {
        return fragment.timeText;
    }

    public static LinearLayoutManager getLayoutManager(ReportSaleByDateFragment fragment) {
        return fragment.layoutManager;
    }

    public static ArrayList<Sale> getItems(ReportSaleByDateFragment fragment) {
        return fragment.items;
    }

    public static void incrementPage(ReportSaleByDateFragment fragment) {
        // This only moves the counter, so the caller must call loadData to fetch that page.
        fragment.page++;
    }

    public static int getPage(ReportSaleByDateFragment fragment) {
        return fragment.page;
    }

    public static int getTotalPages(ReportSaleByDateFragment fragment) {
        return fragment.totalPages;
    }
}
