/*
 * Shows the sales in a date range, optionally narrowed to one source, loaded from the POS API page
 * by page, and lets the user tick rows and send them for VAT export. onViewCreated sets the range
 * to today, then calls resetPaging, loadInvoices and updateButtons. After that, scrolling to the
 * last row, the date picker, the source picker and swipe-to-refresh each either add the next page
 * or reset and reload. All of them share page, totalPage, isLoading and loadGeneration. Each reset
 * bumps loadGeneration, and a response whose captured generation no longer matches is dropped, so
 * a late answer for an old filter never lands in the new list. submitVat exports either one sale
 * or every ticked row. On success it writes the invoice into the locally stored sales and reloads
 * from page 1.
 */
package com.norrevik.fabi.fragment.exportvat;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.database.SourceDao;
import com.norrevik.fabi.dialog.DateRangeHelper;
import com.norrevik.fabi.dialog.DateRangeListener;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.sale.AutoVatExportRequest;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleVatInvoice;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.ToastUtil;

import vat.adapters.SaleExVatAdapter;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.net.response.DmSaleResponse;
import app.net.response.PagedSaleResponse;
import channel.AgData;

import java.util.ArrayList;
import java.util.Calendar;

public class ExportVATFragment extends BaseFragment {
    /**
     * Sent as the page size on every list request; the end of paging is decided by totalPage from
     * the server, not by how many rows come back.
     */
    private static final int PAGE_SIZE = 20;
    private RecyclerView recyclerView;
    private SaleExVatAdapter adapter;
    private View rootView;
    private ImageView backButton;
    private TextView headerText, xuatVatButton, messageText, xuatGopButton;
    private View headerBar;
    private View session_more;
    private TextView dateText;
    private PosApiService api;
    /**
     * Both bounds are kept as strings in DATE_TIME_DASH_SECONDS_FORMAT because loadInvoices parses
     * them back with matching DateUtils helpers, so any new writer must use that same format.
     */
    protected String toDate = "";
    protected String fromDate = "";
    private View loading;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The same list object is handed to the adapter in onViewCreated and is only cleared or
     * appended to, never reassigned, so adapter notifications refer to the rows held here.
     */
    private ArrayList<Sale> invoices = new ArrayList<>();
    private ArrayList<Sale> hoaDonGops = new ArrayList<>();
    /**
     * One-based page index of the last requested page; it is bumped before a request and rolled
     * back if that request fails.
     */
    private int page = 1;
    private int totalPage = 1;
    /**
     * True from the start of loadInvoices until onInvoicesLoaded runs, which keeps the scroll
     * listener from firing a second request for the same page.
     */
    private boolean isLoading;
    /**
     * Incremented by every resetPaging; loadInvoices captures it so that callbacks from requests
     * made before a reset can tell they are stale.
     */
    private int loadGeneration;
    private LinearLayoutManager layoutManager;
    private SourceDao db;
    private TextView sourceText;
    /**
     * Tax id passed as the source filter; set to empty when the picked menu title matches no tax
     * entry.
     */
    private String sourceId = "";
    /**
     * Copied from getMergedInvoice of the most recent page response; updateButtons shows the
     * merged export button only when it equals 1.
     */
    private int filterType;

    public ExportVATFragment() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_export_vat;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps the loaded rows, dates and filters across configuration
        // changes, since onCreate and these fields are not rebuilt.
        setRetainInstance(true);
        // Built once here and reused by every loadInvoices call; submitVat creates its own service
        // instance instead.
        api = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
        db = SourceDao.getInstance(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        backButton = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        recyclerView = rootView.findViewById(R.id.list_item);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        dateText = rootView.findViewById(R.id.date);
        session_more = rootView.findViewById(R.id.setting_more);
        session_more.setVisibility(View.GONE);
        headerBar = rootView.findViewById(R.id.include7);
        xuatVatButton = rootView.findViewById(R.id.xuat_vat);
        swipeRefresh = rootView.findViewById(R.id.swipe_refesh);
        loading = rootView.findViewById(R.id.loading);
        messageText = rootView.findViewById(R.id.mess_export_invoice);
        sourceText = rootView.findViewById(R.id.source);
        xuatGopButton = rootView.findViewById(R.id.xuat_gop);

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // A row's action opens the dialog with edit 0. Checking a row toggles it and refreshes the
        // export buttons.
        adapter = new SaleExVatAdapter(activity, invoices, new ExportVATHolderListener(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Load the next page once the last item is fully shown
                if (lastItemReached()) {
                    // Example: with totalPage 3 and page 3, no further request is made; with a
                    // request in flight, repeated scroll events are ignored until onInvoicesLoaded
                    // clears isLoading.
                    if (!isLoading && page < totalPage) {
                        page++;
                        loadInvoices();
                    }
                }
            }

            // Returns true only when the last fully visible row is the adapter's final row and its
            // bottom sits at or within one pixel above the list's bottom edge minus padding.
            private boolean lastItemReached() {
                // An empty list has no children, so it can never trigger the next page.
                if (layoutManager.getChildCount() < 1) {
                    return false;
                }
                int pos = layoutManager.findLastCompletelyVisibleItemPosition();
                View view = layoutManager.findViewByPosition(pos);
                if (view != null) {
                    int spacingTop = 0;
                    int spacingBottom = 0;
                    // Both spacing values are zero, so the test reduces to view bottom <= list
                    // bottom - bottom padding + 1, combined with the position check.
                    return view.getBottom() + spacingBottom <= recyclerView.getBottom() - recyclerView.getPaddingBottom() - spacingTop + 1
                            && pos == adapter.getItemCount() - 1;
                }
                return false;
            }
        });
        adapter.notifyDataSetChanged();

