/*
 * Runs a sale's check-in dialog: a code or phone number typed, scanned or taken from the sale is
 * sent to the remote check-in service, and a found member's profile, points, visit stats and
 * vouchers are shown. Keystrokes are debounced through the shared handler, which filters the local
 * customer list when member search is enabled. A found member enables the add action, which passes
 * the member and matching discount members to the sale's callback. The same dialog can also
 * exchange points, open a voucher, create a member or ask for camera permission. Only one remote
 * request runs at a time, guarded by requestInProgress and shown by progressDialog.
 */
package com.norrevik.fabi.fragment.order.base;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.foodbook.VoucherByMemberAdapter;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AppConstants;
import com.norrevik.fabi.customview.SaleDetailCallback;
import com.norrevik.fabi.database.CustomerDataSource;
import com.norrevik.fabi.database.DiscountMemberDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.dialog.DiaLogScanBarcodeFragment;
import com.norrevik.fabi.fragment.dialog.DialogCreateMemberFragment;
import com.norrevik.fabi.fragment.dialog.DialogInputExchangePointFragment;
import com.norrevik.fabi.model.foodbook.VoucherCampaign;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.other.Member;
import com.norrevik.fabi.model.other.MemberStats;
import com.norrevik.fabi.model.other.PosInfo;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.store.Customer;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.util.BarcodeScannerListener;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.ToastUtil;
import app.config.PosSettings;
import app.config.SessionInfo;
import ui.debt.adapter.CustomerInDebtAdapter;
import app.net.response.FoodbookKResponse;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionMarker;
import app.net.response.UserTokenResponse;
import text.TextJoiner;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

public class DialogCheckInFragment extends BaseDialogFragment {
    private static final String TAG = "DialogCheckInFragment";
    private VoucherByMemberAdapter adapter;
    private CustomerInDebtAdapter customerAdapter;
    private Member selectedCustomer;
    private LinearLayout lastOrderLayout;
    private LinearLayout numberOrderLayout;
    private View lastOrderLine;
    private View numberOrderLine;
    private View voucherLayout;
    private View loadingLayout;
    private TextView membershipTypeText;
    private TextView pointText;
    private TextView eatCountText;
    private TextView lastOrderText;
    private ArrayList<Customer> customerItems = new ArrayList<>();
    private RecyclerView customerList;
    private RecyclerView voucherList;
    private View rootView;
    private EditText searchInput;
    private PosSettings appSettings;
    private TextView headerText;
    protected TextView addButton;
    private TextView okButton;
    private TextView addressText;
    private TextView exchangePointText;
    private ProgressDialog progressDialog;
    protected View btnIcon;
    private TextView noteText;

    private Sale saleOrder;
    private View infoUserView;
    private TextView customerNameText;
    private TextView customerPhoneText;
    private TextView customerEmailText;
    private TextView customerBirthdayText;
    private TextView customerSexText;

    private BarcodeScannerListener phoneInputWatcher;
    private View editCustomerView;
    private View clearButton;
    private ImageView scanButton;

