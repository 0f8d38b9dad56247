/*
 * Collects buyer details for a license product, shows its price breakdown and sends a deposit
 * order for it. newInstance supplies the product and an optional earlier order. onCreate gets an
 * inflater, onCreateView binds views and marks required titles, and onViewCreated wires listeners,
 * fills the form from store info and the earlier order, and builds one price row per product item.
 * The payment Order, customerType, selectedVoucher and totalAmount are shared by the prefill, the
 * personal/company toggle, voucher handling, updateTotal and submit. Tax lookup, voucher check and
 * order creation go through ApiRequest.enqueue2 with RenewlicenseCallback instances told apart by
 * integer codes.
 */
package com.norrevik.fabi.fragment.renewlicense;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.RenewLicenseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.holder.order.PriceRowHolder;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.model.sale.SaleVatInvoice;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.restful.TaxCodeApi;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.config.SessionInfo;
import app.model.data.DeliveryInfo;
import app.model.data.Order;
import app.model.data.ProductItem;
import app.model.data.Service2;
import app.model.data.Voucher;
import org.greenrobot.eventbus.EventBus;
import app.net.response.ExtraVatResponse;

import java.util.ArrayList;

public class RenewlicenseFragment extends BaseFragment {
    /**
     * Taken from the system service in onCreate rather than the inflater passed to onCreateView;
     * onViewCreated uses it to inflate the price rows.
     */
    protected LayoutInflater inflater;

    private View vatLayout;
    private EditText storeNameInput;
    private EditText phoneInput;
    private EditText voucherInput;
    private EditText taxCodeInput;
    private EditText addressInput;
    private EditText emailInput;
    private TextView searchTaxButton;

    private TextView titleView;
    private TextView descView;
    private SimpleDraweeView imageView;
    private LinearLayout subContainer;

    private TextView voucherAmountView;
    private TextView totalPaymentView;
    private View paymentButton;

    private TextView individualButton;
    private TextView companyButton;

    private View titleRepresentativeView;
    private View titleAddressView;
    private EditText representativeInput;
    private View titleTaxCodeView;
    private View taxCodeLayout;
    private View titleIdView;
    private EditText idInput;
    private TextView detailCompanyView;
    private EditText introducerInput;
    private View applyButton;

    private View titleDetailCompanyView;
    private View titleMstView;
    private TextView mstView;
    private View titleEInvoiceView;
    private TextView eInvoiceView;

    /**
     * Product total minus the discount parsed from the voucher label, written by updateTotal and
     * sent by submit as the order amount.
     */
    private double totalAmount = 0;

    /**
     * customerType holds one of these two values; submit compares against COMPANY_TYPE and sends
     * the value as the contact type.
     */
    public static final String COMPANY_TYPE = "COMPANY";
    public static final String PERSONAL_TYPE = "PERSONAL";

    /**
     * Must be set through newInstance: onViewCreated, updateTotal and submit all dereference it.
     */
    private Service2 product; // product that customer want
    /**
     * Either the earlier order passed to newInstance or a fresh Order made in onViewCreated;
     * submit fills and sends this same object, so values restored from the earlier order stay
     * unless overwritten.
     */
    private Order payment;
    /**
     * Set from the earlier order or by onVoucherApplied; submit attaches it only when the voucher
     * text is also non-empty.
     */
    private Voucher selectedVoucher = null;
    private String customerType = PERSONAL_TYPE;

    public RenewlicenseFragment() {
    }

    public static RenewlicenseFragment newInstance(Service2 product, Order payment) {
        RenewlicenseFragment instance = new RenewlicenseFragment();
        instance.product = product;
        instance.payment = payment;
        return instance;
    }

