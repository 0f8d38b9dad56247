/*
 * Shows a full-screen discount dialog for one sale, with three tabs held in currentTab: a voucher
 * code that can be typed, scanned or picked from a campaign list fetched from the API, a direct
 * percent or amount discount, and a set of coupon denominations counted by sequence. The sale and
 * callback must be set through newInstance or newPromotionInstance before the view is built,
 * because onCreateView reads the sale at once and the database is opened in onCreate just before
 * it. The static methods take the fragment as an argument and act on its private views and lists,
 * so the listener and callback classes can reach them. allVouchers and filteredVouchers hold the
 * campaign data behind the voucher adapter. promotions and inputPromotions are filled once from
 * DiscountPaymentDao. A chosen discount is handed out through callback.onPromoSelected, and
 * onDismiss calls onPromoCleared whenever a callback is set.
 */
package com.norrevik.fabi.fragment.order.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.foodbook.VoucherCampaignAdapter;
import com.norrevik.fabi.adapter.promotion.DiscountFilterableAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AppConstants;
import com.norrevik.fabi.bussiness.voucher.VoucherBusiness;
import com.norrevik.fabi.database.DiscountPaymentDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.dialog.DiaLogScanBarcodeFragment;
import com.norrevik.fabi.model.foodbook.VoucherCampaign;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.promotion.PromotionDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.util.BarcodeScannerListener;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;
import com.kyleduo.switchbutton.SwitchButton;

import app.config.SessionInfo;
import app.net.response.FoodbookSourceListResponse;

import java.util.ArrayList;

public class DialogInputVoucherFragment extends BaseDialogFragment {
    private static final String TAG = "DialogInputVoucher";
    /**
     * The three tab identifiers; currentTab holds one of them, and onAddClick and
     * updateSettingButton branch on it.
     */
    public static final String VOUCHER_TYPE = "VOUCHER", VC_INPUT_TYPE = "VC_INPUT", VC_DIRECT_TYPE = "VC_DIRECT";
    private View voucherLayout, vcDirectLayout;
    private View voucherLine, vcDirectLine;
    private EditText addSaleEdit, amountEdit;
    private TextView errorText, scanButton, descriptionText, settingMoreButton, voucherCodeAddedText, voucherTab, vcDirectTab, headerText, titleAmountText, vcInputTab, messVoucherInputText;
    private View clearVoucherButton, iconButton, voucherInputLayout, vcInputLine;
    private RecyclerView voucherList, paymentDiscountList, inputVoucherNumberList;
    private ProgressBar loadingBar;

