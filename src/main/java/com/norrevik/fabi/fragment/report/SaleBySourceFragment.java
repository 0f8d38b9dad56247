/*
 * Lists sales for a keyword as pages, fetched twenty at a time and appended to one list as
 * pageNumber advances. loadData takes its time window and shift id from the ShiftReport filter
 * when one was given, otherwise from the inherited date range. onPageLoaded records the total page
 * count and appends each page. Static accessors expose the layout manager, items and page counters
 * to helper classes, including the scroll listener added in onViewCreated.
 */
package com.norrevik.fabi.fragment.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.fragment.dialog.DialogSaleDetailFragment;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.PrefsHelper;

import app.adapter.sale.SaleBySourceAdapter;
import app.config.SessionInfo;
import app.net.response.PagedSaleResponse;
import app.report2.ShiftReport;

import java.util.ArrayList;
import com.norrevik.fabi.util.PosHelper;

public class SaleBySourceFragment extends BaseReportFragment {
    private View placeholderView;
    private ImageView backButton;
    private TextView headerText;
    protected RecyclerView recyclerView;

    private PrefsHelper reportHelper;
    private PosApiService reportService;
    private SaleBySourceAdapter adapter;
    private ArrayList<Sale> items = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * pageNumber is 1-based; it is sent as the page to fetch and advanced by nextPage.
     */
    private int pageNumber = 1;
    /**
     * pageCount is overwritten by each response with the server's total page count.
     */
    private int pageCount = 1;
    private String keyword = "";
    private ShiftReport filter;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_sale_by_source;
    }

    /**
     * Keyword and filter are assigned straight to fields; a null filter makes loadData use the
     * inherited date range.
     */
    public static SaleBySourceFragment newInstance(final String kw, final ShiftReport sr) {
        SaleBySourceFragment fragment = new SaleBySourceFragment();
        fragment.keyword = kw;
        fragment.filter = sr;
        return fragment;
    }


    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listRecyle);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        backButton = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        return rootView;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reportService = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
        reportHelper = new PrefsHelper(activity);
        adapter = new SaleBySourceAdapter(activity, items, new SaleBySourceCallback(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new SaleBySourceScrollListener(this));
        adapter.notifyDataSetChanged();
        PosHelper.setText(headerText, R.string.sale_by_source);
        // Items and page are reset before the first load, so re-creating the view restarts at page
        // 1 rather than appending to earlier rows.
        items.clear();
        pageNumber = 1;
        loadData();
        backButton.setOnClickListener(new BaseReportClickListener(this, 1));
    }

    public static void onBackClicked(final SaleBySourceFragment fragment, final View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    public static LinearLayoutManager getLayoutManager(final SaleBySourceFragment fragment) {
        return fragment.layoutManager;
    }

    public static ArrayList<Sale> getItems(final SaleBySourceFragment fragment) {
        return fragment.items;
    }

    public static int getPageNumber(final SaleBySourceFragment fragment) {
        return fragment.pageNumber;
    }

    public static void nextPage(final SaleBySourceFragment fragment) {
        fragment.pageNumber++;
    }

    public static int getPageCount(final SaleBySourceFragment fragment) {
        return fragment.pageCount;
    }

    public final void loadData() {
        showProgress(activity);
        ApiRequest apiRequest = new ApiRequest();
        long fDate;
        long tDate;
        String oId = "";
        // With a filter, its start date is used as given, and an end date of 0 is replaced by the
        // end of day of toText. With filter end 0 and toText on some day, the window runs from the
        // filter's start to that day's end.
        if (filter != null) {
            fDate = filter.getStartDate();
            tDate = filter.getEndDate() == 0 ? DateUtils.parseDateEndOfDay(toText) : filter.getEndDate();
            // The shift id is sent only when a filter exists; otherwise an empty string goes in
            // its place.
            oId = filter.getShiftId();
        } else {
            fDate = DateUtils.parseDateTimeDashSeconds(fromText).getTime();
            tDate = DateUtils.parseDateEndOfDay(toText);
        }
        SessionInfo posVendor = App.getInstance().getPosConfig();
        // Page size is 20. Branch id comes first here, ahead of brand and company, to match this
        // call's parameter order.
        apiRequest.enqueue2(reportService.getSaleBySource(posVendor.getBranchId(), posVendor.getBrandId(), posVendor.getCompanyId(),
                fDate, tDate, keyword, pageNumber, 20, oId), new SaleBySourceCallback(this),new SaleBySourceCallback(this));
    }

    /**
     * Sets pageCount from each response before using its data. Pages are appended, never replacing
     * earlier rows. A null data list leaves items unchanged, but the progress indicator is still
     * dismissed.
     */
    public static void onPageLoaded(final SaleBySourceFragment fragment, final PagedSaleResponse response) {
        fragment.pageCount = response.getTotalPages();
        ArrayList<Sale> items = response.getData();
        fragment.dismissProgress();
        if (items != null) {
            App.getInstance().getGson().toJson(items);
            fragment.items.addAll(items);
            fragment.adapter.notifyDataSetChanged();
        }
    }

    public static void onSaleClicked(final SaleBySourceFragment fragment, final Sale item) {
        // Opens the sale detail dialog for the tapped sale, shown with the inherited tag3.
        DialogSaleDetailFragment.newInstance(item, new MultiCallbackHandler(7)).show(fragment.activity.getSupportFragmentManager(), fragment.tag3);
    }
}