    @Override public int getLayoutId() {
        return R.layout.fragment_renew_license;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        vatLayout = view.findViewById(R.id.layout_vat);
        storeNameInput = (EditText) view.findViewById(R.id.store_name);
        phoneInput = (EditText) view.findViewById(R.id.phone_number);
        voucherInput = (EditText) view.findViewById(R.id.voucher);
        taxCodeInput = (EditText) view.findViewById(R.id.ma_so_thue);
        addressInput = (EditText) view.findViewById(R.id.address);
        emailInput = (EditText) view.findViewById(R.id.email);
        searchTaxButton = (TextView) view.findViewById(R.id.search_tax);
        titleView = (TextView) view.findViewById(R.id.title);
        descView = (TextView) view.findViewById(R.id.desc);
        imageView = (SimpleDraweeView) view.findViewById(R.id.image);
        subContainer = (LinearLayout) view.findViewById(R.id.sub);
        voucherAmountView = (TextView) view.findViewById(R.id.voucher_amount);
        totalPaymentView = (TextView) view.findViewById(R.id.total_payment);
        paymentButton = view.findViewById(R.id.payment);
        individualButton = (TextView) view.findViewById(R.id.individual);
        companyButton = (TextView) view.findViewById(R.id.company);
        titleRepresentativeView = view.findViewById(R.id.title_representative);
        titleAddressView = view.findViewById(R.id.title_address);
        representativeInput = (EditText) view.findViewById(R.id.representative);
        titleTaxCodeView = view.findViewById(R.id.title_ma_so_thue);
        taxCodeLayout = view.findViewById(R.id.layout_mst);
        titleIdView = view.findViewById(R.id.title_cccd);
        idInput = (EditText) view.findViewById(R.id.cccd);
        detailCompanyView = (TextView) view.findViewById(R.id.detail_company);
        introducerInput = (EditText) view.findViewById(R.id.introducer);
        applyButton = view.findViewById(R.id.apply);
        titleDetailCompanyView = view.findViewById(R.id.title_detail_company);
        titleMstView = view.findViewById(R.id.title_mst);
        mstView = (TextView) view.findViewById(R.id.mst);
        titleEInvoiceView = view.findViewById(R.id.title_e_invoice);
        eInvoiceView = (TextView) view.findViewById(R.id.e_invoice);

        // Marks the ID, store, phone, tax code and email titles as required.
        KeyboardUtils.markRequired((TextView) view.findViewById(R.id.title_cccd));
        KeyboardUtils.markRequired((TextView) view.findViewById(R.id.title_store));
        KeyboardUtils.markRequired((TextView) view.findViewById(R.id.title_phone));
        KeyboardUtils.markRequired((TextView) view.findViewById(R.id.title_ma_so_thue));
        KeyboardUtils.markRequired((TextView) view.findViewById(R.id.title_email));
        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        // All five buttons share RenewlicenseClickListener and are told apart only by the integer
        // code.
        applyButton.setOnClickListener(new RenewlicenseClickListener(this, 0));
        storeNameInput.addTextChangedListener(new RenewlicenseTextWatcher(this));
        paymentButton.setOnClickListener(new RenewlicenseClickListener(this, 1));
        individualButton.setOnClickListener(new RenewlicenseClickListener(this, 2));
        companyButton.setOnClickListener(new RenewlicenseClickListener(this, 3));
        searchTaxButton.setOnClickListener(new RenewlicenseClickListener(this, 4));

        imageView.setImageURI(product.getImage());
        titleView.setText(product.getName());

        // E-invoice products show the MST and e-invoice rows. They are filled from the host only
        // when it has a positive package id or a non-empty package name: the name goes into the
        // MST row and the id into the e-invoice row.
        if (isSpecialMode()) {
            titleMstView.setVisibility(View.VISIBLE);
            mstView.setVisibility(View.VISIBLE);
            titleEInvoiceView.setVisibility(View.VISIBLE);
            eInvoiceView.setVisibility(View.VISIBLE);

            RenewLicenseActivity host = (RenewLicenseActivity) activity;
            long currentPackageId = host.getPackageId();
            String currentPackageName = host.getSelectedPackageName();
            if (currentPackageId > 0 || !TextUtils.isEmpty(currentPackageName)) {
                showMstInfo(currentPackageName, currentPackageId);
            }
        } else {
            titleMstView.setVisibility(View.GONE);
            mstView.setVisibility(View.GONE);
            titleEInvoiceView.setVisibility(View.GONE);
            eInvoiceView.setVisibility(View.GONE);
        }

        // Cached store info is dereferenced without a null check, so it must be loaded before this
        // screen opens.
        StoreInfo storeInfo = App.getInstance().getPosData();
        storeNameInput.setText(storeInfo.getStoreName());
        phoneInput.setText(storeInfo.getPhone());
        // First total, using whatever the voucher label holds from the layout.
        updateTotal();

        // Restores the earlier order into the form. A null or unknown contact type falls into the
        // personal branch, and selectCustomerType then sets customerType to PERSONAL_TYPE.
        if (payment != null) {
            customerType = payment.getContactType();
            idInput.setText(payment.getNationalId());
            introducerInput.setText(payment.getRef());
            addressInput.setText(payment.getCompanyFullAddress());
            emailInput.setText(payment.getCompanyTaxEmail());
            representativeInput.setText(payment.getContactName());
            taxCodeInput.setText(payment.getCompanyTaxCode());

            if (COMPANY_TYPE.equals(customerType)) {
                selectCustomerType(companyButton, COMPANY_TYPE);
                // A restored company order re-runs the tax lookup with the restored tax code to
                // refill the company details.
                lookupTax();
            } else {
                selectCustomerType(individualButton, PERSONAL_TYPE);
            }

            // The voucher is kept even when its code is null, but the label and total change only
            // when both are present.
            selectedVoucher = payment.getVoucher();
            if (selectedVoucher != null && payment.getVoucherCode() != null) {
                voucherInput.setText(payment.getVoucherCode());
                voucherAmountView.setText(CurrencyFormat.formatWithCurrency(selectedVoucher.getUsedDiscountAmount()));
                updateTotal();
            }
        } else {
            // Gives submit an order object to fill when no earlier order was passed.
            payment = new Order();
        }

        subContainer.removeAllViews();
        // Each row shows market price times quantity, for example 100,000 × 3 shows 300,000.
        for (ProductItem item : product.getDetails()) {
            PriceRowHolder itemView = new PriceRowHolder(activity);
            itemView.inflateView(inflater, null);
            itemView.bindPrice(item.getName(), item.getMarketPrice() * item.getQuantity());
            subContainer.addView(itemView.getView());
        }

        AnalyticsLogger.logRenewStep("input", null, isSpecialMode());
    }

