/*
 * Collects a delivery address, recipient name and phone, voucher, payer and service type for a
 * sale, estimates the shipping fee, and hands the finished Delivery to the callback given to
 * newInstance. An address is set by picking a row of the autocomplete suggestions, by a location
 * event from the map picker, or from the sale's saved shipping data. Each of those paths then
 * calls requestShipFee, and showShipFee enables or disables the confirm button from the result.
 * The flags isAddressSelected and isSearching are shared by all paths: the first decides whether
 * the next edit of the address drops the current pick, and the second keeps text that code writes
 * from starting a search. Changing the service type or applying a voucher re-estimates the fee for
 * the current order, and submitOrder validates the fields before filling in that order.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.norrevik.fabi.model.ahamove.ServiceFeatures;
import com.norrevik.fabi.model.delivery.DeliveryFee;
import com.norrevik.fabi.model.eventbus.ActionDataLocationEvent;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.other.LocationInfo;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.AutocompleteApi;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.net.response.DeliveryShiftSummaryResponse;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class DialogLocationGrabFragment extends BaseDialogFragment {

    /**
     * Service-type codes sent with the fee estimate and stored on the order; the two radio buttons
     * switch between them, and a sale's saved type may set either.
     */
    public static final String SERVICE_INSTANT_COMMON = "INSTANT_COMMON";
    public static final String SERVICE_INSTANT = "INSTANT";

    private ImageView clearButton;
    /**
     * Backing list shared with the suggestion adapter: showLocations clears and refills this same
     * object rather than replacing it, so the adapter sees the new rows after
     * notifyDataSetChanged.
     */
    private ArrayList<Delivery> locations = new ArrayList<>();
    private EditText addressInput;
    private EditText nameInput;
    private EditText voucherInput;
    private EditText phoneInput;
    private RecyclerView locationList;
    private TextView voucherDiscountText;
    private TextView applyVoucherButton;
    private AutocompleteApi apiService;
    private AhamoveLocationAdapter adapter;
    private Handler handler;
    /**
     * Keyword the pending debounced search will use; scheduleSearch overwrites it on every
     * keystroke, so only the latest text is searched.
     */
    public String searchKeyword = "";
    /**
     * True for 500 ms after code writes the address text, so the search that this write queues
     * through the address watcher is skipped.
     */
    private boolean isSearching = false;
    private View loadingView4;
    private ImageView pickLocationButton;
    private TextView shipFeeText;
    /**
     * Last estimated fee, copied into the order on submit; reset to 0 when the picked address is
     * dropped.
     */
    private double shipFee = 0;
    private AhamoveCallback submitter;
    private ImageView iconButton;
    private TextView headerText;
    private TextView settingMoreButton;
    private RadioButton senderShipRadio;
    private RadioButton enduserShipRadio;
    private RadioButton instantRadio;
    private RadioButton instantCommonRadio;
    /**
     * Set false just before code writes the address text and true just after, so that write is not
     * treated as the user's first edit of a picked address.
     */
    private boolean isAddressSelected = false;
    /**
     * The address being sent; built from a picked suggestion, the map event or the sale's saved
     * data, and null until one of those happens.
     */
    private Delivery order;
    private Sale sale;
    private boolean editable = true;
    private View loadingShipFee;
    /**
     * Defaults to the instant service; a non-empty service type saved on the sale overrides it.
     */
    private String serviceType = SERVICE_INSTANT;
    private PosSettings terminalConfig;

    // Debounced autocomplete search, skipped while an address is being filled in programmatically
    private Runnable searchRunnable = () -> {
        if (searchKeyword.length() > 0 && !isSearching) {
            searchLocations(searchKeyword);
        }
    };

    /**
     * The callback, sale and editable flag are held only in fields, not in the arguments bundle,
     * so a dialog the system recreates without them closes in onViewCreated.
     */
    public static DialogLocationGrabFragment newInstance(Sale sale, boolean editable, AhamoveCallback callback) {
        DialogLocationGrabFragment frm = new DialogLocationGrabFragment();
        frm.submitter = callback;
        frm.sale = sale;
        frm.editable = editable;
        return frm;
    }

    /**
     * Posts a fee estimate for the order's point with the current voucher text, service type,
     * store ids and sale total, showing the fee spinner until a reply arrives. The coordinates
     * list is read as [longitude, latitude], the order this class builds it in, so it needs both
     * entries, and sale must be non-null. A reply with data goes to showShipFee, which hides the
     * spinner; otherwise the spinner is hidden here and the server's error message, or a generic
     * network error, is toasted.
     */
    public final void requestShipFee(Delivery order) {
        loadingShipFee.setVisibility(View.VISIBLE);
        Geometry geometry = order.getGeometry();
        double lng = geometry.getCoordinates().get(0);
        double lat = geometry.getCoordinates().get(1);
        String vc = voucherInput.getText().toString();
        PosFoodbookApi deliveryApi = PosHelper.foodbookApi();
        SessionInfo posConfig = App.getInstance().getPosConfig();
        Call<DeliveryShiftSummaryResponse> request = deliveryApi.estimateGrabShipFee(serviceType,
                order.getProperties().getName(),
                posConfig.getBrandId(),
                posConfig.getStoreId(),
                lng, lat, sale.getTotalAmount(), vc);
        new ApiRequest().enqueue2(request,
                response -> {
                    if (response.getData() != null) {
                        showShipFee(response.getData());
                    } else {
                        loadingShipFee.setVisibility(View.GONE);
                        ErrorMessage errorMsg = response.getError();
                        if (errorMsg != null) {
                            ToastUtil.showToastText(errorMsg.getMessage());
                        } else {
                            ToastUtil.showToastResId(R.string.error_network);
                        }
                    }
                }, error -> {
                    loadingShipFee.setVisibility(View.GONE);
                    ToastUtil.showToastResId(R.string.error_network);
                }
        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Theme_App_Dialog_FullScreen);
        // Read once here; it picks the layout in onCreateView and which map screen the picker
        // opens.
        terminalConfig = App.getInstance().getPosConfig().getSettings();
        // Autocomplete client used by searchLocations, built once per fragment.
        apiService = RetrofitClients.getAhamoveRetrofit().create(AutocompleteApi.class);
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so the delayed search, unlock and keyboard tasks all run on the UI thread.
        handler = new Handler();
        // Registered here and unregistered in onDestroy, so location events reach onEventActionUtl
        // for the whole fragment lifetime, not only while its view exists.
        EventBusUtils.registerSubscriber(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the compact posmini layout is used when the terminal setting
        // asks for it, and both layouts must provide every id looked up below.
        final View layout = inflater.inflate(terminalConfig.isPosMini() ? R.layout.dialog_location_grab_posmini : R.layout.dialog_location_grab, null);
        clearButton = layout.findViewById(R.id.clear);
        iconButton = layout.findViewById(R.id.btn_icon1);
        headerText = layout.findViewById(R.id.header_text);
        settingMoreButton = layout.findViewById(R.id.setting_more);
        addressInput = layout.findViewById(R.id.adress);
        loadingView4 = layout.findViewById(R.id.loading);
        nameInput = layout.findViewById(R.id.name);
        phoneInput = layout.findViewById(R.id.phone);
        locationList = layout.findViewById(R.id.list_location);
        locationList.setLayoutManager(new LinearLayoutManager(activity));
        // Hidden until a search returns rows.
        locationList.setVisibility(View.GONE);
        contentView = layout.findViewById(R.id.parent);
        shipFeeText = layout.findViewById(R.id.ship_fee);
        pickLocationButton = layout.findViewById(R.id.pick_location);
        loadingShipFee = layout.findViewById(R.id.loading_ship_fee);
        voucherInput = layout.findViewById(R.id.voucher);
        applyVoucherButton = layout.findViewById(R.id.apply_voucher);
        voucherDiscountText = layout.findViewById(R.id.voucher_discount);
        senderShipRadio = layout.findViewById(R.id.sender_ship);
        enduserShipRadio = layout.findViewById(R.id.enduser_ship);
        instantRadio = layout.findViewById(R.id.instant);
        instantCommonRadio = layout.findViewById(R.id.instant_common);
        hookTouchListeners(contentView);
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed, so teardown always completes.
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Captures whichever activity view holds focus once the dialog closes and hides the soft
        // keyboard for it 100 ms later; nothing is posted when no view has focus.
        final View currentFocus = requireActivity().getCurrentFocus();
        if (currentFocus != null) {
            handler.postDelayed(() -> {
                KeyboardUtils.hideKeyboard(activity, currentFocus);
            }, 100);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventActionUtl(ActionDataLocationEvent event) {
        // Only the load-location action is handled; any other action on this event type is
        // ignored.
        if ("ACTION_LOAD_LOCATION_AHAMOVE".equals(event.getAction())) {
            LocationInfo location = event.getLocation();
            // Lock set and pick flag cleared before setText, so the watcher's text change neither
            // resets fee and voucher nor leads to a search; both are restored afterwards.
            isSearching = true;
            isAddressSelected = false;
            addressInput.setText(location.getAddress());
            clearButton.setVisibility(View.VISIBLE);
            // Coordinates are stored longitude first, the order requestShipFee reads back.
            ArrayList<Double> c = new ArrayList<>();
            c.add(location.getLongitude());
            c.add(location.getLatitude());
            // An existing order is reused, keeping any name, phone or partner already on it; only
            // its address and geometry are replaced.
            if (order == null)
                order = new Delivery();
            Geometry geo = new Geometry();
            geo.setCoordinates(c);
            Address2 address = new Address2();
            address.setName(location.getAddress());
            order.setProperties(address);
            order.setGeometry(geo);
            isAddressSelected = true;
            requestShipFee(order);
            // turn off searching lock after half a second
            handler.postDelayed(() -> {
                // Runs after 500 ms, the same delay as the search debounce, so the search queued
                // by setText above falls due first, still sees the lock, and is skipped.
                isSearching = false;
            }, 500);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Recreated by the system without newInstance's callback and sale: closes instead of
        // confirming to no one.
        if (submitter == null) {
            dismissAllowingStateLoss();
            return;
        }
        PosHelper.setText(headerText, R.string.transfer_order_grab);
        PosHelper.setText(settingMoreButton, R.string.btn_xacnhan);
        // Starts at a zero provisional fee until an estimate arrives.
        shipFeeText.setText(App.getInstance().getStringRes(R.string.provisional_shipping_fee) + ": 0đ");
        StoreConfig config = App.getInstance().getPosData().getExtraData();
        // The discount label is shown only when a non-empty text is saved under this key in
        // settings; otherwise it is hidden.
        String voucherDiscount = settings.getString("voucher_grab", "");
        if (!TextUtils.isEmpty(voucherDiscount)) {
            voucherDiscountText.setText(voucherDiscount);
        } else {
            voucherDiscountText.setVisibility(View.GONE);
        }
        // Prefills the voucher field with the store's default code when one is set, so the first
        // estimate below already sends it.
        if (!TextUtils.isEmpty(config.getGrabVoucherDefault())) {
            voucherInput.setText(config.getGrabVoucherDefault());
        }
        // With no sale, no saved address, payer or service type is applied.
        if (sale != null) {
            final SaleData sd = sale.getExtraData();
            // A saved service type overrides the INSTANT default before the first estimate is
            // requested.
            if (!TextUtils.isEmpty(sd.getServiceType())) {
                serviceType = sd.getServiceType();
            }
            // A saved ship address rebuilds the order from the sale's stored fields, longitude
            // first, and marks it picked so the first user edit drops it. The text is set before
            // the watchers are attached, so these setText calls start no search or reset.
            if (!TextUtils.isEmpty(sd.getShipAddress())) {
                addressInput.setText(sd.getShipAddress());
                nameInput.setText(sd.getShipName());
                phoneInput.setText(sd.getShipPhone());
                ArrayList<Double> c = new ArrayList<Double>();
                c.add(sd.getShipLng());
                c.add(sd.getShipLat());
                order = new Delivery();
                order.setDeliveryPartner("GRAB_EXPRESS");
                // Takes the sale's saved type as it is, even when empty; submitOrder overwrites it
                // with serviceType.
                order.setServiceType(sd.getServiceType());
                Geometry geo = new Geometry();
                geo.setCoordinates(c);
                Address2 address = new Address2();
                address.setName(sd.getShipAddress());
                order.setProperties(address);
                order.setGeometry(geo);
                order.setName(sd.getShipName());
                order.setPhone(sd.getShipPhone());
                isAddressSelected = true;
                requestShipFee(order);
            }
            // A zero net amount offers and preselects the recipient-pays option; any other amount
            // hides that option and preselects sender, which submitOrder maps to SENDER.
            if (sale.getNetAmount() == 0) {
                enduserShipRadio.setChecked(true);
                enduserShipRadio.setEnabled(true);
                enduserShipRadio.setVisibility(View.VISIBLE);
            } else {
                enduserShipRadio.setEnabled(false);
                enduserShipRadio.setVisibility(View.GONE);
                senderShipRadio.setChecked(true);
            }
            // Checked before the CheckedListener is attached further down, so restoring the radio
            // here sends no extra fee request.
            if (SERVICE_INSTANT.equals(serviceType)) {
                instantRadio.setChecked(true);
            } else if (SERVICE_INSTANT_COMMON.equals(serviceType)) {
                instantCommonRadio.setChecked(true);
            }
        }
        // A read-only dialog dims and locks the address, name and phone fields and hides the map
        // picker; voucher, service type and confirm stay usable.
        if (!editable) {
            addressInput.setEnabled(false);
            addressInput.setAlpha(0.5f);
            nameInput.setEnabled(false);
            nameInput.setAlpha(0.5f);
            phoneInput.setEnabled(false);
            phoneInput.setAlpha(0.5f);
            pickLocationButton.setVisibility(View.GONE);
        }

        iconButton.setOnClickListener(v -> dismissAllowingStateLoss());
        pickLocationButton.setOnClickListener(v -> {
            // Request code 1001. Because the activity starts it, the result goes to the activity's
            // onActivityResult, not to this fragment.
            if (terminalConfig.isPosMini()) {
                Intent intent = new Intent(this.activity, MapPosMiniActivity.class );
                this.activity.startActivityForResult(intent, 1001);
            } else {
                Intent intent = new Intent(this.activity, MapActivity.class );
                this.activity.startActivityForResult(intent, 1001);
            }
        });
        // Keyboard Done searches at once, bypassing both the debounce and the lock, because
        // searchLocations is called directly.
        addressInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                searchLocations(addressInput.getText().toString());
                return true;
            }
            return false;
        });

        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The first edit after an address is picked drops the pick. It resets the shown
                // fee, disables confirm and clears the voucher. That edit does not start
                // a search.
                if (isAddressSelected) {
                    isAddressSelected = false;
                    shipFee = 0;
                    shipFeeText.setText(App.getInstance().getStringRes(R.string.provisional_shipping_fee) + ": 0đ");
                    settingMoreButton.setAlpha(0.5f);
                    settingMoreButton.setEnabled(false);
                    voucherInput.setText("");
                } else {
                    // For example, typing three letters quickly reschedules three times, and one
                    // search for the full text runs 500 ms after the last key. Emptying the field
                    // hides the list without searching.
                    String keyword = editable.toString();
                    if (keyword.length() > 0) {
                        scheduleSearch(keyword);
                    } else {
                        locationList.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Tapping the field reopens the suggestion list only if the last search left rows in it.
        addressInput.setOnClickListener(v -> {
            if (locations.size() > 0) {
                locationList.setVisibility(View.VISIBLE);
            } else {
                locationList.setVisibility(View.GONE);
            }
        });

        // Clearing goes through the address watcher: a picked address is dropped together with its
        // fee and voucher; otherwise the empty text just hides the list.
        clearButton.setOnClickListener(v -> {
            addressInput.setText("");
            clearButton.setVisibility(View.GONE);
        });

        settingMoreButton.setOnClickListener(v -> {
            submitOrder();
        });

        voucherInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The apply button is shown only while the voucher field has text, so clearing the
                // voucher in code also hides it.
                if (editable.length() > 0) {
                    if (applyVoucherButton.getVisibility() == View.GONE) {
                        applyVoucherButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (applyVoucherButton.getVisibility() == View.VISIBLE) {
                        applyVoucherButton.setVisibility(View.GONE);
                    }
                }
            }
        });

        applyVoucherButton.setOnClickListener(v -> {
            // Without an order there is no point to estimate, so applying a voucher does nothing.
            if (order != null) {
                requestShipFee(order);
            }
        });

        // One stateless listener instance serves both service radios.
        CheckedListener shipTypeListener = new CheckedListener();
        instantRadio.setOnCheckedChangeListener( shipTypeListener);
        instantCommonRadio.setOnCheckedChangeListener( shipTypeListener);
        // Picking a row adopts that row's Delivery object itself as the order. It then runs the
        // same lock-and-flag sequence as the location event before estimating the fee and hiding
        // the keyboard.
        adapter = new AhamoveLocationAdapter(activity, locations, locationResponse -> {
            isSearching = true;
            isAddressSelected = false;
            order = locationResponse;
            addressInput.setText(locationResponse.getProperties().getName());
            locationList.setVisibility(View.GONE);
            isAddressSelected = true;
            requestShipFee(locationResponse);
            handler.postDelayed(() -> {
                isSearching = false;
            }, 500);
            KeyboardUtils.hideKeyboard(activity, addressInput);
        });
        locationList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Acts only for the newly checked radio, so one toggle of the pair makes one estimate; with no
     * order yet, only serviceType changes. Clearing isAddressSelected before re-estimating means
     * that, after a service change, the next address edit starts a search instead of resetting the
     * fee and voucher.
     */
    public class CheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                int id = buttonView.getId();
                if (id == R.id.instant) {
                    serviceType = SERVICE_INSTANT;
                    if (order != null) {
                        isAddressSelected = false;
                        requestShipFee(order);
                    }
                } else if (id == R.id.instant_common) {
                    serviceType = SERVICE_INSTANT_COMMON;
                    if (order != null) {
                        isAddressSelected = false;
                        requestShipFee(order);
                    }
                }
            }
        }
    }

    /**
     * Hides the fee spinner and, for a non-null fee, shows distance and fee and stores the fee. A
     * zero fee disables confirm and toasts a notice, while for example 25000 enables it. If a
     * voucher was entered but the estimate reports no discount, the voucher is cleared with a
     * toast; the fee is not estimated again without it.
     */
    public final void showShipFee(DeliveryFee deliveryFee) {
        loadingShipFee.setVisibility(View.GONE);
        if (deliveryFee != null) {
            String message = App.getInstance().getStringRes(R.string.distance) + ": " + CurrencyFormat.formatPlainAmount(deliveryFee.getDistance()) + " km, " + App.getInstance().getStringRes(R.string.provisional_shipping_fee) + ": " + CurrencyFormat.formatPlainAmount(deliveryFee.getFee()) + " VNĐ ";
            shipFeeText.setText(message);

            shipFee = deliveryFee.getFee();

            if (shipFee == 0) {
                settingMoreButton.setAlpha(0.5f);
                settingMoreButton.setEnabled(false);
                ToastUtil.showToastResId(R.string.call_estimate_grab);
            } else {
                settingMoreButton.setAlpha(1f);
                settingMoreButton.setEnabled(true);
            }
            if (!TextUtils.isEmpty(voucherInput.getText().toString())) {
                if (deliveryFee.getDiscount() == 0) {
                    voucherInput.setText("");
                    ToastUtil.showToastText(App.getInstance().getStringRes(R.string.mess_clear_voucher_ahamove));
                }
            }
        }
    }

    /**
     * Debounce: drops any pending search, records the keyword and queues the search 500 ms out, so
     * only the last keystroke within that window leads to a request.
     */
    private void scheduleSearch(String keyword) {
        handler.removeCallbacks(searchRunnable);
        searchKeyword = keyword;
        handler.postDelayed(searchRunnable, 500);
    }

    /**
     * Clears the lock so later debounced searches are not held back, shows the list spinner, and
     * asks the autocomplete service for matches to the text, sending the store's latitude and
     * longitude as a JSON point. Results go to showLocations; a failure only hides the spinner and
     * leaves the old suggestions in place.
     */
    public final void searchLocations(String address) {
        isSearching = false;
        loadingView4.setVisibility(View.VISIBLE);
        StoreInfo storeInfo = App.getInstance().getPosData();
        double lat = storeInfo.getLatitude();
        double lng = storeInfo.getLongitude();
        LatLng2 latLng = new LatLng2(lat, lng);
        PlaceLocation loc = new PlaceLocation();
        loc.setPoint(latLng);
        Call<ServiceFeatures> request = apiService.searchAutocomplete(address, App.getInstance().getGson().toJson(loc));
        new ApiRequest().enqueue2(request,
                response -> {
                    showLocations(response.getFeatures());
                }, error -> {
                    loadingView4.setVisibility(View.GONE);
                }
        );
    }

    /**
     * Checks address, name and phone in that order and toasts the first empty one; typed text with
     * no picked order returns silently. It then fills the held order in place with name, phone,
     * last fee, service type, payer from the sender radio and any non-empty voucher, passes that
     * same object to the callback, and dismisses.
     */
    private void submitOrder() {
        Delivery order = this.order;
        String address = addressInput.getText().toString();
        String name = nameInput.getText().toString();
        String phone = phoneInput.getText().toString();
        String vc = voucherInput.getText().toString();

        if (TextUtils.isEmpty(address)) {
            ToastUtil.showToastText(App.getInstance().getString(R.string.dia_chi) + " " + App.getInstance().getStringRes(R.string.not_empty));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToastText(App.getInstance().getString(R.string.recipient_name) + " " + App.getInstance().getStringRes(R.string.not_empty));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToastText(App.getInstance().getString(R.string.phone_number) + " " + App.getInstance().getStringRes(R.string.not_empty));
            return;
        }
        if (order == null) {
            return;
        }

        order.setName(name);
        order.setDeliveryPartner("GRAB_EXPRESS");
        order.setShipFee(shipFee);
        order.setPhone(phone);
        order.setServiceType(serviceType);
        if (senderShipRadio.isChecked()) {
            order.setPayer("SENDER");
        } else {
            order.setPayer("RECIPIENT");
        }
        if (!TextUtils.isEmpty(vc)) {
            order.setDeliveryVoucher(vc);
        }
        submitter.onAhamoveSelected(order);
        dismiss();
    }

    /**
     * Refills the shared list in place. A null result empties it and hides the clear button; an
     * empty result also hides the list but keeps the clear button; three matches show the list
     * with three rows. The adapter is notified in every case.
     */
    public final void showLocations(ArrayList<Delivery> locations) {
        loadingView4.setVisibility(View.GONE);
        this.locations.clear();
        if (locations != null) {
            this.locations.addAll(locations);
            if (this.locations.size() > 0) {
                locationList.setVisibility(View.VISIBLE);
            } else {
                locationList.setVisibility(View.GONE);
            }
            clearButton.setVisibility(View.VISIBLE);

        } else {
            clearButton.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        // A tap outside cancels the dialog, which also runs onDismiss and its keyboard hiding.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    // Static entry points for the listener classes of this dialog (LocationGrabClickListener,
    // LocationGrabResponseHandler, LocationGrabRunnable, the two watchers, DialogCheckedListener).

    public static void clearAddress(DialogLocationGrabFragment f) {
        // Same steps as the clear button.
        f.addressInput.setText("");
        f.clearButton.setVisibility(View.GONE);
    }

    public static void submitOrder(DialogLocationGrabFragment f) {
        // Routes to the private submitOrder, where all validation and the callback happen.
        f.submitOrder();
    }

    /** The apply-voucher action: the fee is estimated again for the current order. */
    public static void refreshShipFee(DialogLocationGrabFragment f) {
        if (f.order != null) {
            f.requestShipFee(f.order);
        }
    }

    /** Opens the map picker; the picked place comes back as a location event. */
    public static void openSettings(DialogLocationGrabFragment f) {
        // Chooses the map screen from the same setting as the layout and, like the picker button,
        // starts it from the activity with request code 1001.
        Intent intent = new Intent(f.activity, f.terminalConfig.isPosMini() ? MapPosMiniActivity.class : MapActivity.class);
        f.activity.startActivityForResult(intent, 1001);
    }

    public static void updateListVisibility(DialogLocationGrabFragment f) {
        // Shows the suggestion list only when the last search left rows, as a tap on the address
        // field does.
        f.locationList.setVisibility(f.locations.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /** Same steps as picking a row of the suggestion list. */
    public static void applySavedOrder(DialogLocationGrabFragment f, Delivery delivery) {
        f.isSearching = true;
        f.isAddressSelected = false;
        f.order = delivery;
        f.addressInput.setText(delivery.getProperties().getName());
        f.locationList.setVisibility(View.GONE);
        f.isAddressSelected = true;
        f.requestShipFee(delivery);
        f.handler.postDelayed(new LocationGrabRunnable(f, 1), 500);
        KeyboardUtils.hideKeyboard(f.activity, f.addressInput);
    }

    public static void handleShipFeeResult(DialogLocationGrabFragment f, DeliveryShiftSummaryResponse response) {
        // Same handling as the reply branch in requestShipFee: data goes to showShipFee; otherwise
        // the spinner is hidden and an error is toasted.
        if (response.getData() != null) {
            f.showShipFee(response.getData());
            return;
        }
        f.loadingShipFee.setVisibility(View.GONE);
        ErrorMessage errorMsg = response.getError();
        if (errorMsg != null) {
            ToastUtil.showToastText(errorMsg.getMessage());
        } else {
            ToastUtil.showToastResId(R.string.error_network);
        }
    }

    public static void resetSearchingFlag(DialogLocationGrabFragment f) {
        // This and releaseSearchLock only clear the lock; neither cancels a search already queued.
        f.isSearching = false;
    }

    public static void releaseSearchLock(DialogLocationGrabFragment f) {
        f.isSearching = false;
    }

    public static void runPendingSearch(DialogLocationGrabFragment f) {
        // Runs the debounced search now; it is still skipped when the keyword is empty or the lock
        // is held, and any queued copy still runs later.
        f.searchRunnable.run();
    }

    public static Delivery getOrder(DialogLocationGrabFragment f) {
        // Null until an address has been picked, loaded or restored.
        return f.order;
    }

    public static TextView getApplyVoucherButton(DialogLocationGrabFragment f) {
        return f.applyVoucherButton;
    }

    public static void scheduleSearch(DialogLocationGrabFragment f, String keyword) {
        f.scheduleSearch(keyword);
    }

    public static boolean onAddressEditorAction(DialogLocationGrabFragment f, int actionId) {
        // Same as the keyboard Done handling set up in onViewCreated.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            f.searchLocations(f.addressInput.getText().toString());
            return true;
        }
        return false;
    }

    public static void onServiceTypeChecked(DialogLocationGrabFragment f, CompoundButton button, boolean isChecked) {
        // A new CheckedListener behaves like the attached one because it holds no state of its own
        // and acts on this fragment's fields.
        f.new CheckedListener().onCheckedChanged(button, isChecked);
    }
}