    /**
     * The full campaign list from the last successful load, already narrowed to the sale's
     * delivery source by onCampaignsLoaded.
     */
    private final ArrayList<VoucherCampaign> allVouchers = new ArrayList<>();
    /**
     * The list the voucher adapters are built over; showVouchers and the empty-search branch
     * refill it in place from allVouchers and then notify the adapter.
     */
    private final ArrayList<VoucherCampaign> filteredVouchers = new ArrayList<>();
    /**
     * While true, loadVouchers does nothing; onCreateView sets it when a code is already present,
     * so the campaign list is never fetched in that case.
     */
    private boolean loading = false;
    /**
     * Counts calls to loadVouchers; showVouchers retries after null data only while this is below
     * 2, so the first request plus one retry ends the chain (1 < 2 retries, then 2 < 2 stops).
     */
    private int loadAttempts = 0;
    /**
     * Created with no looper argument, so it posts to the thread that built the fragment; it
     * carries both the search debounce and the delayed keyboard hide.
     */
    private final Handler handler = new Handler();
    private VoucherCampaignAdapter foodbookAdapter;
    private DiscountPaymentDao database;
    private PromotionCallback callback;
    private Sale sale;
    private BarcodeScannerListener barcodeListener;
    private String initialVoucherCode;
    private DiscountFilterableAdapter promotionAdapter, vcInputAdapter;
    private SwitchButton discountSwitch;
    /**
     * promoType is set by updateDiscountMode from the switch and copied into the promotion built
     * by addDirectPromotion.
     */
    private String currentTab = VOUCHER_TYPE, promoType = PromotionDetail.PERCENT_TYPE;
    /**
     * promotions gets coupons without an extra-amount flag and feeds the payment discount list;
     * inputPromotions gets those with the flag and feeds the denomination list on the VC input
     * tab.
     */
    private final ArrayList<PromotionDetail> promotions = new ArrayList<>(), inputPromotions = new ArrayList<>();
    /**
     * Set only by newPromotionInstance; when true, onCreateView hides both the VC input and VC
     * direct tabs, leaving only the voucher tab.
     */
    private boolean fixedTab = false;
    /**
     * Written by scheduleSearch just before the runnable is posted, and read only when that
     * runnable fires.
     */
    public String searchKeyword = "";
    // Debounced search over the loaded voucher campaigns.
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // A non-empty keyword rebuilds the adapter over filteredVouchers and then runs the
            // adapter's filter against allVouchers; an empty one restores the full list and clears
            // the description.
            if (!searchKeyword.isEmpty()) {
                clearVoucherButton.setVisibility(View.VISIBLE);
                setupVoucherList(DialogInputVoucherFragment.this);
                foodbookAdapter.new VoucherCampaignFilter(foodbookAdapter, allVouchers).filter(searchKeyword);
            } else {
                descriptionText.setText("");
                clearVoucherButton.setVisibility(View.GONE);
                filteredVouchers.clear();
                filteredVouchers.addAll(allVouchers);
                refreshVoucherList();
            }
        }
    };

    /**
     * Fills the code field and description from a search result without submitting it; it does the
     * same as onCampaignSelected.
     */
    public static void onSearchCampaignSelected(DialogInputVoucherFragment fragment, VoucherCampaign campaign) {
        fragment.addSaleEdit.setText(campaign.getVoucherCode());
        fragment.descriptionText.setText(campaign.getVoucherDescription());
    }

    /**
     * Dispatches the add action by tab. On the direct tab, the DISCOUNT_VC_INPUT permission
     * applies the amount at once, and without it a VoucherHideDialog is shown. The voucher tab
     * submits the typed code. The VC input tab checks the same permission through the local data
     * store before applying the counted coupons, and shows a VoucherDialog otherwise.
     */
    public static void onAddClick(DialogInputVoucherFragment fragment) {
        if (VC_DIRECT_TYPE.equals(fragment.currentTab)) {
            if (PosHelper.hasPermission("SALE_PROMO.DISCOUNT_VC_INPUT")) {
                fragment.addDirectPromotion();
                return;
            }
            Context context = fragment.activity;
            new VoucherHideDialog(fragment, context, context.getString(R.string.voucher_input_number),
                    fragment.sale.getTranId()).show();
            return;
        }
        if (VOUCHER_TYPE.equals(fragment.currentTab)) {
            // With multi-voucher enabled and a code already on the sale, an empty field is the
            // case where updateSettingButton labels the button close, so pressing it dismisses
            // without a new check.
            if (PosHelper.storeConfig().hasMultiVoucher()
                    && !TextUtils.isEmpty(fragment.sale.getVoucherCode())
                    && fragment.addSaleEdit.getText().length() == 0) {
                fragment.dismissDialog(false, false);
                return;
            }
            fragment.submitVoucher();
            return;
        }
        if (VC_INPUT_TYPE.equals(fragment.currentTab)) {
            if (App.getInstance().getLocalDataStore().hasPermission("SALE_PROMO.DISCOUNT_VC_INPUT")) {
                fragment.applyVcInputPromotions();
                return;
            }
            Context context = fragment.activity;
            new VoucherDialog(fragment, context, context.getString(R.string.voucher_input_number),
                    fragment.sale.getTranId()).show();
        }
    }

    public static void clearVoucherCode(DialogInputVoucherFragment fragment) {
        fragment.addSaleEdit.setText("");
    }

    /**
     * Forces the add button on with 1.0, because the voucher tab's action does not depend on the
     * amount field.
     */
    public static void showVoucherTab(DialogInputVoucherFragment fragment) {
        fragment.voucherLayout.setVisibility(View.VISIBLE);
        fragment.vcDirectLayout.setVisibility(View.GONE);
        fragment.voucherInputLayout.setVisibility(View.GONE);
        fragment.currentTab = VOUCHER_TYPE;
        fragment.updateTabColors();
        fragment.highlightTab(fragment.voucherTab, fragment.voucherLine);
        fragment.setPromoButtonEnabled(1.0);
    }

    /**
     * Keeps only campaigns whose apply source matches the sale's delivery source; null data is
     * passed on unchanged so showVouchers can decide whether to retry.
     */
    public static void onCampaignsLoaded(DialogInputVoucherFragment fragment, FoodbookSourceListResponse response) {
        ArrayList<VoucherCampaign> list = response.getData();
        if (list != null) {
            ArrayList<VoucherCampaign> matched = new ArrayList<>();
            for (VoucherCampaign campaign : list) {
                if (campaign.matchesApplySource(fragment.sale.getSourceDeli())) {
                    matched.add(campaign);
                }
            }
            list = matched;
        }
        fragment.showVouchers(list);
    }

    /**
     * Here the button state comes from updateVcInputMessage, which enables it only when at least
     * one denomination has a sequence above zero.
     */
    public static void showVcInputTab(DialogInputVoucherFragment fragment) {
        fragment.voucherLayout.setVisibility(View.GONE);
        fragment.vcDirectLayout.setVisibility(View.GONE);
        fragment.voucherInputLayout.setVisibility(View.VISIBLE);
        fragment.currentTab = VC_INPUT_TYPE;
        fragment.updateTabColors();
        fragment.updateVcInputMessage();
        fragment.highlightTab(fragment.vcInputTab, fragment.vcInputLine);
    }

    /**
     * A scanned code goes straight to submitVoucher instead of waiting for the add button.
     */
    public static void onBarcodeScanned(DialogInputVoucherFragment fragment, String code) {
        fragment.addSaleEdit.setText(code);
        fragment.submitVoucher();
    }

    /**
     * Opens the system details page for this app's package so camera access can be granted there.
     */
    public static void openAppSettings(DialogInputVoucherFragment fragment) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", fragment.activity.getPackageName(), null));
        fragment.activity.startActivity(intent);
    }

    /**
     * With camera access not granted, a message dialog with DialogConfirmClickListener is shown
     * when Android asks for a rationale; otherwise the permission is requested with request code
     * 1, and the result goes to the activity. The scanner dialog opens only once access is
     * granted.
     */
    public static void onScanClick(DialogInputVoucherFragment fragment) {
        if (ContextCompat.checkSelfPermission(fragment.activity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.activity, "android.permission.CAMERA")) {
                KeyboardUtils.showMessageDialog(fragment.activity,
                        App.getInstance().getString(R.string.mess_acces_permission_camera), new DialogConfirmClickListener(fragment, 1));
                return;
            }
            ActivityCompat.requestPermissions(fragment.activity, AppConstants.PERMISSIONS_CAMERA, 1);
            return;
        }
        DiaLogScanBarcodeFragment.newInstance(new VoucherCallback(fragment, 3))
                .show(fragment.activity.getSupportFragmentManager(), TAG);
    }

    public static void onCampaignSelected(DialogInputVoucherFragment fragment, VoucherCampaign campaign) {
        fragment.addSaleEdit.setText(campaign.getVoucherCode());
        fragment.descriptionText.setText(campaign.getVoucherDescription());
    }

    /**
     * Starts with the button disabled using 0.0, and onAmountChanged enables it once a non-zero
     * value is typed.
     */
    public static void showVcDirectTab(DialogInputVoucherFragment fragment) {
        fragment.voucherLayout.setVisibility(View.GONE);
        fragment.vcDirectLayout.setVisibility(View.VISIBLE);
        fragment.voucherInputLayout.setVisibility(View.GONE);
        fragment.currentTab = VC_DIRECT_TYPE;
        fragment.updateTabColors();
        fragment.highlightTab(fragment.vcDirectTab, fragment.vcDirectLine);
        fragment.setPromoButtonEnabled(0.0);
    }

    /**
     * Debounces by cancelling the pending search before posting a new one 500 ms later; typing "a"
     * and then "b" 200 ms apart runs a single search for "ab", 700 ms after the first key.
     */
    public static void scheduleSearch(DialogInputVoucherFragment fragment, String keyword) {
        fragment.handler.removeCallbacks(fragment.searchRunnable);
        fragment.searchKeyword = keyword;
        fragment.handler.postDelayed(fragment.searchRunnable, 500L);
    }

    public static TextView getDescriptionText(DialogInputVoucherFragment fragment) {
        return fragment.descriptionText;
    }

    public static ArrayList<VoucherCampaign> getFilteredVouchers(DialogInputVoucherFragment fragment) {
        return fragment.filteredVouchers;
    }

    public static PromotionCallback getCallback(DialogInputVoucherFragment fragment) {
        return fragment.callback;
    }

    /**
     * Appends one bracketed entry per call: an empty label becomes "[A: v1]", and a second call
     * gives "[A: v1], [B: v2]". The label is made visible each time.
     */
    public static void appendVoucherCodeAdded(DialogInputVoucherFragment fragment, String name, double value) {
        String current = fragment.voucherCodeAddedText.getText().toString();
        if (TextUtils.isEmpty(current)) {
            String text = "[" + name + ": " + CurrencyFormat.formatWithCurrency(value) + "]";
            fragment.voucherCodeAddedText.setText(text);
        } else {
            String text = current + ", [" + name + ": " + CurrencyFormat.formatWithCurrency(value) + "]";
            fragment.voucherCodeAddedText.setText(text);
        }
        fragment.voucherCodeAddedText.setVisibility(View.VISIBLE);
    }

    public static EditText getAddSaleEdit(DialogInputVoucherFragment fragment) {
        return fragment.addSaleEdit;
    }

    public static TextView getErrorText(DialogInputVoucherFragment fragment) {
        return fragment.errorText;
    }

    /**
     * Hands the chosen promotion to the callback, then closes the dialog.
     */
    public static void selectPromotion(DialogInputVoucherFragment fragment, PromotionDetail promo) {
        fragment.callback.onPromoSelected(promo);
        fragment.dismissDialog(false, false);
    }

    /**
     * Opens a confirmation dialog for the chosen payment discount, titled with the direct voucher
     * string and given the sale's transaction id.
     */
    public static void showPaymentDiscountDialog(DialogInputVoucherFragment fragment, PromotionDetail promo) {
        Context context = fragment.activity;
        new VoucherConfirmDialog(fragment, context, context.getString(R.string.voucher_driect),
                fragment.sale.getTranId(), promo).show();
    }

    public static EditText getAmountEdit(DialogInputVoucherFragment fragment) {
        return fragment.amountEdit;
    }

    /**
     * The switch is unchecked in percent mode, as set by updateDiscountMode. Typing 150 rewrites
     * the field to "100", but the button state is computed from 150, which is non-zero, so the
     * button stays enabled.
     */
    public static void onAmountChanged(DialogInputVoucherFragment fragment) {
        if (!fragment.discountSwitch.isChecked()) {
            // Percent mode: cap the value at 100.
            double percent = PosHelper.amount(fragment.amountEdit);
            if (percent > 100.0) {
                fragment.amountEdit.setText("100");
                fragment.amountEdit.setSelection(fragment.amountEdit.getText().length());
            }
            fragment.setPromoButtonEnabled(percent);
            return;
        }
        String text = fragment.amountEdit.getText().toString();
        double amount = CurrencyFormat.parseCurrencyAmount(text);
        // A trailing ".", or a trailing zero after the ".", is left as typed; reformatting it
        // through parseAmount would drop it before the user can type the next decimals.
        if (!text.endsWith(".") && !(text.contains(".") && text.endsWith("0"))) {
            fragment.amountEdit.setText(CurrencyFormat.formatPlainValue(amount));
        }
        // setText moves the cursor to the start, so it is moved back to the end each time and
        // typing continues to the right.
        fragment.amountEdit.setSelection(fragment.amountEdit.getText().length());
        fragment.setPromoButtonEnabled(amount);
    }

    public static View getClearVoucherButton(DialogInputVoucherFragment fragment) {
        return fragment.clearVoucherButton;
    }

    /**
     * Builds the same grid and adapter as refreshVoucherList; the two differ only in the number
     * passed to VoucherCallback.
     */
    public static void setupVoucherList(DialogInputVoucherFragment fragment) {
        fragment.voucherList.setLayoutManager(new GridLayoutManager(fragment.activity, 2));
        fragment.foodbookAdapter = new VoucherCampaignAdapter(fragment.activity, fragment.filteredVouchers, new VoucherCallback(fragment, 0));
        fragment.voucherList.setAdapter(fragment.foodbookAdapter);
        fragment.foodbookAdapter.notifyDataSetChanged();
    }

    public static ArrayList<VoucherCampaign> getAllVouchers(DialogInputVoucherFragment fragment) {
        return fragment.allVouchers;
    }

    public static VoucherCampaignAdapter getFoodbookAdapter(DialogInputVoucherFragment fragment) {
        return fragment.foodbookAdapter;
    }

    /**
     * Fixes the dialog to the voucher tab; a non-empty voucherCode is placed in the field and
     * checked at once in onCreateView, but only when the sale has no voucher code yet.
     */
    public static DialogInputVoucherFragment newPromotionInstance(Sale sale, CheckInActionCallback callback, String voucherCode) {
        DialogInputVoucherFragment inst = new DialogInputVoucherFragment();
        inst.callback = callback;
        inst.sale = sale;
        inst.initialVoucherCode = voucherCode;
        inst.fixedTab = true;
        return inst;
    }

    /**
     * The sale and callback are kept in plain fields rather than fragment arguments, so
     * onCreateView depends on this factory having been used on the same instance.
     */
    public static DialogInputVoucherFragment newInstance(Sale sale, PromotionCallback callback) {
        DialogInputVoucherFragment inst = new DialogInputVoucherFragment();
        inst.callback = callback;
        inst.sale = sale;
        return inst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened here because onCreateView queries discount payments from it.
        database = DiscountPaymentDao.getInstance(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the window is sized to fill the screen later, in onStart.
        View v = inflater.inflate(R.layout.fragment_input_voucher, null);
        contentView = v.findViewById(R.id.parent);
        hookTouchListeners(contentView);

        voucherList = v.findViewById(R.id.list_voucher);
        loadingBar = v.findViewById(R.id.loading);
        headerText = v.findViewById(R.id.header_text);
        headerText.setText(App.getInstance().getStringRes(R.string.the_giam_gia));
        addSaleEdit = v.findViewById(R.id.add_sale);
        errorText = v.findViewById(R.id.error);
        scanButton = v.findViewById(R.id.scan);
        descriptionText = v.findViewById(R.id.des);
        clearVoucherButton = v.findViewById(R.id.clear_voucher);
        iconButton = v.findViewById(R.id.btn_icon1);
        settingMoreButton = v.findViewById(R.id.setting_more);
        titleAmountText = v.findViewById(R.id.title_amount);
        amountEdit = v.findViewById(R.id.amount_values_discount);
        discountSwitch = v.findViewById(R.id.switch_discount_values);
        voucherTab = v.findViewById(R.id.voucher);
        vcDirectTab = v.findViewById(R.id.vc_diriect);
        voucherLayout = v.findViewById(R.id.layout_voucher);
        vcDirectLayout = v.findViewById(R.id.layout_vc_diriect);
        voucherLine = v.findViewById(R.id.line_voucher);
        vcDirectLine = v.findViewById(R.id.line_vc_direct);
        vcInputLine = v.findViewById(R.id.line_vc_input_driect);
        vcInputTab = v.findViewById(R.id.vc_input_driect);
        voucherCodeAddedText = v.findViewById(R.id.voucher_code_added);
        voucherInputLayout = v.findViewById(R.id.layout_voucher_input);
        inputVoucherNumberList = v.findViewById(R.id.list_intput_voucher_number);
        inputVoucherNumberList.setLayoutManager(new GridLayoutManager(activity, 2));
        paymentDiscountList = v.findViewById(R.id.list_payment_discount);
        paymentDiscountList.setLayoutManager(new GridLayoutManager(activity, 2));
        messVoucherInputText = v.findViewById(R.id.mess_voucher_input);

        PosHelper.setText(settingMoreButton, R.string.add);

        // Each clickable view gets its own VoucherClickListener, told apart by the number passed
        // in.
        iconButton.setOnClickListener(new VoucherClickListener(this, 0));
        settingMoreButton.setOnClickListener(new VoucherClickListener(this, 1));
        scanButton.setOnClickListener(new VoucherClickListener(this, 2));

        // The scan button is shown unless the settings turn the scanner off, and it is always
        // shown on one device model whatever the settings say.
        boolean showScan = !App.getInstance().getPosConfig().getSettings().isNotUseScanner()
                || "SUNMI D3 MINI".equals(KeyboardUtils.getDeviceModel());
        scanButton.setVisibility(showScan ? View.VISIBLE : View.GONE);

        barcodeListener = new BarcodeScannerListener(addSaleEdit, new VoucherCallback(this, 4));
        barcodeListener.lock();
        String currentCode = sale.getVoucherCode();
        // An existing sale code locks the field at half opacity and hides the list. Setting
        // loading makes the loadVouchers call below a no-op. The initial-code branch does the same
        // and then submits the code.
        if (!TextUtils.isEmpty(currentCode)) {
            addSaleEdit.setText(currentCode);
            addSaleEdit.setEnabled(false);
            addSaleEdit.setAlpha(0.5f);
            voucherList.setVisibility(View.GONE);
            loading = true;
            loadingBar.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(initialVoucherCode)) {
            addSaleEdit.setText(initialVoucherCode);
            addSaleEdit.setEnabled(false);
            addSaleEdit.setAlpha(0.5f);
            voucherList.setVisibility(View.GONE);
            loading = true;
            loadingBar.setVisibility(View.GONE);
            submitVoucher();
        }

        // The added-codes label starts with the sale's raw code; appendVoucherCodeAdded later adds
        // bracketed entries after it.
        if (TextUtils.isEmpty(sale.getVoucherCode())) {
            voucherCodeAddedText.setVisibility(View.GONE);
        } else {
            voucherCodeAddedText.setVisibility(View.VISIBLE);
        }
        voucherCodeAddedText.setText(sale.getVoucherCode());

        // The adapter must exist before loading starts, because showVouchers calls
        // notifyDataSetChanged on it.
        refreshVoucherList();
        loadVouchers();

        promotionAdapter = new DiscountFilterableAdapter(activity, promotions, new VoucherPromoListener(this));
        paymentDiscountList.setAdapter(promotionAdapter);
        promotionAdapter.notifyDataSetChanged();

        promotions.clear();
        // A sale with a note draws from all discount payments, and any other sale only from the
        // valid ones.
        ArrayList<PromotionDetail> discountList = sale.hasNote() ? database.getAllDiscountPayments() : database.getValidDiscountPayments();
        for (PromotionDetail d : discountList) {
            // Both ends of the range are inclusive: with a total of 250, a payment from 100 to 300
            // passes, while one from 260 upward does not. Only coupon entries without the
            // extra-amount flag are kept here.
            if (d.isAllowedOnCurrentWeekday() && d.isAllowedCurrentHour()
                    && !d.isExtraAmountValid()
                    && sale.getAllItemsTotal() >= d.getFromAmount()
                    && sale.getAllItemsTotal() <= d.getToAmount()
                    && d.getIsCoupon() == 1) {
                promotions.add(d);
            }
        }
        promotionAdapter.notifyDataSetChanged();

        vcInputAdapter = new DiscountFilterableAdapter(activity, inputPromotions, new VoucherPromoResetListener(this));
        inputVoucherNumberList.setAdapter(vcInputAdapter);
        vcInputAdapter.notifyDataSetChanged();
        // inputPromotions is still empty at this point, so the message gets no amount and the
        // button is disabled; setPromoButtonEnabled(1) further down turns it back on.
        updateVcInputMessage();

        inputPromotions.clear();
        ArrayList<PromotionDetail> inputList = sale.hasNote() ? database.getAllDiscountPayments() : database.getValidDiscountPayments();
        for (PromotionDetail d : inputList) {
            // The same filter as above, except that it keeps only entries with the extra-amount
            // flag, so each payment lands in at most one of the two lists.
            if (d.isAllowedOnCurrentWeekday() && d.isAllowedCurrentHour()
                    && d.isExtraAmountValid()
                    && sale.getAllItemsTotal() >= d.getFromAmount()
                    && sale.getAllItemsTotal() <= d.getToAmount()
                    && d.getIsCoupon() == 1) {
                inputPromotions.add(d);
            }
        }
        vcInputAdapter.notifyDataSetChanged();

        // The VC input tab is hidden when no flagged coupon fits the sale, or in fixed mode.
        if (inputPromotions.isEmpty() || fixedTab) {
            vcInputLine.setVisibility(View.GONE);
            vcInputTab.setVisibility(View.GONE);
            voucherInputLayout.setVisibility(View.GONE);
        }

        // The watchers are attached after the earlier setText calls, so prefilling the code field
        // does not reach them.
        addSaleEdit.addTextChangedListener(new VoucherTextWatcher(this));
        clearVoucherButton.setOnClickListener(new VoucherClickListener(this, 3));
        updateSettingButton();
        vcInputTab.setOnClickListener(new VoucherClickListener(this, 4));
        voucherTab.setOnClickListener(new VoucherClickListener(this, 5));
        vcDirectTab.setOnClickListener(new VoucherClickListener(this, 6));
        discountSwitch.setOnCheckedChangeListener(new VoucherCheckedListener(this));
        // Runs before the amount watcher is attached, so clearing the field here does not pass
        // through VoucherFormatWatcher.
        updateDiscountMode();
        amountEdit.addTextChangedListener(new VoucherFormatWatcher(this));

        setPromoButtonEnabled(1);

        if (fixedTab) {
            vcDirectLine.setVisibility(View.GONE);
            vcDirectTab.setVisibility(View.GONE);
            vcDirectLayout.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Replaces both the layout manager and the adapter on every call, so foodbookAdapter always
     * points to the adapter currently on screen.
     */
    public final void refreshVoucherList() {
        voucherList.setLayoutManager(new GridLayoutManager(activity, 2));
        foodbookAdapter = new VoucherCampaignAdapter(activity, filteredVouchers, new VoucherCallback(this, 5));
        voucherList.setAdapter(foodbookAdapter);
        foodbookAdapter.notifyDataSetChanged();
    }

    /**
     * The direct tab always reads add. On the other tabs, the label changes only when
     * multi-voucher is on and the sale already has a code: an empty field reads close and any text
     * reads add. Otherwise the label set in onCreateView stays.
     */
    public final void updateSettingButton() {
        StoreConfig config = PosHelper.storeConfig();
        if (VC_DIRECT_TYPE.equals(currentTab)) {
            settingMoreButton.setText(R.string.add);
        } else if (config.hasMultiVoucher() && !TextUtils.isEmpty(sale.getVoucherCode())) {
            if (addSaleEdit.getText().length() == 0) {
                settingMoreButton.setText(R.string.close);
            } else {
                settingMoreButton.setText(R.string.add);
            }
        }
    }

    /**
     * Non-null items replace both lists and show the full set. Null items count as a failed load
     * and trigger another request while loadAttempts is below 2.
     */
    public final void showVouchers(ArrayList<VoucherCampaign> items) {
        loadingBar.setVisibility(View.GONE);
        loading = false;
        if (items != null) {
            filteredVouchers.clear();
            allVouchers.clear();
            allVouchers.addAll(items);
            filteredVouchers.addAll(allVouchers);
            foodbookAdapter.notifyDataSetChanged();
        } else if (loadAttempts < 2) {
            loadVouchers();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // onPromoCleared runs on every dismissal when a callback is set, including after a
        // promotion was selected.
        if (callback != null) {
            callback.onPromoCleared();
        }
        // Hiding the keyboard is posted 100 ms later, for the view that had focus when the dialog
        // closed.
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null) {
            handler.postDelayed(new HideKeyboardRunnable(currentFocus, 1), 100);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog window exists by onStart, so the full-screen size is applied here.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        WindowManager.LayoutParams params = PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE);
        params.windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        // A tap outside the content cancels the dialog.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Call this after updateTabColors, which resets all three tabs to grey and white; it then
     * paints only the chosen tab and its line blue.
     */
    public final void highlightTab(TextView tab, View line) {
        tab.setTextColor(getResources().getColor(R.color.blue_one));
        line.setBackgroundColor(getResources().getColor(R.color.blue_one));
    }

    public final void updateTabColors() {
        voucherTab.setTextColor(getResources().getColor(R.color.color_808080));
        vcDirectTab.setTextColor(getResources().getColor(R.color.color_808080));
        voucherLine.setBackgroundColor(getResources().getColor(R.color.white));
        vcDirectLine.setBackgroundColor(getResources().getColor(R.color.white));
        vcInputLine.setBackgroundColor(getResources().getColor(R.color.white));
        vcInputTab.setTextColor(getResources().getColor(R.color.color_808080));
    }

    /**
     * Each denomination's sequence acts as its count: sequences 2 at 50 and 1 at 100 give 2·50 +
     * 1·100 = 200, which replaces "#amount" in the message. If no sequence is above zero, the
     * placeholder is removed and the button is disabled.
     */
    public final void updateVcInputMessage() {
        String msg = getString(R.string.voucher_input_mess);
        PromotionDetail aggregated = null;
        ArrayList<PromotionDetail> items = inputPromotions;
        if (!items.isEmpty()) {
            String refId = "";
            String refName = "";
            double totalValue = 0;
            int count = 0;
            for (PromotionDetail item : items) {
                if (item.getSequence() > 0) {
                    count++;
                    refId = item.getPromotionId();
                    refName = item.getPromotionName();
                    totalValue += item.getSequence() * item.getValue();
                }
            }
            if (count > 0) {
                aggregated = new PromotionDetail();
                aggregated.setPromotionName(refName);
                aggregated.setPromotionId(refId);
                aggregated.setValue(totalValue);
                aggregated.setIsCoupon(1);
                aggregated.setType(PromotionDetail.AMOUNT_TYPE);
            }
        }

        String displayMsg;
        if (aggregated != null) {
            displayMsg = msg.replace("#amount", CurrencyFormat.formatWithCurrency(aggregated.getValue()));
            settingMoreButton.setAlpha(1.0f);
            settingMoreButton.setEnabled(true);
        } else {
            settingMoreButton.setAlpha(0.5f);
            settingMoreButton.setEnabled(false);
            displayMsg = msg.replace("#amount", "");
        }
        messVoucherInputText.setText(displayMsg);
    }

    /**
     * Checks the code only when the sale has items and the field is not empty. The error text is
     * hidden before VoucherBusiness runs the check, and the result comes back through
     * VoucherInputCallback together with the code.
     */
    public final void submitVoucher() {
        if (sale.hasItems()) {
            String code = PosHelper.text(addSaleEdit);
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToastResId(R.string.data_empty);
            } else {
                VoucherBusiness business = new VoucherBusiness(activity, sale, new VoucherInputCallback(this, code));
                errorText.setVisibility(View.GONE);
                business.checkVoucher(code);
            }
        } else {
            ToastUtil.showToastResId(R.string.cart_not_empty);
        }
    }

    /**
     * Only exact zero disables the button; any other value, including a negative one, enables it.
     */
    public final void setPromoButtonEnabled(double amount) {
        if (amount == 0) {
            settingMoreButton.setEnabled(false);
            settingMoreButton.setAlpha(0.5f);
        } else {
            settingMoreButton.setEnabled(true);
            settingMoreButton.setAlpha(1.0f);
        }
    }

    /**
     * Checked means amount mode and unchecked means percent mode; the field is cleared in both
     * cases so a value typed in one mode is not read in the other.
     */
    public final void updateDiscountMode() {
        if (discountSwitch.isChecked()) {
            promoType = PromotionDetail.AMOUNT_TYPE;
            titleAmountText.setText(R.string.amount);
            amountEdit.setText("");
        } else {
            promoType = PromotionDetail.PERCENT_TYPE;
            amountEdit.setText("");
            titleAmountText.setText(R.string.percent);
        }
    }

    /**
     * Nothing happens for zero or negative input. In percent mode the value is stored as a
     * fraction (15 becomes 0.15), while an amount is stored as typed; both use the direct discount
     * id.
     */
    public final void addDirectPromotion() {
        double value = PosHelper.amount(amountEdit);
        if (value <= 0) {
            return;
        }
        PromotionCallback callback = this.callback;
        PromotionDetail promo = new PromotionDetail();
        promo.setIsCoupon(1);
        if (discountSwitch.isChecked()) {
            promo.setPromotionName(activity.getString(R.string.voucher_driect));
            promo.setPromotionId(Promotion.DISCOUNT_DIRECT_TYPE);
            promo.setValue(value);
            promo.setType(promoType);
        } else {
            promo.setPromotionName(activity.getString(R.string.voucher_driect));
            promo.setPromotionId(Promotion.DISCOUNT_DIRECT_TYPE);
            promo.setValue(value / 100.0);
            promo.setType(promoType);
        }
        callback.onPromoSelected(promo);
        dismissDialog(false, false);
    }

    /**
     * Builds the same total as updateVcInputMessage, and also writes one "count x value" line per
     * counted denomination into the sale's extra data note after the callback. With no sequence
     * above zero, nothing is sent and the dialog stays open.
     */
    public final void applyVcInputPromotions() {
        if (!inputPromotions.isEmpty()) {
            String refId = "";
            String refName = "";
            String usageNote = "";
            int count = 0;
            double totalValue = 0;
            for (PromotionDetail item : inputPromotions) {
                if (item.getSequence() > 0) {
                    count++;
                    refId = item.getPromotionId();
                    refName = item.getPromotionName();
                    totalValue += item.getSequence() * item.getValue();
                    usageNote += item.getSequence() + " x " + CurrencyFormat.formatWithCurrency(item.getValue()) + "\n";
                }
            }
            if (count > 0) {
                PromotionDetail aggregated = new PromotionDetail();
                aggregated.setPromotionName(refName);
                aggregated.setPromotionId(refId);
                aggregated.setValue(totalValue);
                aggregated.setIsCoupon(1);
                aggregated.setType(PromotionDetail.AMOUNT_TYPE);
                callback.onPromoSelected(aggregated);
                sale.setExtraDataNote(usageNote);
                dismissDialog(false, false);
            }
        }
    }

    /**
     * Requests the campaigns for the configured company and store, passing two VoucherCallback
     * instances to enqueue2; each call shows the loading bar and counts toward loadAttempts.
     */
    public final void loadVouchers() {
        if (!loading) {
            ApiRequest request = new ApiRequest();
            PosFoodbookApi api = PosHelper.foodbookApi();
            SessionInfo config = App.getInstance().getPosConfig();
            loading = false;
            loadAttempts++;
            loadingBar.setVisibility(View.VISIBLE);
            request.enqueue2(api.getManyTimeCampaigns(
                    config.getCompanyId(),
                    config.getStoreId()
            ), new VoucherCallback(this, 1), new VoucherCallback(this, 2));
        }
    }
}