    public boolean isSpecialMode() {
        RenewLicenseActivity host = (RenewLicenseActivity) activity;
        return host.isEInvoiceProduct();
    }

    /**
     * Returns early when the fragment is not attached, since the host may call this outside the
     * view's lifetime.
     */
    public void showMstInfo(String mst, long packageCount) {
        if (!isAdded()) {
            return;
        }
        mstView.setText(mst);
        eInvoiceView.setText(String.valueOf(packageCount));
    }

    /**
     * Applies one visibility to every view given; a null element throws.
     */
    public static void setViewsVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Validation runs in order: store name, phone, the fields required for the customer type, then
     * email format. The first failure shows a toast and returns before anything is sent.
     */
    public static void submit(RenewlicenseFragment fragment) {
        String taxCode = fragment.taxCodeInput.getText().toString();
        String email = fragment.emailInput.getText().toString();
        String voucherCode = fragment.voucherInput.getText().toString();
        String phone = fragment.phoneInput.getText().toString();
        String storeName = fragment.storeNameInput.getText().toString();
        String ref = fragment.introducerInput.getText().toString();
        String address = fragment.addressInput.getText().toString();
        String nationalId = fragment.idInput.getText().toString();
        String contactName = fragment.representativeInput.getText().toString();
        String companyName = fragment.detailCompanyView.getText().toString();

        if (TextUtils.isEmpty(storeName)) {
            PosHelper.toastLabels(R.string.store_name, R.string.not_empty, " ", new StringBuilder());
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            PosHelper.toastLabels(R.string.phone_number, R.string.not_empty, " ", new StringBuilder());
            return;
        }

        // Company buyers need a tax code that passes isValidTaxCode; personal buyers need a
        // national ID. Email is required in both cases.
        if (COMPANY_TYPE.equals(fragment.customerType)) {
            if (TextUtils.isEmpty(taxCode) || TextUtils.isEmpty(email)) {
                ToastUtil.showToastResId(R.string.vat_require_info);
                return;
            }
            if (!KeyboardUtils.isValidTaxCode(taxCode)) {
                PosHelper.toastLabels(R.string.ma_so_thue, R.string.not_valid, " ", new StringBuilder());
                return;
            }
        } else {
            if (TextUtils.isEmpty(nationalId) || TextUtils.isEmpty(email)) {
                ToastUtil.showToastResId(R.string.vat_require_info);
                return;
            }
        }

        if (!TextUtils.isEmpty(email) && !email.matches("[a-zA-Z0-9._-]+@[A-Za-z0-9.-]+\\.+[a-z]+")) {
            PosHelper.toastLabels(R.string.email, R.string.not_valid, " ", new StringBuilder());
            return;
        }

        StoreInfo storeInfo = App.getInstance().getPosData();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        // Sends the total last computed by updateTotal, already reduced by the voucher.
        fragment.payment.setAmount(fragment.totalAmount);
        fragment.payment.fillDetails(fragment.product);
        // A store id that is not numeric throws NumberFormatException here.
        fragment.payment.setStoreId(Integer.parseInt(storeInfo.getFbStoreId()));
        fragment.payment.setBrandId(sessionInfo.getBrandId());
        fragment.payment.setCompanyId(sessionInfo.getCompanyId());
        fragment.payment.setContactCompany(companyName);
        fragment.payment.setContactName(contactName);
        fragment.payment.setProductCode("FABI");
        fragment.payment.setTypeContract();
        fragment.payment.setCompanyFullAddress(address);
        fragment.payment.setCompanyTaxEmail(email);
        fragment.payment.markInvoiceRequested();

        // Only the field for the chosen type is written; the other field keeps whatever the reused
        // payment already held.
        if (COMPANY_TYPE.equals(fragment.customerType)) {
            fragment.payment.setCompanyTaxCode(taxCode);
        } else {
            fragment.payment.setNationalId(nationalId);
        }

        fragment.payment.setRef(ref);
        fragment.payment.setContactType(fragment.customerType);
        // The voucher is attached only when both a code is typed and a voucher is selected;
        // otherwise the payment's earlier voucher fields are left as they were.
        if (!TextUtils.isEmpty(voucherCode) && fragment.selectedVoucher != null) {
            fragment.payment.setVoucherCode(voucherCode);
            fragment.payment.setVoucher(fragment.selectedVoucher);
        }

        // The receiver name and phone come from the form, and the city comes from the store info.
        DeliveryInfo deliveryInfo = new DeliveryInfo();
        deliveryInfo.setReceiverName(storeName);
        deliveryInfo.setReceiverPhone(phone);
        deliveryInfo.setCity(storeInfo.getCityId());
        fragment.payment.setDeliveryInfo(deliveryInfo);
        fragment.payment.clearCancelNote();

        fragment.showProgress(fragment.activity);
        PosFoodbookApi posApi = App.getInstance().createApiServiceWithCustomClient();
        ArrayList<Order> orders = new ArrayList<>();
        // The API takes a list, so the single order is wrapped in one.
        orders.add(fragment.payment);
        new ApiRequest().enqueue2(
            posApi.createLicenseDepositOrders(orders),
            new RenewlicenseCallback(fragment, 3),
            new RenewlicenseCallback(fragment, 4));
    }

