/*
 * Lists VAT invoices in a date range as a two-column grid, loaded page by page from DebtReportApi.
 * The end of the list is detected by a page shorter than PAGE_SIZE rather than by a page count.
 * onViewCreated sets the range to today and loads page 1. Scrolling to the last cell, the date
 * picker and swipe-to-refresh either add a page or reset and reload. requestGeneration lets
 * callbacks from requests made before a reset return without effect. submitVat resends one
 * invoice, covering several transactions when it was merged, and reloads on success.
 */
package com.norrevik.fabi.fragment.exportvat;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.DateRangeHelper;
import com.norrevik.fabi.dialog.DateRangeListener;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.sale.AutoVatExportRequest;
import com.norrevik.fabi.model.sale.SaleVatInvoice;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.DebtReportApi;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.ToastUtil;

import vat.adapters.SaleVatAdapter;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.net.response.DmSaleResponse;

import java.util.ArrayList;
import java.util.Calendar;

public class VATInvoiceFragment extends BaseFragment {
    /**
     * Also the short-page threshold. With 45 invoices, pages of 20, 20 and 5 arrive and the third
     * sets lastPageReached. With exactly 40, a third request returning 0 rows is needed to stop.
     */
    private static final int PAGE_SIZE = 20;
    private RecyclerView recyclerView;
    private SaleVatAdapter adapter;
    private View rootView;
    private ImageView backButton;
    private TextView headerText, xuatVatText;
    private View headerBar;
    private View session_more;
    private TextView dateText;
    private PosApiService api;
    protected String toDate = "";
    protected String fromDate = "";
    private View loading;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Handed to the adapter in onViewCreated and only cleared or appended to, so the scroll check
     * can compare positions against its size.
     */
    private ArrayList<SaleVatInvoice> invoices = new ArrayList<>();
    private int page = 1;
    private int pageCount = 1;
    private boolean isLoading;
    /**
     * Set once a short or empty page arrives and cleared only by resetPaging; while set, scrolling
     * never requests more.
     */
    private boolean lastPageReached;
    /**
     * Advanced by each resetPaging and captured by loadInvoices so that replies to superseded
     * requests are ignored.
     */
    private int requestGeneration;
    private GridLayoutManager layoutManager;