        headerBar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        backButton.setImageResource(R.drawable.back_white);

        headerText.setGravity(Gravity.CENTER);
        xuatVatButton.setBackgroundResource(R.drawable.orange_button_white_selector);
        PosSettings settings = App.getInstance().getPosConfig().getSettings();
        // The back button is shown only on POS mini or on device type two with phone UI enabled;
        // this is the same test MenuVATFragment uses to choose between starting an activity and
        // embedding this fragment.
        if (settings.isPosMini() || (settings.isDeviceTypeTwo() && settings.isEnableUiPhone())) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        PosHelper.setText(headerText, R.string.list_invoices);

        // The first query covers today, from the base class's start-of-day to its end-of-day
        // values.
        fromDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(getStartOfDay());
        toDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(getEndOfDay());
        dateText.setText(DateRangeHelper.formatDateRange(fromDate, toDate));
        // Resetting before the first load clears any rows kept by the retained instance and
        // advances the generation, so responses from a previous view are dropped.
        resetPaging();
        loadInvoices();
        // This runs before any response arrives, while the list is still empty, so both export
        // buttons start hidden.
        updateButtons();

        StoreConfig storeConfig = App.getInstance().getPosData().getExtraData();
        String messExport = App.getInstance().getStringRes(R.string.mess_print_invoice);
        // The hint appears only for a positive export time; the "#xx" token in the template is
        // replaced by that number, for example 3 gives the template with "3" in its place.
        if (storeConfig.getExportTimeVat() > 0) {
            String mess = messExport.replace("#xx", "" + storeConfig.getExportTimeVat());
            messageText.setText(mess);
            messageText.setVisibility(View.VISIBLE);
        } else {
            messageText.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(v1 -> activity.onBackPressFinishHidenKey(v1));
        dateText.setOnClickListener(v12 -> showDatePicker());
        // Both buttons pass no sale, so the dialog works on the ticked rows; the second argument
        // is 0 for this button and 1 for the merged button.
        xuatVatButton.setOnClickListener(v13 -> showVatDialog(null, 0));
        xuatGopButton.setOnClickListener(v14 -> showVatDialog(null, 1));
        swipeRefresh.setOnRefreshListener(() -> {
            resetPaging();
            loadInvoices();
        });
        sourceText.setOnClickListener(v15 -> showSourcePicker());
    }

    /**
     * With a sale, its stored extra-sale invoice is handed to the dialog to prefill it; with null,
     * the dialog gets neither a sale nor an invoice.
     */
    public final void showVatDialog(Sale saleResponse, int edit) {
        SaleVatInvoice vatInvoiceGop = null;
        if (saleResponse != null) {
            vatInvoiceGop = saleResponse.getExtraSale();
        }
        ExportVATSaleDialog dialog = new ExportVATSaleDialog(this, activity, vatInvoiceGop, null, saleResponse, edit);
        dialog.show();
    }

    void showDatePicker() {
        // The callback is built with the fragment and index 1; the same callback type also serves
        // as the menu click listener in showSourcePicker.
        DateRangeHelper.showDateMenu(activity, dateText, new ExportVATCallback(this, 1));
    }

    /**
     * Stores the picked range as formatted strings, updates the label and reloads from page 1. The
     * end value is later widened to the end of its day by parseDateEndOfDay.
     */
    public static void onDateRangeSelected(ExportVATFragment fragment, Calendar from, Calendar to) {
        fragment.fromDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(from.getTime());
        fragment.toDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(to.getTime());
        fragment.dateText.setText(DateRangeHelper.formatDateRange(fragment.fromDate, fragment.toDate));

        fragment.resetPaging();
        fragment.loadInvoices();
    }