    public static TextView getDescView(RenewlicenseFragment fragment) {
        return fragment.descView;
    }

    /**
     * Hides the progress shown by lookupTax. If data is present, it fills company name,
     * representative and address; if not, it shows a not-found toast and keeps the current field
     * values.
     */
    public static void onTaxInfoFetched(RenewlicenseFragment fragment, ExtraVatResponse response) {
        fragment.dismissProgress();
        if (response.getData() != null) {
            SaleVatInvoice data = response.getData();
            fragment.detailCompanyView.setText(data.getBuyerLegalName());
            fragment.representativeInput.setText(data.getBuyerDisplayName());
            fragment.addressInput.setText(data.getBuyerAddressLine());
            return;
        }
        ToastUtil.showToastResId(R.string.mst_not_found);
    }

    /**
     * Resets both buttons to the unselected style before highlighting the chosen one, so the
     * highlight wins either way. Company shows the tax code and company rows and hides the ID
     * rows; personal does the reverse.
     */
    public void selectCustomerType(TextView selectedView, String type) {
        individualButton.setBackgroundResource(R.drawable.white_button_white_selector_12);
        individualButton.setTextColor(App.getInstance().getResources().getColor(R.color.text_36));
        companyButton.setBackgroundResource(R.drawable.white_button_white_selector_12);
        companyButton.setTextColor(App.getInstance().getResources().getColor(R.color.text_36));
        selectedView.setBackgroundResource(R.drawable.blue_button_white_selector_12);
        selectedView.setTextColor(App.getInstance().getResources().getColor(R.color.white));

        customerType = type;
        if (COMPANY_TYPE.equals(type)) {
            setViewsVisibility(View.GONE, titleIdView, idInput);
            setViewsVisibility(View.VISIBLE, titleTaxCodeView, taxCodeLayout, detailCompanyView, titleDetailCompanyView);
        } else {
            setViewsVisibility(View.VISIBLE, titleIdView, idInput);
            setViewsVisibility(View.GONE, titleTaxCodeView, taxCodeLayout, detailCompanyView, titleDetailCompanyView);
        }
    }