    public VATInvoiceFragment() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_vat_invoice;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
        api = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        backButton = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        recyclerView = rootView.findViewById(R.id.list_item);
        // With two columns, the last fully visible position can be the final invoice in either
        // column; lastItemReached compares it with the list size.
        layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);

        dateText = rootView.findViewById(R.id.date);
        session_more = rootView.findViewById(R.id.setting_more);
        session_more.setVisibility(View.GONE);
        headerBar = rootView.findViewById(R.id.include7);
        xuatVatText = rootView.findViewById(R.id.xuat_vat);
        xuatVatText.setVisibility(View.GONE);
        swipeRefresh = rootView.findViewById(R.id.swipe_refesh);
        loading = rootView.findViewById(R.id.loading);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = new SaleVatAdapter(activity, invoices, new VATInvoiceHolderListener(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Load the next page once the last item is fully shown
                if (!isLoading && !lastPageReached && lastItemReached()) {
                    // The flags are checked before the view measurement, so no page is requested
                    // while one is loading or after a short page.
                    page++;
                    loadInvoices();
                }
            }

            // Same bottom-edge test as the export list; the zero spacing values leave view bottom
            // <= list bottom - bottom padding + 1, together with the index being the last invoice.
            private boolean lastItemReached() {
                if (layoutManager.getChildCount() < 1) {
                    return false;
                }
                int lastItemIndex = layoutManager.findLastCompletelyVisibleItemPosition();
                View view = layoutManager.findViewByPosition(lastItemIndex);
                if (view != null) {
                    int spacingBottom = 0;
                    int spacingTop = 0;
                    return view.getBottom() + spacingBottom <= recyclerView.getBottom() - recyclerView.getPaddingBottom() - spacingTop + 1
                            && lastItemIndex == invoices.size() - 1;
                }
                return false;
            }
        });
        adapter.notifyDataSetChanged();

        headerBar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        backButton.setImageResource(R.drawable.back_white);

        headerText.setGravity(Gravity.CENTER);
        PosSettings settings = App.getInstance().getPosConfig().getSettings();
        if (settings.isPosMini() || (settings.isDeviceTypeTwo() && settings.isEnableUiPhone())) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        PosHelper.setText(xuatVatText, R.string.xuat_vat);
        PosHelper.setText(headerText, R.string.doi_soat_vat);

        fromDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(getStartOfDay());
        toDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(getEndOfDay());
        dateText.setText(DateRangeHelper.formatDateRange(fromDate, toDate));
        // Resetting first clears rows kept by the retained instance and restarts paging before the
        // first request.
        resetPaging();
        loadInvoices();

        backButton.setOnClickListener(v1 -> activity.onBackPressFinishHidenKey(v1));
        dateText.setOnClickListener(v12 -> showDatePicker());
        xuatVatText.setOnClickListener(v13 -> showVatDialog(null));
        swipeRefresh.setOnRefreshListener(() -> {
            resetPaging();
            loadInvoices();
        });
    }

    /**
     * The header button passes null; holder clicks can pass an invoice, which the dialog receives
     * unchanged.
     */
    public final void showVatDialog(SaleVatInvoice vatInvoice) {
        VATInvoiceSaleDialog dialog = new VATInvoiceSaleDialog(this, activity, vatInvoice, null);
        dialog.show();
    }

    void showDatePicker() {
        DateRangeHelper.showDateMenu(activity, dateText, new VATInvoiceCallback(this, 0));
    }

    /**
     * Stores the formatted range, updates the label and reloads from page 1; the end bound is
     * widened to the end of its day when queried.
     */
    public static void onDateRangeSelected(VATInvoiceFragment fragment, Calendar from, Calendar to) {
        fragment.fromDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(from.getTime());
        fragment.toDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(to.getTime());
        fragment.dateText.setText(DateRangeHelper.formatDateRange(fragment.fromDate, fragment.toDate));

        fragment.resetPaging();
        fragment.loadInvoices();
    }

    public static GridLayoutManager getLayoutManager(VATInvoiceFragment fragment) {
        return fragment.layoutManager;
    }

    public static ArrayList<SaleVatInvoice> getInvoices(VATInvoiceFragment fragment) {
        return fragment.invoices;
    }

    public static void incrementPage(VATInvoiceFragment fragment) {
        fragment.page++;
    }

    /**
     * Resends the given invoice with the session's brand, company, store and city ids, then
     * reloads from page 1 on success.
     */
    public final void submitVat(final SaleVatInvoice vatInvoice) {
        showProgress(activity);
        SessionInfo session = App.getInstance().getPosConfig();
        String brandUid = session.getBrandUid();
        String companyUid = session.getCompanyUid();
        String storeUid = session.getStoreUid();
        String cityUid = session.getCityUid();

        PosApiService api = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
        ApiRequest request = new ApiRequest();
        AutoVatExportRequest vatExportRequest = new AutoVatExportRequest();
        vatExportRequest.setExtraSale(vatInvoice);
        // A merged invoice carries several transaction ids
        if (vatInvoice.getTranIdSyncVatList().size() > 1) {
            // Example: a list of three ids is sent as tranIds; with one or no entries the single
            // tranIdSyncVat is sent instead.
            vatExportRequest.setTranIds(vatInvoice.getTranIdSyncVatList());
        } else {
            vatExportRequest.setTranId(vatInvoice.getTranIdSyncVat());
        }
        vatExportRequest.setBrandUid(brandUid);
        vatExportRequest.setStoreUid(storeUid);
        vatExportRequest.setCompanyUid(companyUid);
        vatExportRequest.setCityUid(cityUid);
        // A reply without data shows the server's error message if present, else the generic
        // network error; a transport failure only toasts.
        request.enqueue(api.syncSaleMinvoice(vatExportRequest), (DmSaleResponse response) -> {
            dismissProgress();
            if (response.getData() != null) {
                // The list is reset and reloaded before the success toast, so the shown rows
                // reflect the server state after the resend.
                resetPaging();
                loadInvoices();
                ToastUtil.showToastResId(R.string.update_vat_succes);

            } else {
                ErrorMessage error = response.getError();
                if (error != null) {
                    ToastUtil.showToastText(error.getMessage());
                } else {
                    PosHelper.toast(R.string.error_network);
                }
            }
        }, error -> {
            dismissProgress();
            PosHelper.toast(R.string.error_network);
        });
    }

    /**
     * Requests the current page with no source filter and shows the loading view. Success appends
     * the rows. Failure steps page back and leaves lastPageReached as it was, so a later scroll
     * retries the same page.
     */
    public final void loadInvoices() {
        loading.setVisibility(View.VISIBLE);
        isLoading = true;
        final int generation = requestGeneration;
        // A new DebtReportApi service is created on every call; the PosApiService field is not
        // used for listing.
        DebtReportApi api = RetrofitClients.getPosApiRetrofit().create(DebtReportApi.class);
        ApiRequest request = new ApiRequest();

        SessionInfo session = App.getInstance().getPosConfig();
        String brandUid = session.getBrandUid();
        String companyUid = session.getCompanyUid();
        String storeUid = session.getStoreUid();
        // The start bound is used at its exact time and the end bound at the end of its day.
        long fromDateTime = DateUtils.parseDateTimeDashSeconds(fromDate).getTime();
        long toDateTime = DateUtils.parseDateEndOfDay(toDate);
        request.enqueue(api.getVatInvoices(companyUid, brandUid, storeUid, fromDateTime, toDateTime, page, PAGE_SIZE),
                response -> {
                    // A reply for an older generation returns here, leaving isLoading and the
                    // loading view to the newer request.
                    if (generation != requestGeneration) {
                        return;
                    }
                    onInvoicesLoaded(response.getData());
                }, error -> {
                    if (generation != requestGeneration) {
                        return;
                    }
                    // Keeps page at 1 or above; for example a failed page 3 sets page back to 2.
                    if (page > 1) {
                        page--;
                    }
                    onInvoicesLoaded(null);
                    PosHelper.toast(R.string.error_network);
                });
    }

    /**
     * Always stops the spinner and loading view. A null list, meaning failure, changes neither the
     * rows nor lastPageReached.
     */
    public final void onInvoicesLoaded(ArrayList<SaleVatInvoice> items) {
        swipeRefresh.setRefreshing(false);
        loading.setVisibility(View.GONE);
        isLoading = false;

        if (items != null) {
            // A short page marks the end; for example 7 rows set lastPageReached, while exactly 20
            // leave paging open for one more request.
            if (items.size() < PAGE_SIZE) {
                lastPageReached = true;
            }
            if (items.size() > 0) {
                invoices.addAll(items);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the data and notifies the adapter right away.
     */
    public final void resetPaging() {
        invoices.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        // Clearing the flag lets scrolling request pages again, and advancing the generation makes
        // any in-flight request's callbacks return without effect.
        lastPageReached = false;
        requestGeneration++;
    }
}