    /**
     * Builds a popup with an all-sources entry followed by one entry per store tax, shown in the
     * order getTaxes returns them.
     */
    void showSourcePicker() {
        PopupMenu sourceMenu = new PopupMenu(activity, sourceText, Gravity.TOP);
        String sourceAll = App.getInstance().getStringRes(R.string.all_sources);
        // Only this entry gets id 0; the tax entries use Menu.NONE, so onSourceSelected identifies
        // the choice by its title rather than by its id.
        sourceMenu.getMenu().add(Menu.NONE, 0, Menu.NONE, sourceAll);
        // The list is raw, so each element is cast to AgData; a non-AgData element would throw
        // ClassCastException here.
        ArrayList sources = App.getInstance().getPosStore().getTaxes();
        for (Object obj : sources) {
            String name = ((AgData) obj).getName();
            sourceMenu.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, name);
        }
        sourceMenu.setOnMenuItemClickListener(new ExportVATCallback(this, 1));
        sourceMenu.show();
    }

    public static void onSourceSelected(ExportVATFragment fragment, MenuItem menuItem) {
        fragment.sourceText.setText(menuItem.getTitle());
        String sourceName = String.valueOf(menuItem.getTitle());
        // The lookup is by the shown title through findTaxByCode; the all-sources title finds no
        // match in the usual case, which leaves sourceId empty.
        AgData source = App.getInstance().getPosStore().findTaxByCode(sourceName);
        if (source != null) {
            fragment.sourceId = source.getId();
        } else {
            fragment.sourceId = "";
        }
        fragment.resetPaging();
        fragment.loadInvoices();
    }

    /**
     * Sends one VAT export request. exportType is passed as the not-merge flag. A given sale is
     * exported alone; otherwise every loaded row with isExportVat set is included, limited to the
     * pages loaded so far.
     */
    public final void submitVat(final SaleVatInvoice vatInvoice, final Sale sale, int exportType) {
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
        // Callers pass the edit value chosen when the dialog was opened, 0 from the export button
        // and 1 from the merged button.
        vatExportRequest.setNotMerge(exportType);
        // A single sale, or every selected sale when none is given
        if (sale != null) {
            vatExportRequest.setTranId(sale.getTranId());
        } else {
            // Collected at call time, so ticking or unticking rows while the request is in flight
            // does not change what is sent.
            ArrayList<String> tranIds = new ArrayList<>();
            for (Object obj : invoices) {
                Sale selected = (Sale) obj;
                if (selected.isExportVat()) {
                    tranIds.add(selected.getTranId());
                }
            }
            vatExportRequest.setTranIds(tranIds);
        }
        vatExportRequest.setBrandUid(brandUid);
        vatExportRequest.setStoreUid(storeUid);
        vatExportRequest.setCompanyUid(companyUid);
        vatExportRequest.setCityUid(cityUid);
        // On a reply with data, the fragment shows a success toast and copies the submitted
        // invoice onto each matching locally stored sale. It then reloads the list from page 1.
        request.enqueue(api.syncSaleMinvoice(vatExportRequest), (DmSaleResponse response) -> {
            dismissProgress();
            // A reply without data is a server-side failure; its error message is shown if
            // present, otherwise the generic network error.
            if (response.getData() != null) {
                ToastUtil.showToastResId(R.string.update_vat_succes);
                SaleByShiftDataSource dataSource = SaleByShiftDataSource.getInstance();
                // Chooses local sales by the same rule the request used: the single given sale, or
                // every row currently ticked in the list.
                if (sale != null) {
                    Sale savedSale = dataSource.findSale(sale.getTranId());
                    // Sales that are not held in the local data source are skipped rather than
                    // created.
                    if (savedSale != null) {
                        savedSale.setExtraSale(vatInvoice);
                        dataSource.updateSale(savedSale);
                    }
                } else {
                    for (Object obj : invoices) {
                        Sale selected = (Sale) obj;
                        if (selected.isExportVat()) {
                            Sale savedSale = dataSource.findSale(selected.getTranId());
                            if (savedSale != null) {
                                savedSale.setExtraSale(vatInvoice);
                                dataSource.updateSale(savedSale);
                            }
                        }
                    }
                }
                resetPaging();
                loadInvoices();

            } else {
                ErrorMessage error = response.getError();
                if (error != null) {
                    ToastUtil.showToastText(error.getMessage());
                } else {
                    PosHelper.toast(R.string.error_network);
                }
            }
        }, error -> {
            // Transport failures only hide the progress dialog and toast; the list and selection
            // are left as they were.
            dismissProgress();
            PosHelper.toast(R.string.error_network);
        });
    }

    /**
     * Requests the current page for the current range and source, sets isLoading and shows the
     * loading view. A successful reply goes to onPageLoaded. A failure steps page back so the next
     * scroll retries the same page, for example a failed page 2 resets page to 1 and the next
     * scroll asks for page 2 again.
     */
    public final void loadInvoices() {
        loading.setVisibility(View.VISIBLE);
        isLoading = true;
        // Captured per request so that both callbacks can compare it with the counter after any
        // later resetPaging.
        final int generation = loadGeneration;
        ApiRequest request = new ApiRequest();

        SessionInfo session = App.getInstance().getPosConfig();
        String brandUid = session.getBrandUid();
        String companyUid = session.getCompanyUid();
        String storeUid = session.getStoreUid();
        // The start bound is used at its exact time, while the end bound is widened to the end of
        // its day by parseDateEndOfDay.
        long fromDateTime = DateUtils.parseDateTimeDashSeconds(fromDate).getTime();
        long toDateTime = DateUtils.parseDateEndOfDay(toDate);

        request.enqueue(api.getSaleNotSyncVat(companyUid, brandUid, storeUid, fromDateTime, toDateTime, sourceId, page, PAGE_SIZE),
                (PagedSaleResponse response) -> {
            // A stale success is dropped entirely, leaving isLoading and the loading view as the
            // newer request set them.
            if (generation == loadGeneration) {
                onPageLoaded(this, response);
            }
        }, error -> {
            if (generation != loadGeneration) {
                return;
            }
            // Keeps page at 1 or above; a failed first page leaves it at 1.
            if (page > 1) {
                page--;
            }
            // Passing null clears the loading state without touching the list or notifying the
            // adapter.
            onInvoicesLoaded(null);
            PosHelper.toast(R.string.error_network);
        });
    }

    /**
     * totalPage and filterType are overwritten by every page, so the newest response decides both
     * the paging limit and whether merged export is offered.
     */
    public static void onPageLoaded(ExportVATFragment fragment, PagedSaleResponse response) {
        fragment.totalPage = response.getTotalPages();
        fragment.filterType = response.getMergedInvoice();
        fragment.onInvoicesLoaded(response.getData());
    }

    public static SaleExVatAdapter getAdapter(ExportVATFragment fragment) {
        return fragment.adapter;
    }

    public static LinearLayoutManager getLayoutManager(ExportVATFragment fragment) {
        return fragment.layoutManager;
    }

    public static ArrayList<Sale> getInvoices(ExportVATFragment fragment) {
        return fragment.invoices;
    }

    public static void incrementPage(ExportVATFragment fragment) {
        fragment.page++;
    }

    public static int getPage(ExportVATFragment fragment) {
        return fragment.page;
    }

    public static int getPageCount(ExportVATFragment fragment) {
        return fragment.totalPage;
    }

    public static boolean isLoading(ExportVATFragment fragment) {
        return fragment.isLoading;
    }

    /**
     * Always stops the refresh spinner and loading view. A null list, which means failure, leaves
     * the rows and adapter untouched, while an empty page still notifies the adapter. Button
     * visibility is not refreshed here.
     */
    public final void onInvoicesLoaded(ArrayList<Sale> items) {
        swipeRefresh.setRefreshing(false);
        loading.setVisibility(View.GONE);
        isLoading = false;

        if (items != null) {
            if (items.size() > 0) {
                invoices.addAll(items);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True when at least one loaded row has isExportVat set; every row is scanned even after a
     * match is found.
     */
    public final boolean hasSelectedInvoices() {
        ArrayList selItems = new ArrayList();
        for (Object obj : invoices) {
            Sale sale = (Sale) obj;
            if (sale.isExportVat()) {
                selItems.add(sale);
            }
        }
        int count = selItems.size();
        return count > 0;
    }

    /**
     * Clears the data and notifies the adapter; responses to earlier requests are ignored.
     */
    public final void resetPaging() {
        invoices.clear();
        page = 1;
        // Any request still in flight now holds an older generation, so its callbacks return
        // without changing the list or paging state; totalPage keeps its old value until the next
        // page arrives.
        loadGeneration++;
        adapter.notifyDataSetChanged();
    }

    /**
     * Call after any change to the ticked rows. Both buttons hide with no selection. With a
     * selection, the export button shows and the merged button shows only when filterType is 1.
     */
    public final void updateButtons() {
        if (hasSelectedInvoices()) {
            xuatVatButton.setVisibility(View.VISIBLE);
            // Merged export only when the last loaded page allows it
            if (filterType == 1) {
                xuatGopButton.setVisibility(View.VISIBLE);
            } else {
                xuatGopButton.setVisibility(View.GONE);
            }
        } else {
            xuatVatButton.setVisibility(View.GONE);
            xuatGopButton.setVisibility(View.GONE);
        }
    }
}
