/*
 * Runs a full-screen dialog where the user enters a delivery address, recipient name and phone for
 * a sale, picks a shipping service and its extra requests, and gets a fee estimate before a filled
 * Delivery is handed to the listener. Address typing is debounced by 500 ms into an autocomplete
 * search. Picking a suggestion, receiving a map location over the event bus, or reopening a sale
 * that already has an address sets itemSelect and calls requestPrice. The static helpers and
 * instance methods share listSevice, listRequest2, seviceSelected, shipFee and autoSelectService.
 * Views must be bound in onCreateView before onViewCreated wires listeners and loads services.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter2.AhamoveLocationAdapter;
import adapter2.AhamoveRequestAdapter;
import adapter2.AhamoveServiceAdapter;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.net.response.DeliveryShiftSummaryResponse;
import sorting.ComparatorFactory;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.MapActivity;
import com.norrevik.fabi.activities.posmini.MapPosMiniActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.ahamove.Address2;
import com.norrevik.fabi.model.ahamove.Delivery;
import com.norrevik.fabi.model.ahamove.Geometry;
import com.norrevik.fabi.model.ahamove.LatLng2;
import com.norrevik.fabi.model.ahamove.PlaceLocation;
import com.norrevik.fabi.model.ahamove.ServiceOption;
import com.norrevik.fabi.model.ahamove.ShippingService;
import com.norrevik.fabi.model.delivery.DeliveryFee;
import com.norrevik.fabi.model.eventbus.ActionDataLocationEvent;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.other.LocationInfo;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.AutocompleteApi;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import text.TextJoiner;

/**
 * Most logic lives in static helpers that take the fragment as their first argument, so the
 * separate listener, callback and runnable classes can reach its private fields.
 */
public class DialogLocationAhamoveFragment extends BaseDialogFragment {

    private ImageView clearButton, backButton, pickLocationButton;
    private TextView headerText, moreButton, shipFeeText, suggestText, infoText;
    private TextView applyVoucherButton;
    private View loadingView3, loadingShipfee, loading, loadingRequest, pickVoucherButton, layoutVoucher;
    private EditText addressInput, nameInput, phoneInput;
    private EditText voucherInput;
    private RadioButton senderRadio, enduserRadio, cashRadio, prepaidRadio;
    private RecyclerView locationList;
    private RecyclerView listService;
    private TextView errorText;
    private AhamoveServiceAdapter adapterService;
    private RecyclerView listRequest;
    private TextView emptyText;
    private AhamoveRequestAdapter adapterRequest;

    private AhamoveLocationAdapter adapterLocation;

    /**
     * Receives the confirmed Delivery in confirm. It is set only by newInstance, so it is null
     * after the system recreates the fragment, and onViewCreated checks for that.
     */
    private AhamoveSelectListener listener;
    /**
     * Supplies the prefilled address, name, phone and voucher, the total amount sent with every
     * fee estimate, and the net amount that chooses the default payer.
     */
    private Sale saleOrder;
    /**
     * When false, onViewCreated disables and dims the address, name and phone fields and hides the
     * map button.
     */
    private boolean editable = true;

    /**
     * The current destination, or null until one is chosen. Its geometry coordinates are ordered
     * [longitude, latitude]. Fee requests and confirm both work on this same instance.
     */
    private Delivery itemSelect;
    /**
     * Created in onCreate with no looper argument, so it binds to the looper of the thread running
     * onCreate. It posts the debounced search and price runnables.
     */
    private Handler mHandler;
    /**
     * Autocomplete client built from its own Retrofit instance in onCreate. Fee estimates and the
     * service list use other API clients.
     */
    private AutocompleteApi apiService;
    private PosSettings posSettings;

    private static final int DEBOUNCE_DELAY_MS = 500;
    /**
     * Final, so removeCallbacks always matches the exact instance that schedulePriceUpdate posted.
     * requestPrice also cancels it first, so a pending delayed estimate cannot follow one that was
     * just sent.
     */
    private final Runnable priceUpdateRunnable = new LocationAhamoveAction(this, 1);
    /**
     * Reposted on every address text change through onAddressTextChanged. It reads strSearch when
     * it fires, not when it was posted.
     */
    private Runnable searchRunnable = new LocationAhamoveAction(this, 2);
    /**
     * Latest address text, stored by onAddressTextChanged and read by runSearch after the delay.
     */
    public String strSearch = "";
    /**
     * True while the address field is being filled by code (a suggestion pick or a map event), so
     * the delayed search triggered by that setText is skipped. searchAddress and the clear helpers
     * reset it to false.
     */
    private boolean isLoadAddress = false;