    /**
     * Set to 1 while a voucher dialog opened from here is showing, so a second tap cannot stack
     * another one; resetVoucherDialogState puts it back to 0.
     */
    private int voucherDialogOpen = 0;
    private OrderActionMarker checkInListener;
    private StoreConfig storeConfig;
    /**
     * Created with no Looper argument, so it posts to the thread that built the fragment. It
     * carries both the search debounce and the delayed keyboard hiding.
     */
    private final Handler handler = new Handler();
    /**
     * Holds the text of the latest scheduled search. searchRunnable may rewrite it in place, so it
     * can differ from what the input shows.
     */
    public String searchText = "";
    /**
     * Runs 300 ms after the last keystroke. With text present it shows the clear button; with
     * member search enabled it also filters the local customers, so "0912" is searched as "84912".
     * Empty text hides the clear button and, if search is enabled, empties the list.
     */
    protected Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (!searchText.isEmpty()) {
                clearButton.setVisibility(View.VISIBLE);
                if (storeConfig.isFindMember()) {
                    // Local numbers are searched in the 84 country-code form
                    if (searchText.startsWith("0")) {
                        searchText = "84" + searchText.substring(1);
                    }
                    // The search is local only, through filterCustomers over the customer data
                    // source; no network request is made here.
                    filterCustomers(DialogCheckInFragment.this, searchText);
                }

            } else {
                clearButton.setVisibility(View.GONE);
                if (storeConfig.isFindMember()) {
                    customerItems.clear();
                    customerAdapter.notifyDataSetChanged();
                }

            }
        }
    };
    /**
     * Supplies the discount members per membership type that onApplyVoucher offers for the
     * checked-in member.
     */
    private DiscountMemberDao memberDatabase;
    private final ArrayList<VoucherCampaign> voucherItems = new ArrayList<>();
    /**
     * Stays true from the moment submitCheckIn or lookupCustomer sends a request until one of the
     * result handlers clears it. While it is true, both senders return without doing anything.
     */
    private boolean requestInProgress;

    /**
     * The callback is stored as checkInListener and later cast to SaleDetailCallback; an instance
     * recreated by the system has none and closes in onViewCreated. saleOrder must be non-null,
     * since check-in reads its transaction id.
     */
    public static DialogCheckInFragment newInstance(Sale saleOrder, SaleDetailCallback callback) {
        final DialogCheckInFragment dialogCheckInFragment = new DialogCheckInFragment();
        dialogCheckInFragment.checkInListener = callback;
        dialogCheckInFragment.saleOrder = saleOrder;
        return dialogCheckInFragment;
    }

    /**
     * Debounces input: each call cancels the pending search before posting a new one. Typing "0",
     * "09" and "091" within 300 ms therefore produces a single search for "091".
     */
    public final void scheduleSearch(String text) {
        handler.removeCallbacks(searchRunnable);
        searchText = text;
        handler.postDelayed(searchRunnable, 300L);
    }

    /**
     * Settings, store config and both data sources are loaded here because onCreateView and the
     * search code read them. They are obtained through the inherited activity.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appSettings = PosHelper.settings();
        memberDatabase = DiscountMemberDao.getInstance(activity);
        storeConfig = PosHelper.storeConfig();
        storeDatabase = CustomerDataSource.getInstance(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root params are not applied; the window size is
        // set instead in onStart.
        rootView = inflater.inflate(R.layout.fragment_token_checkin, null);
        lastOrderLayout = rootView.findViewById(R.id.layout_last_order);
        numberOrderLayout = rootView.findViewById(R.id.layout_number_order);
        lastOrderLine = rootView.findViewById(R.id.line_last_order);
        numberOrderLine = rootView.findViewById(R.id.line_number_order);
        eatCountText = rootView.findViewById(R.id.eat_cout);
        lastOrderText = rootView.findViewById(R.id.last_order);
        infoUserView = rootView.findViewById(R.id.info_user);
        // Kept hidden until a member is found, unless the exchange-points feature shows it below.
        infoUserView.setVisibility(View.GONE);
        voucherList = rootView.findViewById(R.id.list_voucher);
        // Vouchers are laid out in a two-column vertical grid.
        voucherList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        customerNameText = rootView.findViewById(R.id.customer_name);
        customerPhoneText = rootView.findViewById(R.id.customer_phone);
        customerEmailText = rootView.findViewById(R.id.customer_email);
        customerBirthdayText = rootView.findViewById(R.id.customer_birthday);
        customerSexText = rootView.findViewById(R.id.customer_sex);
        membershipTypeText = rootView.findViewById(R.id.membership_type);
        pointText = rootView.findViewById(R.id.point);
        scanButton = rootView.findViewById(R.id.scan);
        addButton = rootView.findViewById(R.id.setting_more);
        btnIcon = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        addButton.setText(App.getInstance().getStringRes(R.string.add));
        searchInput = rootView.findViewById(R.id.add_sale);
        okButton = rootView.findViewById(R.id.btn_ok);
        addressText = rootView.findViewById(R.id.address);
        exchangePointText = rootView.findViewById(R.id.exchange_point);
        voucherLayout = rootView.findViewById(R.id.layout_voucher);
        loadingLayout = rootView.findViewById(R.id.layout_loading);
        customerList = rootView.findViewById(R.id.list_cus);
        clearButton = rootView.findViewById(R.id.clear_checkin);
        editCustomerView = rootView.findViewById(R.id.edit_cus);
        customerList.setLayoutManager(new LinearLayoutManager(activity));
        noteText = rootView.findViewById(R.id.note);


        headerText.setText(R.string.title_checkin);
        // The camera scan button appears only on the mini POS layout.
        if (appSettings.isPosMini()) {
            scanButton.setVisibility(View.VISIBLE);
        } else {
            scanButton.setVisibility(View.GONE);
        }
        // Chooses a full text keyboard or a phone keypad for the search field.
        if (appSettings.isCheckInPhoneText()) {
            searchInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        } else {
            searchInput.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        // All six buttons share one click listener class; the integer tag tells each action apart.
        btnIcon.setOnClickListener(new CheckInClickListener(this, 0));
        addButton.setOnClickListener(new CheckInClickListener(this, 1));
        okButton.setOnClickListener(new CheckInClickListener(this, 2));
        // The add button stays disabled until onCustomerFound enables it for a found member.
        setCheckInEnabled(false);
        scanButton.setOnClickListener(new CheckInClickListener(this, 3));
        phoneInputWatcher = new BarcodeScannerListener(searchInput, new CheckInCallback(this, 8));
        phoneInputWatcher.lock();
        adapter = new VoucherByMemberAdapter(activity, voucherItems, new CheckInCallback(this, 9));
        voucherList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // When both checks run, the second one decides voucherLayout's final visibility. The first
        // check only lasts for infoUserView.
        if (storeConfig.isExchangePointsForVoucher()) {
            voucherLayout.setVisibility(View.VISIBLE);
            infoUserView.setVisibility(View.VISIBLE);
        } else {
            infoUserView.setVisibility(View.GONE);
        }

        if (storeConfig.isViewVoucherOfMember()) {
            voucherLayout.setVisibility(View.VISIBLE);
        } else {
            voucherLayout.setVisibility(View.GONE);
        }

        // A phone already stored on the sale starts check-in at once. This happens before the text
        // watcher is attached, so filling the field here does not also schedule a search.
        if (saleOrder != null) {
            SaleData saleData = saleOrder.getExtraData();
            if (!TextUtils.isEmpty(saleData.getCustomerPhone())) {
                searchInput.setText(saleData.getCustomerPhone());
                submitCheckIn();
            }
        }

        searchInput.addTextChangedListener(new CheckInTextWatcher(this));

        // The customer adapter exists only when member search is enabled. searchRunnable touches
        // it under the same condition.
        if (storeConfig.isFindMember()) {
            customerList.setVisibility(View.VISIBLE);
            customerAdapter = new CustomerInDebtAdapter(activity, customerItems);
            customerAdapter.setListener(new CheckInStoreCallback(this));
            customerList.setAdapter(customerAdapter);
            customerAdapter.notifyDataSetChanged();
        } else {
            customerList.setVisibility(View.GONE);
        }

        clearButton.setOnClickListener(new CheckInClickListener(this, 4));
        editCustomerView.setOnClickListener(new CheckInClickListener(this, 5));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Recreated by the system without newInstance's callback and sale: closes instead of
        // checking a customer in to no one.
        if (checkInListener == null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Hides the keyboard 100 ms after dismissal, using the view that still holds focus in the host
     * activity.
     */
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        final View focusView = requireActivity().getCurrentFocus();
        if (focusView != null) {
            handler.postDelayed(new HideKeyboardRunnable(focusView, 0), 100L);
        }
    }

    /**
     * Sizes the window each time the dialog starts. The mini POS uses full width and content
     * height. Otherwise the exchange-points feature makes it full screen, and without it the
     * dialog wraps its content.
     */
    @Override
    public final void onStart() {
        super.onStart();
        final Dialog safeDialog = getDialog();
        if (safeDialog != null) {
            if (appSettings.isPosMini()) {
                safeDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                if (storeConfig.isExchangePointsForVoucher()) {
                    safeDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                } else {
                    safeDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }

            }
        }
    }

    /**
     * Builds a titleless dialog with the popup animation and a translucent dark background. A
     * touch outside the dialog closes it.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog createdDialog = super.onCreateDialog(savedInstanceState);
        WindowManager.LayoutParams windowLayoutParams = PosHelper.windowAttributes(createdDialog, Window.FEATURE_NO_TITLE);
        windowLayoutParams.windowAnimations = R.style.PopupAnimation;
        createdDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        createdDialog.setCanceledOnTouchOutside(true);
        return createdDialog;
    }

    /**
     * Sends the typed code, the session token, the sale's transaction id and the store id to the
     * check-in service. When phone check-in is configured (non-zero), a code of 10 to 13 digits
     * with an optional leading "+" is refused with a toast instead. For example "0912345678" is
     * refused, while "AB1234" is sent. The progress dialog can be cancelled by the user.
     */
    public final void submitCheckIn() {
        if (requestInProgress) {
            return;
        }
        String code = PosHelper.text(searchInput);
        if (storeConfig.getEnableCheckinByPhoneNumber() != 0) {
            Pattern phonePattern = KeyboardUtils.phonePattern;
            if (code.matches("^[+]?[0-9]{10,13}$")) {
                ToastUtil.showToastResId(R.string.checkin_code_is_phone_number);
                return;
            }
        }
        // The progress dialog is shown before the flag is set. Every result handler dismisses it
        // and clears the flag together.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, true);
        final SessionInfo posConfig = App.getInstance().getPosConfig();
        final String posId = posConfig.getStoreId();
        final String accessToken = posConfig.getAccessToken();
        final PosFoodbookApi posApi = PosHelper.foodbookApi();
        final ApiRequest posRequest = new ApiRequest();
        requestInProgress = true;
        posRequest.enqueue2(posApi.checkIn(code, accessToken, saleOrder.getTranId(), posId),
                new CheckInCallback(this, 0), new CheckInCallback(this, 1)
        );
    }

    /**
     * Despite its name, this fetches the member's vouchers, passing 1 and 2000 as the last two
     * arguments. onCustomerFound calls it with the member id. It shows the loading layout, which
     * showVoucherList hides, and does not touch requestInProgress, so it can run alongside another
     * request.
     */
    public final void loadLastOrder(String phone) {
        if (TextUtils.isEmpty(phone)) return;
        loadingLayout.setVisibility(View.VISIBLE);
        final String accessToken = App.getInstance().getPosConfig().getAccessToken();
        final PosFoodbookApi posApi = PosHelper.foodbookApi();
        final ApiRequest posRequest = new ApiRequest();
        posRequest.enqueue2(
                posApi.getMemberVouchers(accessToken, phone, 1, 2000),
                new CheckInCallback(this, 4), new CheckInCallback(this, 5)
        );

    }

    /**
     * Keeps only vouchers that are currently valid, match the sale's delivery source, and list
     * this store among their POS entries. A voucher is added once for each of its POS entries that
     * matches the store id. A null list only hides the loading view and leaves the previous items
     * shown.
     */
    public final void showVoucherList(ArrayList<VoucherCampaign> voucherList) {
        final SessionInfo posConfig = App.getInstance().getPosConfig();
        final String posId = posConfig.getStoreId();
        loadingLayout.setVisibility(View.GONE);
        if (voucherList != null) {
            voucherItems.clear();
            for (VoucherCampaign voucher : voucherList) {
                if (voucher.isCurrentlyValid()) {
                    ArrayList<PosInfo> listPos = voucher.getPosList();
                    if (voucher.matchesApplySource(saleOrder.getSourceDeli())) {
                        for (PosInfo pos : listPos) {
                            if (pos.getId().equals(posId)) {
                                voucherItems.add(voucher);
                            }
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the add button is affected; when disabled it is also drawn at half opacity.
     */
    public final void setCheckInEnabled(boolean enabled) {
        if (enabled) {
            addButton.setAlpha(1f);
            addButton.setEnabled(true);
        } else {
            addButton.setAlpha(0.5f);
            addButton.setEnabled(false);
        }
    }

    /**
     * Hands the current member, which is null before any successful lookup, and the sale to the
     * create-member dialog.
     */
    public final void openCreateMember() {
        DialogCreateMemberFragment.newInstance(selectedCustomer, saleOrder, new CheckInCallback(this, 2)).show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * Setting the text also fires the text watcher, so a debounced local search follows the
     * immediate remote check-in.
     */
    public static void applySearchText(DialogCheckInFragment fragment, String text) {
        fragment.searchInput.setText(text);
        fragment.submitCheckIn();
    }

    /**
     * Passing null hides the loading view but keeps the last voucher list, then shows the error
     * with a network-error prefix.
     */
    public static void onLoadFailed(DialogCheckInFragment fragment, ApiException error) {
        fragment.showVoucherList(null);
        PosHelper.toastWithError(error, TextJoiner.concat(fragment.activity.getString(R.string.error_network), "\n"));
    }

    /**
     * Clearing the flag and closing the progress dialog lets the user submit again after a failed
     * check-in.
     */
    public static void onCheckInFailed(DialogCheckInFragment fragment, ApiException error) {
        fragment.requestInProgress = false;
        fragment.progressDialog.dismiss();
        PosHelper.toastWithError(error, TextJoiner.concat(fragment.activity.getString(R.string.error_network), "\n"));
    }

    /**
     * Opens this app's system details page in a new task, where the camera permission can be
     * granted by hand.
     */
    public static void openAppSettings(DialogCheckInFragment fragment) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", fragment.activity.getPackageName(), null);
        intent.setData(uri);
        fragment.activity.startActivity(intent);
    }

    /**
     * Shows success when the response carries data. Otherwise it shows the server message, or a
     * network error if there is none. It then runs check-in again so the member's points refresh.
     * The flag must be cleared first, or submitCheckIn would return at once.
     */
    public static void onExchangePointResult(DialogCheckInFragment fragment, FoodbookKResponse response) {
        if (response.getData() != null) {
            PosHelper.toast(R.string.exchange_point_success);
        } else {
            ErrorMessage error = response.getError();
            if (error != null) {
                ToastUtil.showToastText(error.getMessage());
            } else {
                ToastUtil.showToastResId(R.string.error_network);
            }
        }

        fragment.requestInProgress = false;
        fragment.progressDialog.dismiss();
        fragment.submitCheckIn();
    }

    /**
     * With the camera already granted, it opens the barcode scanner. Otherwise it asks the system
     * directly, with request code 1, unless a rationale should be shown; in that case it first
     * shows an explanation dialog. On a first request no rationale is due, so the system prompt
     * appears at once.
     */
    public static void requestCameraPermission(DialogCheckInFragment fragment) {
        int permissionStatus = ContextCompat.checkSelfPermission(fragment.activity, Manifest.permission.CAMERA);
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(fragment.activity, Manifest.permission.CAMERA);
            if (!shouldShowRationale) {
                ActivityCompat.requestPermissions(fragment.activity, AppConstants.PERMISSIONS_CAMERA, 1);
                return;
            }

            KeyboardUtils.showMessageDialog(fragment.activity, App.getInstance().getString(R.string.mess_acces_permission_camera), new DialogConfirmClickListener(fragment, 0));
        } else {
            DiaLogScanBarcodeFragment.newInstance(new CheckInCallback(fragment, 3)).show(fragment.activity.getSupportFragmentManager(), fragment.TAG);
        }
    }

    /**
     * Users holding the member-update permission go straight to the create-member dialog. Others
     * get a confirm dialog that carries the permission label and the sale's transaction id.
     */
    public static void onCreateMemberClick(DialogCheckInFragment fragment) {
        AnalyticsLogger.logSimpleEvent(AnalyticsLogger.editMemberEvent);
        boolean hasCreatePermission = App.getInstance().getLocalDataStore().hasPermission("POS_UTILITY.UPDATE_MEMBER");
        if (hasCreatePermission) {
            fragment.openCreateMember();
        } else {
            Context context = fragment.activity;
            String requestedPermission = context.getString(R.string.create_membership);
            CheckInConfirmDialog confirmDialog = new CheckInConfirmDialog(fragment, context, requestedPermission, fragment.saleOrder.getTranId());
            confirmDialog.show();
        }
    }

    public static void onMemberLookupFailed(DialogCheckInFragment fragment, ApiException error) {
        fragment.requestInProgress = false;
        fragment.progressDialog.dismiss();
        PosHelper.toastWithError(error, TextJoiner.concat(fragment.activity.getString(R.string.error_network), "\n"));
    }

    public static void clearSearchText(DialogCheckInFragment fragment) {
        fragment.searchInput.setText("");
    }

    /**
     * Requires a checked-in member. If the member's membership type has discount members, the user
     * picks from them in a dialog. Otherwise the member and the empty list go straight to the sale
     * callback and the dialog closes.
     */
    public static void onApplyVoucher(DialogCheckInFragment fragment) {
        Member customer = fragment.selectedCustomer;
        if (customer != null) {
            ArrayList discountMembers = fragment.memberDatabase.getDiscountMembersByMembership(customer.getMembershipTypeId());
            if (!discountMembers.isEmpty()) {
                DiscountMemberDialog discountMemberDialog = new DiscountMemberDialog(fragment, fragment.activity, discountMembers);
                discountMemberDialog.show();
            } else {
                // The cast holds for instances built by newInstance, which stores a
                // SaleDetailCallback.
                SaleDetailCallback callback = (SaleDetailCallback) fragment.checkInListener;
                Member member = fragment.selectedCustomer;
                callback.onCustomerSelected(member, discountMembers);
                fragment.dismissDialog(false, false);
            }

        } else {
            ToastUtil.showToastResId(R.string.not_user_pos);
        }
    }

    /**
     * Closes the dialog first and then tells the sale to carry on without a customer.
     */
    public static void onSkipCheckIn(DialogCheckInFragment fragment) {
        fragment.dismissDialog(false, false);
        ((SaleDetailCallback) fragment.checkInListener).onConfirm();
    }

    /**
     * Opens the point-exchange input for this member's phone. CheckInValueCallback keeps the
     * member so the entered amount can be applied to it.
     */
    public static void openExchangePoint(DialogCheckInFragment fragment, Member customer) {
        DialogInputExchangePointFragment.newInstance(customer.getPhone(), new CheckInValueCallback(fragment, customer)).show(fragment.activity.getSupportFragmentManager(), fragment.TAG);
    }

    /**
     * Needs the e-voucher permission. A voucher opens only when the store allows several vouchers
     * or the sale has no voucher code yet, and only if no voucher dialog from here is already
     * open.
     */
    public static void openVoucherDialog(DialogCheckInFragment fragment, VoucherCampaign selectedVoucher) {
        if (!PosHelper.hasPermission("SALE_PROMO.E_VOUCHER")) {
            ToastUtil.showToastResId(R.string.mess_permission);
        } else if (!PosHelper.hasPermission("SALE_PROMO.E_VOUCHER")) {
            ToastUtil.showToastResId(R.string.mess_permission);
        } else if (fragment.storeConfig.hasMultiVoucher() || !fragment.saleOrder.hasVoucherCode()) {
            if (fragment.voucherDialogOpen != 1) {
                DialogFragment voucherDialog = DialogInputVoucherFragment.newPromotionInstance(fragment.saleOrder, new CheckInActionCallback(fragment), selectedVoucher.getVoucherCode());
                fragment.voucherDialogOpen = 1;
                voucherDialog.show(fragment.activity.getSupportFragmentManager(), fragment.TAG);
            }
        }
    }

    /**
     * Handles the check-in result. The flag and progress dialog are cleared before anything else,
     * so an error toast still leaves the dialog usable. For a found member it fills the profile,
     * stats and point views, records the member as selected, and enables the add button. A member
     * with no name hides the info panel and opens CheckInMemberDialog.
     */
    public static void onCustomerFound(DialogCheckInFragment fragment, UserTokenResponse response) {
        fragment.requestInProgress = false;
        fragment.progressDialog.dismiss();

        Member member = response.getData();
        if (member != null) {
            if (member.isNameMissing()) {
                fragment.infoUserView.setVisibility(View.GONE);
                CheckInMemberDialog memberDialog = new CheckInMemberDialog(fragment, fragment.activity);
                memberDialog.show();
            } else {
                fragment.infoUserView.setVisibility(View.VISIBLE);
            }

            fragment.editCustomerView.setVisibility(View.VISIBLE);
            String memberId = member.getId();
            String memberCheckInEvent = AnalyticsLogger.memberCheckInEvent;
            Bundle bundle = new Bundle();
            bundle.putString("phone", memberId);
            // The event's "phone" value is filled with the member id.
            AnalyticsLogger.logFirebaseEvent(memberCheckInEvent, bundle, "phone");
            fragment.setCheckInEnabled(true);
            InputMethodManager imm = (InputMethodManager) fragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fragment.searchInput.getWindowToken(), 0);
            fragment.addressText.setText(member.getAddress());
            fragment.customerNameText.setText(member.getDisplayName());
            fragment.customerPhoneText.setText(member.getPhone());
            fragment.customerEmailText.setText(member.getEmail());
            fragment.membershipTypeText.setText(member.getMembershipTypeName());
            fragment.noteText.setText(member.getNote());
            fragment.pointText.setText(CurrencyFormat.formatPlainAmount(member.getPoint()));
            // The exchange link shows only when the feature is on and the member has a positive
            // point balance.
            if (fragment.storeConfig.isExchangePointsForVoucher() && member.getPoint() > 0.0) {
                fragment.exchangePointText.setVisibility(View.VISIBLE);
            } else {
                fragment.exchangePointText.setVisibility(View.GONE);
            }
            Date lastOrderDate = null;
            String formattedDate;
            // An unparsable birthday shows as empty. When the member has no birthday, the field is
            // left unchanged and keeps whatever it showed before.
            if (!TextUtils.isEmpty(member.getBirthday())) {
                Date birthday;
                try {
                    birthday = DateUtils.ISO_DATE_FORMAT.parse(member.getBirthday());
                } catch (ParseException e) {
                    e.printStackTrace();
                    birthday = null;
                }

                formattedDate = birthday != null ? DateUtils.DATE_DASH_FORMAT.format(birthday) : "";
                fragment.customerBirthdayText.setText(formattedDate);
            }

            fragment.customerSexText.setText(member.getSexLabel());
            fragment.selectedCustomer = member;
            MemberStats stats = member.getExtraInfo();
            if (stats != null) {
                // A visit count of zero hides the count row and its divider.
                if (stats.getEatCount() > 0) {
                    fragment.numberOrderLine.setVisibility(View.VISIBLE);
                    fragment.numberOrderLayout.setVisibility(View.VISIBLE);
                    fragment.eatCountText.setText(String.valueOf(stats.getEatCount()));
                } else {
                    fragment.numberOrderLine.setVisibility(View.GONE);
                    fragment.numberOrderLayout.setVisibility(View.GONE);
                    fragment.eatCountText.setText("");
                }

                if (!TextUtils.isEmpty(stats.getEatLastDate())) {
                    fragment.lastOrderLine.setVisibility(View.VISIBLE);
                    fragment.lastOrderLayout.setVisibility(View.VISIBLE);

                    // lastOrderDate stays null when parsing fails, so the last-order field then
                    // shows an empty string.
                    try {
                        lastOrderDate = DateUtils.DATE_TIME_ISO_PRIMARY_FORMAT.parse(stats.getEatLastDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    formattedDate = lastOrderDate != null ? DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(lastOrderDate) : "";
                    fragment.lastOrderText.setText(formattedDate);
                } else {
                    fragment.lastOrderLine.setVisibility(View.GONE);
                    fragment.lastOrderLayout.setVisibility(View.GONE);
                    fragment.lastOrderText.setText("");
                }
            }

            // The voucher request uses the member id, not the phone number.
            if (fragment.storeConfig.isViewVoucherOfMember()) {
                fragment.loadLastOrder(fragment.selectedCustomer.getId());
            }

            // The listener is replaced on every lookup, so exchanging points always targets the
            // latest member.
            fragment.exchangePointText.setOnClickListener(new FragmentClickListener2(fragment, member, 2));
        } else {
            ToastUtil.showToastText(response.getError().getMessage());
        }
    }

    /**
     * Same path as applySearchText: the scanned code fills the field and check-in is submitted at
     * once.
     */
    public static void onScanResult(DialogCheckInFragment fragment, String code) {
        fragment.searchInput.setText(code);
        fragment.submitCheckIn();
    }

    public static StoreConfig getStoreConfig(DialogCheckInFragment fragment) {
        return fragment.storeConfig;
    }

    public static Sale getSaleOrder(DialogCheckInFragment fragment) {
        return fragment.saleOrder;
    }

    public static void resetVoucherDialogState(DialogCheckInFragment fragment) {
        fragment.voucherDialogOpen = 0;
    }

    /**
     * Despite its name, this sends a point exchange of the given amount for the phone, guarded by
     * the same in-progress flag as check-in. Its results come back on callback tags 6 and 7; a
     * success ends in onExchangePointResult.
     */
    public static void lookupCustomer(DialogCheckInFragment fragment, double point, String phone) {
        if (!fragment.requestInProgress) {
            Context context = fragment.activity;
            fragment.progressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, true);
            final String accessToken = App.getInstance().getPosConfig().getAccessToken();
            final PosFoodbookApi posApi = PosHelper.foodbookApi();
            final ApiRequest posRequest = new ApiRequest();
            fragment.requestInProgress = true;
            AnalyticsLogger.logVoucherChange(phone);
            posRequest.enqueue2(posApi.exchangePoint(accessToken, point, phone),
                    new CheckInCallback(fragment, 6),
                    new CheckInCallback(fragment, 7));
        }
    }

    public static View getInfoUserView(DialogCheckInFragment fragment) {
        return fragment.infoUserView;
    }

    public static OrderActionMarker getCheckInListener(DialogCheckInFragment fragment) {
        return fragment.checkInListener;
    }

    public static EditText getSearchInput(DialogCheckInFragment fragment) {
        return fragment.searchInput;
    }

    public static View getClearButton(DialogCheckInFragment fragment) {
        return fragment.clearButton;
    }

    /**
     * Local customer source read by filterCustomers; it is assigned in onCreate.
     */
    private CustomerDataSource storeDatabase;

    /**
     * Reloads every stored customer on each search. A customer matches when the normalized
     * lowercase name, or the lowercase id, contains the lowercased search text. For example, "an"
     * matches a customer named "An" or one with id "CAN01". Only the name is normalized, not the
     * search text. The else-if keeps a customer who matches both ways from being listed twice.
     */
    public static void filterCustomers(DialogCheckInFragment fragment, String searchText) {
        ArrayList<Customer> customers = fragment.storeDatabase.listCustomers();
        fragment.customerItems.clear();
        if (!customers.isEmpty()) {
            for (Customer customer : customers) {
                if (KeyboardUtils.normalize(customer.getName().toLowerCase()).contains(searchText.toLowerCase())) {
                    fragment.customerItems.add(customer);
                } else if (customer.getId().toLowerCase().contains(searchText.toLowerCase())) {
                    fragment.customerItems.add(customer);
                }
            }
        }
        fragment.customerAdapter.notifyDataSetChanged();
    }

    public static ArrayList getCustomerItems(DialogCheckInFragment fragment) {
        return fragment.customerItems;
    }

    public static CustomerInDebtAdapter getCustomerAdapter(DialogCheckInFragment fragment) {
        return fragment.customerAdapter;
    }

    public static Member getSelectedCustomer(DialogCheckInFragment fragment) {
        return fragment.selectedCustomer;
    }
}