    /**
     * A null order is ignored. A COMPLETED order shows a toast with #name replaced by the order
     * code, resets and saves the store's extra data, reloads POS data, logs the step and closes
     * the activity. Any other status is posted on the EventBus as a PAYMENT_LICENSE event carrying
     * the order and the product.
     */
    public void onPaymentResult(Order order) {
        if (order == null) {
            return;
        }
        if ("COMPLETED".equals(order.getStatus())) {
            ToastUtil.showToastText(
                App.getInstance().getStringRes(R.string.pay_succ).replace("#name", order.getOrderCode()));
            StoreInfo resetStoreInfo = App.getInstance().getPosData();
            resetStoreInfo.resetExtraData();
            resetStoreInfo.saveToPrefs();
            App.getInstance().loadPosData();
            AnalyticsLogger.logRenewStep("success", null, isSpecialMode());
            activity.finish();
        } else {
            Service2 currentProduct = product;
            ServerResponseEvent responseEvent = new ServerResponseEvent("PAYMENT_LICENSE");
            responseEvent.setOrderLicense(order);
            responseEvent.setServiceList(currentProduct);
            EventBus.getDefault().post(responseEvent);
        }
    }

    /**
     * The label must be set before updateTotal, because updateTotal reads the discount back from
     * that text. A null voucher leaves the previous one and the total unchanged.
     */
    public void onVoucherApplied(Voucher voucher) {
        if (voucher != null) {
            voucherAmountView.setText(CurrencyFormat.formatWithCurrency(voucher.getUsedDiscountAmount()));
            updateTotal();
            selectedVoucher = voucher;
        }
    }

    /**
     * Parses the voucher label back into a number and subtracts it from the product price: a price
     * of 1,200,000 with a 200,000 label gives 1,000,000.
     */
    public void updateTotal() {
        String discountText = voucherAmountView.getText().toString();
        double discountAmount = CurrencyFormat.parseCurrencyAmount(discountText);
        totalAmount = product.getTotalPrice() - discountAmount;
        totalPaymentView.setText(CurrencyFormat.formatWithCurrency(totalAmount));
    }

    /**
     * Searches with the tax code currently typed and shows progress until a callback handles the
     * result.
     */
    public void lookupTax() {
        showProgress(activity);
        TaxCodeApi taxCodeApi = RetrofitClients.getPosApiRetrofit().create(TaxCodeApi.class);
        new ApiRequest().enqueue2(
            taxCodeApi.searchByTaxCode(taxCodeInput.getText().toString()),
            new RenewlicenseCallback(this, 1),
            new RenewlicenseCallback(this, 2));
    }

    public static void onCompanyClick(RenewlicenseFragment fragment) {
        fragment.selectCustomerType(fragment.companyButton, COMPANY_TYPE);
    }

    public static void onPersonalClick(RenewlicenseFragment fragment) {
        fragment.selectCustomerType(fragment.individualButton, PERSONAL_TYPE);
    }

    /**
     * Builds a separate Order, not the payment field, just to check the typed voucher code. Here
     * the store id comes from the session config, and a non-numeric id throws
     * NumberFormatException.
     */
    public static void submitPayment(RenewlicenseFragment fragment) {
        String voucherCode = fragment.voucherInput.getText().toString();
        fragment.showProgress(fragment.activity);
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        Order order = new Order();
        order.fillDetails(fragment.product);
        order.setBrandId(sessionInfo.getBrandId());
        order.setStoreId(Integer.parseInt(sessionInfo.getStoreId()));
        order.setCompanyId(sessionInfo.getCompanyId());
        order.setVoucherCode(voucherCode);
        order.setProductCode(fragment.product.getProductCode());
        PosFoodbookApi posApi = App.getInstance().createApiServiceWithCustomClient();
        new ApiRequest().enqueue2(
            posApi.checkVoucherCode(order),
            new RenewlicenseCallback(fragment, 5),
            new RenewlicenseCallback(fragment, 0));
    }
}
