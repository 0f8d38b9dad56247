/*
 * Lists the reservations of one chosen day, fetched from the deposit API and converted into Sale
 * objects for a list with sticky headers. Callback classes reach the private state through the
 * public static methods, which take the fragment as an explicit argument. onCreate reads settings,
 * onCreateView binds views, and onViewCreated wires the adapter and listeners and starts the first
 * loadBookings. onBookingsLoaded rebuilds the shared bookings list. Choosing a table for a booking
 * goes through showTablePicker and then attachTableToSale, which fills in the sale and opens the
 * order screen.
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

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.adapter.deposit.SaleDepositAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.DateLabelHelper;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.deposit.Reservation;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.DepositApi;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.DateUtils;

import app.account.SavedSession;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.stickyheader.StickyHeaderDecoration;
import channel.AgData;
import channel.ChannelConfig;

import java.util.ArrayList;
import java.util.Calendar;

public class BookingsManagementFragment extends BaseFragment {
    private ImageView backButton;
    private TextView headerText, dateText;
    private View headerLayout;
    private PosSettings settings;
    private RecyclerView bookingsList;
    private SaleDepositAdapter bookingsAdapter;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place and never
     * replaced.
     */
    private ArrayList<Sale> bookings = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayoutManager layoutManager;
    private View loadingView, errorLayout;
    private int page = 1;
    /**
     * Held in milliseconds and sent to the API in seconds; starts at the moment the fragment is
     * created.
     */
    private long selectedTime = System.currentTimeMillis();
    private View settingMoreButton;
    private SavedSession repository;

    // Accessors and handlers used by the fragment's callback classes.
    public static ArrayList getBookings(BookingsManagementFragment fragment) {
        return fragment.bookings;
    }

    public static SaleDepositAdapter getBookingsAdapter(BookingsManagementFragment fragment) {
        return fragment.bookingsAdapter;
    }

    /**
     * The menu is anchored on the date label, and a new callback object receives the picked date.
     */
    public static void showDatePicker(BookingsManagementFragment fragment) {
        DateLabelHelper.showDateMenu(fragment.activity, fragment.dateText, new BookingsManagementCallbacks(fragment));
    }

    /**
     * The label and selectedTime come from the same calendar, so the shown date matches the day
     * requested by the reload that follows.
     */
    public static void onDatePicked(BookingsManagementFragment fragment, Calendar calendar) {
        fragment.dateText.setText(DateUtils.DATE_DASH_FORMAT.format(calendar.getTimeInMillis()));
        fragment.selectedTime = calendar.getTimeInMillis();
        fragment.loadBookings();
    }

    public static void onBackClicked(BookingsManagementFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    /**
     * selectedTime is not reset here, so the reload uses the last picked day while the label goes
     * back to the pick-a-day prompt.
     */
    public static void onRefresh(BookingsManagementFragment fragment) {
        fragment.loadBookings();
        PosHelper.setText(fragment.dateText, R.string.pick_day);
    }

    /**
     * When no shift is open, nothing happens and no dialog is shown.
     */
    public static void showCreateDeposit(BookingsManagementFragment fragment, Sale sale) {
        if (App.getInstance().getShiftManager().getShift() != null) {
            CreateDepositManagementFragment.newInstance(sale, new BookingsManagementCallbacks(fragment))
                    .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
        }
    }

    public static PosSettings getSettings(BookingsManagementFragment fragment) {
        return fragment.settings;
    }

    public static void showBookingDialog(BookingsManagementFragment fragment, Sale sale) {
        new DeleteDepositDialog(fragment, fragment.activity, sale).show();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_booking_management;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Settings are read here, before any view exists, because onViewCreated needs them for the
        // isPosMini check.
        super.onCreate(savedInstanceState);
        settings = PosHelper.settings();
        repository = App.getInstance().getLocalDataStore();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        backButton = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        headerLayout = rootView.findViewById(R.id.relativeLayout_header);
        settingMoreButton = rootView.findViewById(R.id.setting_more);
        settingMoreButton.setVisibility(View.VISIBLE);

        bookingsList = rootView.findViewById(R.id.list_bookings);
        errorLayout = rootView.findViewById(R.id.layout_error);
        swipeRefresh = rootView.findViewById(R.id.swipe_refesh);
        loadingView = rootView.findViewById(R.id.loading);
        dateText = rootView.findViewById(R.id.date);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        layoutManager = new LinearLayoutManager(activity);
        bookingsList.setLayoutManager(layoutManager);
        // The adapter gets the bookings field itself, so later in-place edits only need a
        // notifyDataSetChanged.
        bookingsAdapter = new SaleDepositAdapter(activity, bookings, new BookingsHolderCallback(this));
        // The decoration is built from the adapter, so it must come after the adapter is created.
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(bookingsAdapter);
        bookingsList.addItemDecoration(decoration);
        bookingsList.setAdapter(bookingsAdapter);
        bookingsAdapter.notifyDataSetChanged();
        headerText.setText(activity.getString(R.string.ipos_booking));
        headerLayout.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);
        backButton.setImageResource(R.drawable.back_white);

        // The back button shows only on the mini POS layout; otherwise it is removed from layout
        // with GONE.
        if (settings.isPosMini()) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        // Each view gets its own listener instance, with a different int passed alongside the
        // fragment.
        dateText.setOnClickListener(new FragmentClickListener(this, 0));
        backButton.setOnClickListener(new FragmentClickListener(this, 1));
        swipeRefresh.setOnRefreshListener(new BookingsManagementCallbacks(this));
        loadBookings();
    }

    /**
     * The loading view is shown first and is hidden again in onBookingsLoaded.
     */
    public final void loadBookings() {
        loadingView.setVisibility(View.VISIBLE);
        App.getInstance();
        DepositApi api = App.createPaymentApi();
        ApiRequest apiRequest = new ApiRequest();
        SessionInfo posConfig = App.getInstance().getPosConfig();
        // Integer division turns milliseconds into whole seconds, for example 1700000000123 / 1000
        // = 1700000000. Separate callback instances are passed for the two handler parameters.
        apiRequest.enqueue2(api.listReservations(posConfig.getCompanyId(), posConfig.getBrandId(), selectedTime / 1000, ""),
                new BookingsManagementCallbacks(this), new BookingsManagementCallbacks(this));
    }

    public final void onBookingsLoaded(ArrayList<Reservation> list) {
        // Both indicators are cleared before the null check, so a null result still stops the
        // spinner.
        loadingView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        // On null, the error layout stays in its current state. Only the loading view and the
        // refresh indicator are hidden.
        if (list != null) {
            bookings.clear();
            // An empty result leaves the list cleared and shows the error layout as the empty
            // state. A non-empty result hides it and converts one Sale per reservation, in order.
            if (!list.isEmpty()) {
                errorLayout.setVisibility(View.GONE);
                for (Reservation res : list) {
                    bookings.add(ConverUtil.fromReservation(res));
                }
            } else {
                errorLayout.setVisibility(View.VISIBLE);
            }
            bookingsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The order of steps matters. The table's source is set first, applyAgData may then replace it
     * with the channel id, and only after that are prices updated by source and totals
     * recalculated.
     */
    public final void attachTableToSale(Sale sale, DiningTable table) {
        SessionInfo session = App.getInstance().getPosConfig();
        String userId = session.getUserId();
        String userName = session.getUserName();
        String storeId = session.getStoreId();

        sale.setAreaId(table.getAreaId());
        sale.setTableId(table.getTableId());
        sale.setTableName(table.getTableName());
        sale.setAreaName(table.getAreaName());

        sale.setSourceDeli(table.getSourceId());
        // The tax lookup is keyed by the table's source id, so the channel data matches the
        // table's source.
        AgData agData = App.getInstance().getPosStore().getTax(table.getSourceId());
        applyAgData(sale, agData);

        sale.updatePricesBySource();
        sale.setSaleType("OTS");
        // Recalculation runs after the sale type and source prices are set, so the totals reflect
        // both.
        sale.recalculateAll();
        sale.setCompanyId(session.getCompanyId());
        sale.setEmployeeId(userId);
        sale.setEmployeeName(userName);
        sale.setStoreUid(storeId);
        // Marks the sale as a booking waiting to be received, with a flag value of 1.
        sale.getExtraData().setBookingWaitReceive(1);

        // The order screen opens first, and the list is then reloaded for the same selectedTime.
        OrderActivity.startOrderScreen(activity, sale);
        loadBookings();
    }

    public final void showTablePicker(Sale sale) {
        // The callback carries the sale, so the picked table can later be paired with it.
        PickTableDepositFragment.newInstance(new DepositTableCallback(this, sale, 0))
                .show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Does nothing on null. Otherwise the source is overwritten with the channel id. Only an
     * active channel marks the sale paid and sets the channel code.
     */
    public static void applyAgData(Sale sale, AgData agData) {
        if (agData != null) {
            sale.setSourceDeli(agData.getId());

            ChannelConfig channelConfig = agData.getChannelConfig();

            if (agData.isActive()) {
                sale.markPaid();
                sale.setSourceFbId(channelConfig.getChannelCode());

                // Marketing applies only when all three flags are true.
                if (channelConfig.isMarketingEnabled() && channelConfig.isMarketingActive() && channelConfig.isMarketingValid()) {
                    // For the amount type, the percentage is zeroed and the value goes into the
                    // amount. For example, 20000 gives partnerMarketing 0 and an amount of 20000.
                    // Any other type puts the value into partnerMarketing.
                    if (Promotion.AMOUNT_TYPE.equals(channelConfig.marketingType)) {
                        sale.setPartnerMarketing(0);
                        sale.setPartnerMarketingAmount(channelConfig.marketingValue);
                    } else {
                        sale.setPartnerMarketing(channelConfig.marketingValue);
                    }

                    // The extra-data tag is copied only inside the marketing branch, so a sale
                    // without active marketing keeps its current tag.
                    sale.setExtraDataTag(channelConfig.getExtraDataTag());
                }
            }
        }
    }
}