    /**
     * Holds only enabled services, sorted. The same list object is shown by adapterService, so
     * changes need notifyDataSetChanged.
     */
    private ArrayList<ShippingService> listSevice = new ArrayList<>();
    /**
     * Extra requests of the selected service. It is shared with adapterRequest and refilled by
     * updateRequestList.
     */
    private ArrayList<ServiceOption> listRequest2 = new ArrayList<>();
    /**
     * Autocomplete results shared with adapterLocation and refilled by showLocations.
     */
    private ArrayList<Delivery> listLocation = new ArrayList<>();
    /**
     * Service code of the current choice. It starts as "BIKE" and may be replaced by the sale's
     * stored type, by the first offered service in showServices, by the distance rule in
     * applyDeliveryInfo, or by the user.
     */
    private String seviceSelected = "BIKE";
    /**
     * Either "AHAMOVE" (cash) or "AHAMOVE_PREPAID". On confirm it is written as the Delivery's
     * delivery partner.
     */
    private String payMethod = "AHAMOVE";
    /**
     * Fee from the last successful estimate, and 0 before one arrives. It is passed to the voucher
     * picker and copied into the Delivery on confirm.
     */
    private double shipFee = 0;
    /**
     * When true, the next fee response picks EXPRESS or BIKE by distance. It is set true for a
     * newly chosen location and false on every re-request, because selectServiceType itself calls
     * requestPrice and would otherwise repeat the choice on each response.
     */
    private boolean autoSelectService = false;

    public static final String PRICE_LIST_URL = "https://www.ahamove.com/dich-vu-va-bang-gia-ahamove";

    /**
     * Dependencies are assigned straight to fields rather than to an arguments Bundle, so a
     * system-recreated instance has them null, and onViewCreated dismisses in that case.
     */
    public static DialogLocationAhamoveFragment newInstance(final Sale saleOrder, boolean editable, AhamoveSelectListener listener) {
        DialogLocationAhamoveFragment fragment = new DialogLocationAhamoveFragment();
        fragment.listener = listener;
        fragment.saleOrder = saleOrder;
        fragment.editable = editable;
        return fragment;
    }

    /**
     * Passes the current shipFee, so the picker sees 0 until a first estimate has arrived.
     */
    public static void openVoucherPicker(DialogLocationAhamoveFragment fragment) {
        DialogVoucherAhamoveFragment.newInstance(fragment.shipFee, new AhamoveLocationCallback(fragment, 7))
                .show(fragment.activity.getSupportFragmentManager(), BaseDialogFragment.className);
    }

    public static void clearLoadAddressFlag(DialogLocationAhamoveFragment fragment) {
        fragment.isLoadAddress = false;
    }

    public static void clearAddress(DialogLocationAhamoveFragment fragment) {
        fragment.addressInput.setText("");
        fragment.clearButton.setVisibility(View.GONE);
    }

    /**
     * The Done key searches the current text at once, without the 500 ms debounce. Returning true
     * consumes the action; any other action id returns false so default handling still runs.
     */
    public static boolean onAddressEditorAction(DialogLocationAhamoveFragment fragment, int actionId) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.searchAddress(fragment.addressInput.getText().toString());
            return true;
        }
        return false;
    }

    /**
     * Does nothing before a location exists. It clears autoSelectService so the new estimate
     * cannot override the service already chosen.
     */
    public static void recalculatePrice(DialogLocationAhamoveFragment fragment) {
        Delivery selected = fragment.itemSelect;
        if (selected == null) {
            return;
        }
        fragment.autoSelectService = false;
        fragment.requestPrice(selected);
    }

    /**
     * Only the button being checked acts, because a radio pair also reports the other button being
     * unchecked. The voucher row is hidden when the recipient pays and shown when the sender pays.
     */
    public static void onPayerChanged(DialogLocationAhamoveFragment fragment, CompoundButton button, boolean isChecked) {
        if (isChecked) {
            int id = button.getId();
            if (id == R.id.enduser_ship) {
                fragment.layoutVoucher.setVisibility(View.GONE);
                return;
            }
            if (id == R.id.sender_ship) {
                fragment.layoutVoucher.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the voucher field before re-estimating, because requestPrice reads the voucher from
     * that field. autoSelectService keeps its current value.
     */
    public static void onVoucherPicked(DialogLocationAhamoveFragment fragment, String voucher) {
        fragment.voucherInput.setText(voucher);
        Delivery selected = fragment.itemSelect;
        if (selected != null) {
            fragment.requestPrice(selected);
        }
    }

    /**
     * Maps the checked radio id to the partner code stored in payMethod; unchecked events are
     * ignored.
     */
    public static void onPaymentMethodChanged(DialogLocationAhamoveFragment fragment, CompoundButton button, boolean isChecked) {
        if (isChecked) {
            int id = button.getId();
            if (id == R.id.cash) {
                fragment.payMethod = "AHAMOVE";
                return;
            }
            if (id == R.id.prepair) {
                fragment.payMethod = "AHAMOVE_PREPAID";
            }
        }
    }

    /**
     * Opens the map activity that matches the layout variant chosen in onCreateView. Both variants
     * use request code 1001.
     */
    public static void openMap(DialogLocationAhamoveFragment fragment) {
        if (fragment.posSettings.isPosMini()) {
            Intent intent = new Intent(fragment.activity, MapPosMiniActivity.class);
            fragment.activity.startActivityForResult(intent, 1001);
            return;
        }
        Intent intent = new Intent(fragment.activity, MapActivity.class);
        fragment.activity.startActivityForResult(intent, 1001);
    }

    public static void clearLoadAddressFlagAfterEvent(DialogLocationAhamoveFragment fragment) {
        fragment.isLoadAddress = false;
    }

    /**
     * With data, applyDeliveryInfo handles the spinner and fee text. Without data, the spinner is
     * hidden here and the server's message is shown, or a generic network error when no error
     * object is present.
     */
    public static void onShipFeeResponse(DialogLocationAhamoveFragment fragment, DeliveryShiftSummaryResponse response) {
        if (response.getData() != null) {
            fragment.applyDeliveryInfo(response.getData());
            return;
        }
        fragment.loadingShipfee.setVisibility(View.GONE);
        ErrorMessage error = response.getError();
        if (error != null) {
            ToastUtil.showToastText(error.getMessage());
            return;
        }
        ToastUtil.showToastResId(R.string.error_network);
    }

    /**
     * Callers may use this only once a location is set, because requestPrice reads the geometry of
     * the Delivery it receives.
     */
    public static void requestPriceForSelected(DialogLocationAhamoveFragment fragment) {
        fragment.requestPrice(fragment.itemSelect);
    }

    /**
     * Re-tapping the current service does nothing. Otherwise the highlight, request list and
     * estimate are updated, with autoSelectService cleared so the distance rule cannot undo the
     * user's pick.
     */
    public static void onServiceSelected(DialogLocationAhamoveFragment fragment, ShippingService service) {
        if (service != null && !service.getServiceCode().equals(fragment.seviceSelected)) {
            fragment.seviceSelected = service.getServiceCode();
            fragment.adapterService.setFilter(fragment.seviceSelected);
            fragment.adapterService.notifyDataSetChanged();
            fragment.updateRequestList(service);
            Delivery selected = fragment.itemSelect;
            if (selected != null) {
                fragment.autoSelectService = false;
                fragment.requestPrice(selected);
            }
        }
    }

    /**
     * Cancelling before posting keeps at most one pending runnable. Calls at 0, 200 and 400 ms
     * give a single run at about 900 ms.
     */
    public static void schedulePriceUpdate(DialogLocationAhamoveFragment fragment) {
        if (fragment.itemSelect == null) {
            return;
        }
        fragment.mHandler.removeCallbacks(fragment.priceUpdateRunnable);
        fragment.mHandler.postDelayed(fragment.priceUpdateRunnable, 500L);
    }

    /**
     * Checks address, name and phone in that order and reports only the first empty one. After
     * that it needs a loaded service list.
     */
    public static void confirm(DialogLocationAhamoveFragment fragment) {
        Delivery selected = fragment.itemSelect;
        String address = fragment.addressInput.getText().toString();
        String name = fragment.nameInput.getText().toString();
        String phone = fragment.phoneInput.getText().toString();
        String voucher = fragment.voucherInput.getText().toString();
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showToastText(App.getInstance().getString(R.string.dia_chi) + " "
                    + App.getInstance().getStringRes(R.string.not_empty));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToastText(App.getInstance().getString(R.string.recipient_name) + " "
                    + App.getInstance().getStringRes(R.string.not_empty));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToastText(App.getInstance().getString(R.string.phone_number) + " "
                    + App.getInstance().getStringRes(R.string.not_empty));
            return;
        }
        if (fragment.listSevice.isEmpty()) {
            ToastUtil.showToastResId(R.string.aha_service_required);
            // reload the service list unless it is already loading
            if (fragment.loading.getVisibility() != View.VISIBLE) {
                fragment.loadServices();
            }
        } else if (selected != null) {
            selected.setName(name);
            selected.setShipFee(fragment.shipFee);
            selected.setPhone(phone);
            selected.setDeliveryPartner(fragment.payMethod);
            selected.setServiceType(fragment.seviceSelected);
            // Request JSON is copied only if seviceSelected is still in listSevice; otherwise the
            // Delivery keeps whatever it held before.
            ShippingService service = fragment.findSelectedService();
            if (service != null) {
                selected.setDeliveryRequests(service.getRequestsJson());
            }
            // The payer follows the sender radio: checked gives "SENDER", and anything else,
            // including neither radio checked, gives "RECIPIENT".
            if (fragment.senderRadio.isChecked()) {
                selected.setPayer("SENDER");
            } else {
                selected.setPayer("RECIPIENT");
            }
            // An empty voucher field is not written, so a voucher already on the Delivery remains.
            if (!TextUtils.isEmpty(voucher)) {
                selected.setDeliveryVoucher(voucher);
            }
            // The listener receives itemSelect itself, changed in place, and the dialog is
            // dismissed right after.
            fragment.listener.onAhamoveSelected(selected);
            fragment.dismiss();
        }
    }

    /**
     * Reopens the suggestion list only when earlier results exist.
     */
    public static void toggleLocationList(DialogLocationAhamoveFragment fragment) {
        if (fragment.listLocation.size() > 0) {
            fragment.locationList.setVisibility(View.VISIBLE);
            return;
        }
        fragment.locationList.setVisibility(View.GONE);
    }

    /**
     * The flag is set before setText, so runSearch skips the search scheduled for that text.
     * autoSelectService is set so the first fee response picks the service by distance.
     */
    public static void onLocationSelected(DialogLocationAhamoveFragment fragment, Delivery location) {
        fragment.isLoadAddress = true;
        fragment.itemSelect = location;
        fragment.addressInput.setText(location.getProperties().getName());
        fragment.locationList.setVisibility(View.GONE);
        fragment.autoSelectService = true;
        fragment.requestPrice(location);
        fragment.mHandler.postDelayed(new LocationAhamoveAction(fragment, 3), 500L);
        KeyboardUtils.hideKeyboard(fragment.activity, fragment.addressInput);
    }

    /**
     * Skips empty text and text that was placed by code rather than typed.
     */
    public static void runSearch(DialogLocationAhamoveFragment fragment) {
        if (fragment.strSearch.length() > 0 && !fragment.isLoadAddress) {
            fragment.searchAddress(fragment.strSearch);
        }
    }

    /**
     * Each change cancels the pending search and schedules a new one. Typing "abc" with gaps under
     * 500 ms sends a single search for "abc".
     */
    public static void onAddressTextChanged(DialogLocationAhamoveFragment fragment, String text) {
        fragment.mHandler.removeCallbacks(fragment.searchRunnable);
        fragment.strSearch = text;
        fragment.mHandler.postDelayed(fragment.searchRunnable, 500L);
    }

    public static Delivery getSelectedLocation(DialogLocationAhamoveFragment fragment) {
        return fragment.itemSelect;
    }

    public static TextView getApplyVoucherButton(DialogLocationAhamoveFragment fragment) {
        return fragment.applyVoucherButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Theme_App_Dialog_FullScreen);
        // Read once here; it decides both the layout inflated in onCreateView and the map activity
        // opened by openMap.
        posSettings = App.getInstance().getPosConfig().getSettings();
        apiService = RetrofitClients.getAhamoveRetrofit().create(AutocompleteApi.class);
        mHandler = new Handler();
        // Paired with the unregister in onDestroy, so map location events reach this fragment for
        // its whole lifetime.
        EventBusUtils.registerSubscriber(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same id lookups follow for both layouts, so each layout must define every id used
        // below.
        View mView = inflater.inflate(posSettings.isPosMini() ? R.layout.dialog_location_ahamove_posmini : R.layout.dialog_location_ahamove, null);
        clearButton = mView.findViewById(R.id.clear);
        backButton = mView.findViewById(R.id.btn_icon1);
        headerText = mView.findViewById(R.id.header_text);
        moreButton = mView.findViewById(R.id.setting_more);
        addressInput = mView.findViewById(R.id.adress);
        loadingView3 = mView.findViewById(R.id.loading);
        nameInput = mView.findViewById(R.id.name);
        phoneInput = mView.findViewById(R.id.phone);
        listService = mView.findViewById(R.id.list_service);
        loading = mView.findViewById(R.id.loading_service);
        errorText = mView.findViewById(R.id.error_service);
        errorText.setOnClickListener(new AhamoveClickListener(this, 3));
        listRequest = mView.findViewById(R.id.list_request);
        loadingRequest = mView.findViewById(R.id.loading_request);
        emptyText = mView.findViewById(R.id.empty_request);
        cashRadio = mView.findViewById(R.id.cash);
        prepaidRadio = mView.findViewById(R.id.prepair);
        locationList = mView.findViewById(R.id.list_location);
        // Hidden until showLocations receives at least one result.
        locationList.setLayoutManager(new LinearLayoutManager(activity));
        locationList.setVisibility(View.GONE);
        contentView = mView.findViewById(R.id.parent);
        shipFeeText = mView.findViewById(R.id.ship_fee);
        voucherInput = mView.findViewById(R.id.voucher);
        pickLocationButton = mView.findViewById(R.id.pick_location);
        loadingShipfee = mView.findViewById(R.id.loading_ship_fee);
        applyVoucherButton = mView.findViewById(R.id.apply_voucher);
        pickVoucherButton = mView.findViewById(R.id.pick_voucher);
        senderRadio = mView.findViewById(R.id.sender_ship);
        enduserRadio = mView.findViewById(R.id.enduser_ship);
        infoText = mView.findViewById(R.id.information_about_shipping_service);
        suggestText = mView.findViewById(R.id.suggest_shipping_service);
        layoutVoucher = mView.findViewById(R.id.layout_voucher);
        hookTouchListeners(contentView);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Recreated by the system without newInstance's listener and sale: closes instead of
        // confirming to no one.
        if (listener == null) {
            dismissAllowingStateLoss();
            return;
        }
        PosHelper.setText(headerText, R.string.transfer_order_ahamove);
        PosHelper.setText(moreButton, R.string.btn_xacnhan);
        // Shows a zero fee until the first estimate replaces this text.
        shipFeeText.setText(App.getInstance().getStringRes(R.string.provisional_shipping_fee) + ": 0đ");
        // Replaces the "#link" placeholder in the resource with the colored price-list URL.
        String html = App.getInstance().getStringRes(R.string.information_about_shipping_service).replace("#link", "<font color=\"#005EA5\">" + PRICE_LIST_URL + "</font>");
        KeyboardUtils.setHtmlText(infoText, html);

        StoreConfig config = App.getInstance().getPosData().getExtraData();
        // Store config decides which payment radios are shown. An empty value is treated as cash.
        String mPaymentMethod = config.getAhamovePaymentMethod();
        if (TextUtils.isEmpty(mPaymentMethod)) {
            mPaymentMethod = "AHAMOVE";
        }
        if ("AHAMOVE".equals(mPaymentMethod)) {
            cashRadio.setVisibility(View.VISIBLE);
            prepaidRadio.setVisibility(View.GONE);
            cashRadio.setChecked(true);
            payMethod = "AHAMOVE";
        } else if ("AHAMOVE_PREPAID".equals(mPaymentMethod)) {
            cashRadio.setVisibility(View.GONE);
            prepaidRadio.setVisibility(View.VISIBLE);
            prepaidRadio.setChecked(true);
            payMethod = "AHAMOVE_PREPAID";
        } else {
            cashRadio.setVisibility(View.VISIBLE);
            prepaidRadio.setVisibility(View.VISIBLE);
            cashRadio.setChecked(true);
            payMethod = "AHAMOVE";
        }

        // The store's default voucher is prefilled; a voucher stored on the sale replaces it
        // further down.
        String mVoucherDefault = config.getAhamoveVoucherDefault();
        if (!TextUtils.isEmpty(mVoucherDefault)) {
            voucherInput.setText(mVoucherDefault);
        }

        if (saleOrder != null) {
            SaleData mSaleData = saleOrder.getExtraData();
            // Prefill happens only when the sale already has a ship address. A Delivery is then
            // rebuilt from the stored fields and estimated at once.
            if (!TextUtils.isEmpty(mSaleData.getShipAddress())) {
                addressInput.setText(mSaleData.getShipAddress());
                nameInput.setText(mSaleData.getShipName());
                phoneInput.setText(mSaleData.getShipPhone());
                if (!TextUtils.isEmpty(mSaleData.getDeliveryVoucher())) {
                    voucherInput.setText(mSaleData.getDeliveryVoucher());
                }
                // Longitude goes first, matching the [longitude, latitude] order that requestPrice
                // reads.
                ArrayList<Double> mArrayList = new ArrayList<>();
                mArrayList.add(mSaleData.getShipLng());
                mArrayList.add(mSaleData.getShipLat());

                itemSelect = new Delivery();
                itemSelect.setDeliveryPartner(mSaleData.getDeliveryPartner());
                itemSelect.setServiceType(mSaleData.getServiceType());

                Geometry mGeometry = new Geometry();
                mGeometry.setCoordinates(mArrayList);

                Address2 mProperties = new Address2();
                mProperties.setName(mSaleData.getShipAddress());

                itemSelect.setProperties(mProperties);
                itemSelect.setGeometry(mGeometry);
                itemSelect.setName(mSaleData.getShipName());
                itemSelect.setPhone(mSaleData.getShipPhone());

                // A stored partner overrides the configured method. "GRAB_EXPRESS" is mapped to
                // "AHAMOVE" so that one of the two radios can reflect it.
                if (!TextUtils.isEmpty(mSaleData.getDeliveryPartner())) {
                    payMethod = mSaleData.getDeliveryPartner();
                    if ("GRAB_EXPRESS".equals(payMethod)) {
                        payMethod = "AHAMOVE";
                    }
                }
                if (!TextUtils.isEmpty(mSaleData.getServiceType())) {
                    seviceSelected = mSaleData.getServiceType();
                }
                // The change listeners are attached further down, so checking radios here does not
                // call onPaymentMethodChanged or onPayerChanged. That is why payMethod and voucher
                // visibility are set by hand.
                if ("AHAMOVE".equals(payMethod)) {
                    cashRadio.setChecked(true);
                } else if ("AHAMOVE_PREPAID".equals(payMethod)) {
                    prepaidRadio.setChecked(true);
                }
                // This runs before loadServices, so findSelectedService returns null and the
                // estimate is sent with an empty requests string.
                autoSelectService = true;
                requestPrice(itemSelect);
            }
            // A net amount of zero makes the recipient pay and hides the voucher row; otherwise
            // the sender pays and the row is shown.
            if (saleOrder.getNetAmount() == 0) {
                enduserRadio.setChecked(true);
                layoutVoucher.setVisibility(View.GONE);
            } else {
                senderRadio.setChecked(true);
                layoutVoucher.setVisibility(View.VISIBLE);
            }
        }

        if (!editable) {
            addressInput.setEnabled(false);
            addressInput.setAlpha(0.5f);
            nameInput.setEnabled(false);
            nameInput.setAlpha(0.5f);
            phoneInput.setEnabled(false);
            phoneInput.setAlpha(0.5f);
            pickLocationButton.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(new AhamoveClickListener(this, 4));
        pickLocationButton.setOnClickListener(new AhamoveClickListener(this, 5));
        addressInput.setOnEditorActionListener(new EditorActionListener(this, 0));
        addressInput.addTextChangedListener(new AhamoveSearchTextWatcher(this));
        addressInput.setOnClickListener(new AhamoveClickListener(this, 6));
        clearButton.setOnClickListener(new AhamoveClickListener(this, 7));

        // One listener handles both radios of each pair; its int argument selects payment mode or
        // payer mode.
        CheckedChangeListener paymentChangeListener = new CheckedChangeListener(this, 0);
        cashRadio.setOnCheckedChangeListener(paymentChangeListener);
        prepaidRadio.setOnCheckedChangeListener(paymentChangeListener);

        CheckedChangeListener shippingChangeListener = new CheckedChangeListener(this, 1);
        senderRadio.setOnCheckedChangeListener(shippingChangeListener);
        enduserRadio.setOnCheckedChangeListener(shippingChangeListener);
        moreButton.setOnClickListener(new AhamoveClickListener(this, 8));
        voucherInput.addTextChangedListener(new AhamoveClearButtonWatcher(this));
        applyVoucherButton.setOnClickListener(new AhamoveClickListener(this, 1));
        pickVoucherButton.setOnClickListener(new AhamoveClickListener(this, 2));

        // The span covers the last PRICE_LIST_URL.length() characters, which is exactly the URL.
        // For example, a trimmed resource of 10 characters gives a text of 11 + L, colored over
        // [11, 11 + L).
        String linkText = App.getInstance().getStringRes(R.string.information_shipping_service).trim() + " " + PRICE_LIST_URL;
        SpannableString spannableString = new SpannableString(linkText);
        ForegroundColorSpan blueColorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.blue_one));
        spannableString.setSpan(blueColorSpan, linkText.length() - PRICE_LIST_URL.length(), linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoText.setText(spannableString);
        infoText.setOnClickListener(new AhamoveClickListener(this, 0));

        // The adapters share the fragment's lists, so clearing or adding to a list and then
        // calling notifyDataSetChanged refreshes the view.
        adapterLocation = new AhamoveLocationAdapter(activity, listLocation, new AhamoveLocationCallback(this, 1));
        locationList.setAdapter(adapterLocation);
        adapterLocation.notifyDataSetChanged();

        adapterService = new AhamoveServiceAdapter(activity, listSevice, new AhamoveLocationCallback(this, 8));
        adapterService.setFilter(seviceSelected);
        listService.setLayoutManager(new LinearLayoutManager(activity));
        listService.setAdapter(adapterService);

        adapterRequest = new AhamoveRequestAdapter(activity, listRequest2, new AhamoveLocationCallback(this, 9));
        listRequest.setLayoutManager(new LinearLayoutManager(activity));
        listRequest.setAdapter(adapterRequest);

        // Called last, because showServices uses adapterService and adapterRequest, which are
        // created just above.
        loadServices();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requests a window with no title bar and applies the popup animation to it.
        final WindowManager.LayoutParams window = PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE);
        window.windowAnimations = R.style.PopupAnimation;
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending delayed estimate from running after destroy. Exceptions from
        // unregistering are swallowed.
        mHandler.removeCallbacks(priceUpdateRunnable);
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The keyboard is hidden 100 ms later for whichever view held focus in the activity.
        View currentFocusView = requireActivity().getCurrentFocus();
        if (currentFocusView != null) {
            mHandler.postDelayed(new HideKeyboardRunnable(currentFocusView, 1), 100);
        }
    }

    /**
     * MAIN thread mode delivers the event on the main thread, so the handler can update views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventActionUtl(ActionDataLocationEvent event) {
        // Events with any other action are ignored.
        if ("ACTION_LOAD_LOCATION_AHAMOVE".equals(event.getAction())) {
            LocationInfo mLocation = event.getLocation();
            // Set before setText, so runSearch skips the address text placed here.
            isLoadAddress = true;
            addressInput.setText(mLocation.getAddress());
            clearButton.setVisibility(View.VISIBLE);
            ArrayList<Double> mCoordinates = new ArrayList<>();
            mCoordinates.add(mLocation.getLongitude());
            mCoordinates.add(mLocation.getLatitude());
            // An existing Delivery is kept, so its name, phone and service fields survive; only
            // its geometry and properties are replaced.
            if (itemSelect == null) {
                itemSelect = new Delivery();
            }
            Geometry mGeometry = new Geometry();
            mGeometry.setCoordinates(mCoordinates);
            Address2 mProperties = new Address2();
            mProperties.setName(mLocation.getAddress());
            itemSelect.setProperties(mProperties);
            itemSelect.setGeometry(mGeometry);

            autoSelectService = true;
            requestPrice(itemSelect);
            mHandler.postDelayed(new LocationAhamoveAction(this, 0), 500);
        }
    }

    /**
     * Biases autocomplete around the store's coordinates, sent as a JSON-serialized PlaceLocation.
     * It clears isLoadAddress so typing after a pick searches again.
     */
    public final void searchAddress(String query) {
        isLoadAddress = false;
        loadingView3.setVisibility(View.VISIBLE);
        StoreInfo mPostData = App.getInstance().getPosData();
        LatLng2 mPoint = new LatLng2(mPostData.getLatitude(), mPostData.getLongitude());
        PlaceLocation location = new PlaceLocation();
        location.setPoint(mPoint);
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.enqueue2(apiService.searchAutocomplete(query, App.getInstance().getGson().toJson(location)), new AhamoveLocationCallback(this, 3), new AhamoveLocationCallback(this, 4));
    }

    /**
     * Hides the error text and shows the spinner before fetching the service list for the current
     * store id.
     */
    public final void loadServices() {
        errorText.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);

        PosFoodbookApi apiServiceRS = App.getInstance().createApiService();
        ApiRequest apiRequest = new ApiRequest();
        SessionInfo mPosConfig = App.getInstance().getPosConfig();
        apiRequest.enqueue2(apiServiceRS.getAhamoveServiceList(mPosConfig.getStoreId()), new AhamoveLocationCallback(this, 5), new AhamoveLocationCallback(this, 6));
    }

    /**
     * An empty result list hides the list view. A null result clears the entries and hides the
     * clear button.
     */
    public final void showLocations(ArrayList<Delivery> locations) {
        loadingView3.setVisibility(View.GONE);
        listLocation.clear();
        if (locations != null) {
            listLocation.addAll(locations);
            if (listLocation.size() > 0) {
                locationList.setVisibility(View.VISIBLE);
            } else {
                locationList.setVisibility(View.GONE);
            }
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
        adapterLocation.notifyDataSetChanged();
    }

    /**
     * Keeps only enabled services and sorts them with ComparatorFactory(5). The current code is
     * kept if still offered; otherwise the first service in sorted order is chosen.
     */
    public final void showServices(ArrayList<ShippingService> services) {
        loading.setVisibility(View.GONE);
        listSevice.clear();

        if (services != null) {
            for (ShippingService service : services) {
                if (service.isEnabled()) {
                    listSevice.add(service);
                }
            }
            Collections.sort(listSevice, new ComparatorFactory(5));
        }

        boolean isSelectedValid = false;
        for (ShippingService service : listSevice) {
            if (service.getServiceCode().equals(seviceSelected)) {
                adapterService.setFilter(seviceSelected);
                isSelectedValid = true;
                break;
            }
        }

        // fall back to the first available service when the current one is not offered
        if (!isSelectedValid) {
            if (!listSevice.isEmpty()) {
                seviceSelected = listSevice.get(0).getServiceCode();
                adapterService.setFilter(seviceSelected);
            }
        }

        adapterService.notifyDataSetChanged();
        ShippingService currentSelectedService = findSelectedService();
        updateRequestList(currentSelectedService);

        // Cheapest uses the lowest positive distance fee and fastest the lowest positive time
        // window. Because the comparison is strict, ties keep the earlier service. Fees 0, 12000
        // and 9000 pick the 9000 service.
        ShippingService cheapestService = null;
        ShippingService fastestService = null;

        for (ShippingService service : listSevice) {
            if (service.getDistanceFeeAmount() > 0 &&
                    (cheapestService == null || service.getDistanceFeeAmount() < cheapestService.getDistanceFeeAmount())) {
                cheapestService = service;
            }
            if (service.getTimeWindowMinutes() > 0 &&
                    (fastestService == null || service.getTimeWindowMinutes() < fastestService.getTimeWindowMinutes())) {
                fastestService = service;
            }
        }

        ArrayList<String> suggestedServicesText = new ArrayList<>();

        if (cheapestService != null) {
            suggestedServicesText.add(formatServiceLabel(R.string.aha_suggest_saving, cheapestService));
        }

        // When one service is both the cheapest and the fastest, only the saving line is shown.
        if (fastestService != null && fastestService != cheapestService) {
            suggestedServicesText.add(formatServiceLabel(R.string.aha_suggest_urgent, fastestService));
        }

        if (suggestedServicesText.isEmpty()) {
            suggestText.setVisibility(View.GONE);
        } else {
            suggestText.setVisibility(View.VISIBLE);
            String combinedSuggestions = TextUtils.join("\n", suggestedServicesText);
            suggestText.setText(combinedSuggestions);
        }

        // Error text appears only when no enabled service is left.
        errorText.setVisibility(listSevice.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills "#name" with the service name and appends the description in parentheses when present.
     * "Save: #name" with name "Bike" and description "2h" gives "Save: Bike (2h)".
     */
    public static String formatServiceLabel(int baseStringResId, ShippingService service) {
        String label = App.getInstance().getStringRes(baseStringResId);
        label = label.replace("#name", service.getName());

        String description = service.getDescription();
        if (!TextUtils.isEmpty(description)) {
            label = TextJoiner.concat(label, " (", description, ")");
        }
        return label;
    }

    /**
     * Hides the fee spinner even for a null body, then applies the auto service pick, voucher
     * check and fee text.
     */
    public final void applyDeliveryInfo(DeliveryFee mDeliveryInfo) {
        loadingShipfee.setVisibility(View.GONE);
        if (mDeliveryInfo == null) {
            return;
        }

        // short trips (up to 2 km) go express, the rest by bike
        if (autoSelectService) {
            // Trips over 0 and up to 2 km pick EXPRESS; anything else, 0 included, picks BIKE. For
            // example, 1.5 and 2.0 give EXPRESS, while 0 and 2.1 give BIKE.
            if (mDeliveryInfo.getDistance() > 0 && mDeliveryInfo.getDistance() <= 2.0) {
                selectServiceType("EXPRESS");
            } else {
                selectServiceType("BIKE");
            }
        }

        // A voucher that produces a zero discount is cleared with a toast, so it is not carried
        // into confirm.
        if (!TextUtils.isEmpty(voucherInput.getText().toString()) && mDeliveryInfo.getDiscount() == 0) {
            voucherInput.setText("");
            ToastUtil.showToastText(App.getInstance().getStringRes(R.string.mess_clear_voucher_ahamove));
        }

        shipFeeText.setText(App.getInstance().getStringRes(R.string.distance) + ": " + CurrencyFormat.formatPlainAmount(mDeliveryInfo.getDistance()) + " km, " + App.getInstance().getStringRes(R.string.provisional_shipping_fee) + ": " + CurrencyFormat.formatPlainAmount(mDeliveryInfo.getFee()) + " VNĐ ");
        // Stored for confirm and for the voucher picker.
        shipFee = mDeliveryInfo.getFee();
    }

    /**
     * Does nothing when the code is already selected or is not in listSevice. Otherwise it
     * switches and re-estimates with autoSelectService false, so the second response does not
     * switch again.
     */
    public final void selectServiceType(String serviceType) {
        if (serviceType.equals(seviceSelected)) {
            return;
        }
        for (ShippingService service : listSevice) {
            if (service.getServiceCode().equals(serviceType)) {
                seviceSelected = serviceType;
                adapterService.setFilter(serviceType);
                adapterService.notifyDataSetChanged();
                updateRequestList(service);
                if (itemSelect != null) {
                    autoSelectService = false;
                    requestPrice(itemSelect);
                }
                break;
            }
        }
    }

    /**
     * Cancels any pending delayed estimate and shows the spinner. The service code, address name,
     * company and store ids, coordinates, sale total, voucher and request JSON are sent together.
     */
    public final void requestPrice(Delivery mSelectedLocation) {
        mHandler.removeCallbacks(priceUpdateRunnable);
        loadingShipfee.setVisibility(View.VISIBLE);
        Geometry geoEmpty = mSelectedLocation.getGeometry();
        // coordinates are stored as [longitude, latitude]
        double lng = (Double) geoEmpty.getCoordinates().get(0);
        double lat = (Double) geoEmpty.getCoordinates().get(1);
        String voucher = voucherInput.getText().toString();
        ShippingService mSelectedService = findSelectedService();
        // An empty string is sent when the selected code is not in the loaded list, for example
        // before services arrive.
        String requests = mSelectedService == null ? "" : mSelectedService.getRequestsJson();

        PosFoodbookApi apiService = PosHelper.foodbookApi();
        ApiRequest apiRequest = new ApiRequest();
        SessionInfo mPosConfig = App.getInstance().getPosConfig();

        // Reads saleOrder's total amount, so a sale must have been supplied to newInstance.
        apiRequest.enqueue2(apiService.estimateAhamoveShipFee(seviceSelected, mSelectedLocation.getProperties().getName(), mPosConfig.getCompanyId(), mPosConfig.getStoreId(), lng, lat, saleOrder.getTotalAmount(), voucher, requests), new AhamoveLocationCallback(this, 2), new AhamoveLocationCallback(this, 0));
    }

    /**
     * Linear search by code; returns null when seviceSelected is not among the loaded enabled
     * services.
     */
    public final ShippingService findSelectedService() {
        for (ShippingService service : listSevice) {
            if (service.getServiceCode().equals(seviceSelected)) {
                return service;
            }
        }
        return null;
    }

    /**
     * A null service leaves the list empty, which shows the empty text in place of the request
     * list.
     */
    public final void updateRequestList(ShippingService selectedService) {
        listRequest2.clear();
        if (selectedService != null) {
            listRequest2.addAll(selectedService.getRequests());
        }
        if (listRequest2.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            listRequest.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            listRequest.setVisibility(View.VISIBLE);
        }
        adapterRequest.notifyDataSetChanged();
    }
}
