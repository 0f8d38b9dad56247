/*
 * Shows a full-screen payment dialog for a sale. It lists payment methods grouped by section.
 * Picking a method switches the visible panels: a keypad with suggested amounts, a reference and
 * scan field, a bank-transfer QR built on the device, a QR requested through startPayment, a
 * card-terminal panel, or a trace-number field. QR creation results come back through
 * onTransactionUpdate and terminal results through onTransactionResult. onTimerTick polls the
 * server for static wallet transfers, whose list arrives in setTransactionList; the waitingForQr
 * flag blocks a new poll until then. paymentAdapter.selectedMethod holds the current choice, and
 * the fee, total and keypad handlers all read it.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.adapter.order.TransactionMomoAdapter;
import com.norrevik.fabi.adapter.other.PaymentMethodAdapter;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AppConstants;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.bussiness.payment.lock.PaymentLockDialogs;
import com.norrevik.fabi.bussiness.payment.lock.PaymentLockStore;
import com.norrevik.fabi.bussiness.util.ImageLoaderBussiness;
import com.norrevik.fabi.customview.HeaderAdapter;
import com.norrevik.fabi.customview.HeaderAdapter.HeaderItem;
import com.norrevik.fabi.customview.KeypadView;
import com.norrevik.fabi.customview.SpacingItemDecoration;
import com.norrevik.fabi.database.pref.QrStaticOrderCache;
import com.norrevik.fabi.fragment.dialog.DiaLogScanBarcodeFragment;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentResult;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.paymentmethold.SectionArea;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.BankTransferQrUtils;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;

import edc.EdcPaymentResponse;
import app.net.response.ChargeCheckResponse;
import app.net.response.StaticPaymentListResponse;
import retrofit2.Call;
import app.account.UserSession;
import app.config.SessionInfo;
import com.norrevik.fabi.util.PosHelper;

/**
 * Shared state such as order, paymentAdapter, alertItems, handler, qrActive and waitingForQr comes
 * from BaseChoosePayment. This class binds the phone layout's views and decides which of them show
 * for each method.
 */
public class ChosePaymentPosMiniFragment extends BaseChoosePayment {


    /**
     * Shows the added payment fee line; updateTotalDisplay shows or hides it whenever a method is
     * selected.
     */
    protected TextView feeView;
    private RecyclerView transactionRecycler;
    private View loadingQrView;

    private ImageLoaderBussiness imageLoader;
    private ImageView qrCodeView;
    private SimpleDraweeView logoPaymentView;
    private View closeKeyboardLayout;
    private TextView printTitleView;
    private TextView moneyReceivedNote, accNameView, qrTransCodeView, settingMoreView;
    private View keyboardLayout, scanLayout, qrLayout, transactionMomoLayout;
    protected View qrAioLayout;
    private View qrPaymentLayout;
    private TextView paymentNotPrintView;
    private TextView countTimeQrView;
    private TextView printQrView;
    private TextView dnView, depositView;
    private View suggestLayout;
    private View suggestMoneyList;
    private TextView totalPaymentView;
    private TextView headerText;
    protected View momoWalletView;
    private TextView textQrStatic;
    private TextView titleQrAio;
    private View contentQrAio;
    protected TextView messageQrTransferView;
    /**
     * Wallet reminder card for the static QR modes. Its lookup is not null-checked, so every use
     * guards against null.
     */
    private View vtsStaticCardLayout;
    private TextView btnMuteVtsStatic;
    private TextView btnMuteVts;
    private TextView hintCheckPayment;

    protected View onboardMomoLayout;
    private TextView titleSuggestMomo;
    protected View manualAuthLayout, createNowButton;

    /**
     * Optional views for the QR wallet reminder; all are null-checked before use.
     */
    private View posPaidWalletLayout;
    /**
     * Card-terminal panel and its children; they exist only when the layout has
     * R.id.layout_payment_card, so every access checks for null.
     */
    private View paymentCardLayout;
    private View resendView;
    private TextView edcTransCode;
    private TextView textErrorCard;
    private View loadingCardView;
    /**
     * Reset to false when a method is selected and on the first keypad press after a prefilled
     * amount.
     */
    private boolean hasSuggestSelected;


    /**
     * Passes the dependencies straight into fields instead of an arguments bundle. sale must not
     * be null, because recalculateAll runs on it here so that onViewCreated reads current totals
     * when it takes the remaining amount.
     */
    public static ChosePaymentPosMiniFragment newInstance(SaleCartManager orderBusiness, String methodId, Sale sale, MomoPaymentRequester paymentCallback) {
        ChosePaymentPosMiniFragment fragment = new ChosePaymentPosMiniFragment();
        fragment.paymentCallback = paymentCallback;
        fragment.orderBusiness = orderBusiness;
        fragment.order = sale;
        fragment.methodFilter = methodId;
        sale.recalculateAll();
        return fragment;
    }

    /**
     * A QR or card-type selection is not cleared here; the close confirmation is shown instead.
     * For any other method the QR panel is hidden and the selection removed, and the list is
     * redrawn so no row stays marked.
     */
    public static void handleQrLayoutClick(ChosePaymentPosMiniFragment fragment) {
        PaymentMethod selected = fragment.paymentAdapter.selectedMethod;
        if (selected != null && (selected.isPaymentTypeQr() || selected.isPaymentTypeCash())) {
            fragment.showCloseConfirm();
            return;
        }
        fragment.qrPaymentLayout.setVisibility(View.GONE);
        PaymentMethodAdapter methodAdapter = fragment.paymentAdapter;
        methodAdapter.selectedMethod = null;
        methodAdapter.notifyDataSetChanged();
    }

    /**
     * Keys are ignored unless the amount field is focusable.
     */
    public static void handleKeypadInput(ChosePaymentPosMiniFragment fragment, int key) {
        if (fragment.changeView.isFocusable()) {
            // The first key press replaces the prefilled amount
            if (fragment.autoSelect) {
                fragment.autoSelect = false;
                fragment.hasSuggestSelected = false;
                fragment.methodIds.clear();
                fragment.changeView.setText("");
                fragment.statusView.setText("");
            }
            fragment.numberKeypad.applyKey(fragment.changeView, key);
        }
    }

    /**
     * Tapping the keyboard area hides it and clears the selected method, redrawing the list so no
     * method appears chosen.
     */
    public static void onKeyboardLayoutClick(ChosePaymentPosMiniFragment fragment) {
        fragment.keyboardLayout.setVisibility(View.GONE);
        PaymentMethodAdapter methodAdapter = fragment.paymentAdapter;
        methodAdapter.selectedMethod = null;
        methodAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the system's details screen for this app's own package. The new-task flag lets it
     * start as a separate task.
     */
    public static void openAppSettings(ChosePaymentPosMiniFragment fragment) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", fragment.activity.getPackageName(), null));
        fragment.activity.startActivity(intent);
    }

    /**
     * A result of 0 is PackageManager.PERMISSION_GRANTED. Without the camera permission, this
     * method either explains why it is needed or asks for it with request code 1. In both cases it
     * returns without opening the scanner.
     */
    public static void openBarcodeScanner(ChosePaymentPosMiniFragment fragment) {
        if (ContextCompat.checkSelfPermission(fragment.activity, "android.permission.CAMERA") != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.activity, "android.permission.CAMERA")) {
                KeyboardUtils.showMessageDialog(fragment.activity,
                        App.getInstance().getString(R.string.mess_acces_permission_camera), new PosMiniCancelListener(fragment));
                return;
            }
            ActivityCompat.requestPermissions(fragment.activity, AppConstants.PERMISSIONS_CAMERA, 1);
            return;
        }
        // Reached only with the camera permission granted. Scan results go to a PosMiniCallback
        // bound to this fragment.
        DiaLogScanBarcodeFragment.newInstance(new PosMiniCallback(fragment)).show(fragment.activity.getSupportFragmentManager(), "PaymentFragment");
    }

    public static void onCloseKeyboardClick(ChosePaymentPosMiniFragment fragment) {
        fragment.keyboardLayout.setVisibility(View.GONE);
        PaymentMethodAdapter methodAdapter = fragment.paymentAdapter;
        methodAdapter.selectedMethod = null;
        methodAdapter.notifyDataSetChanged();
    }

    /**
     * A locked method shows its lock dialog and nothing else happens.
     */
    public static void handleMethodPicked(ChosePaymentPosMiniFragment fragment, PaymentMethod method) {
        if (PaymentLockDialogs.showIfLocked(fragment.activity, method) || PaymentLockDialogs.showIfLocked(fragment.activity, method)) {
            return;
        }
        PaymentMethod selected = fragment.paymentAdapter.selectedMethod;
        // Only a change to a different method, made while a QR is active, asks for confirmation
        // first. Every other case goes straight to onPaymentTapped.
        if (selected != null && !selected.getMethodId().equals(method.getMethodId())) {
            // Switching away from an active QR payment needs confirmation
            if (fragment.qrActive) {
                QrWarningDialog dialog = new QrWarningDialog(fragment, fragment.getActivity(), method);
                dialog.setMessage(R.string.momo_qr_change_method);
                dialog.show();
                return;
            }
            fragment.onPaymentTapped(method);
            return;
        }
        fragment.onPaymentTapped(method);
    }

    /**
     * These static accessors hand this fragment's private views and its activity to callers that
     * hold only the fragment reference. The three activity getters return the same object.
     */
    public static TextView getMoneyReceivedNote(ChosePaymentPosMiniFragment fragment) {
        return fragment.moneyReceivedNote;
    }

    public static TextView getSettingMoreView(ChosePaymentPosMiniFragment fragment) {
        return fragment.settingMoreView;
    }

    public static TextView getPaymentNotPrintView(ChosePaymentPosMiniFragment fragment) {
        return fragment.paymentNotPrintView;
    }

    public static BaseActivity getBaseActivity(ChosePaymentPosMiniFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getActivityForPermission(ChosePaymentPosMiniFragment fragment) {
        return fragment.activity;
    }

    public static TextView getCountTimeQrView(ChosePaymentPosMiniFragment fragment) {
        return fragment.countTimeQrView;
    }

    public static BaseActivity getActivityForDialog(ChosePaymentPosMiniFragment fragment) {
        return fragment.activity;
    }

    public static ImageView getQrCodeView(ChosePaymentPosMiniFragment fragment) {
        return fragment.qrCodeView;
    }

    public static View getLoadingQrView(ChosePaymentPosMiniFragment fragment) {
        return fragment.loadingQrView;
    }

    /**
     * Requires activity to be set already, since the inflater is taken from it. The full-screen
     * style makes the dialog cover the whole window.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_App_Dialog_FullScreen);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = App.getInstance().getUtilHelper();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        headerView = inflater.inflate(R.layout.fragment_chose_payment_phone, null);

        recyclerView = headerView.findViewById(R.id.list_payment);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // The keypad wraps the number keyboard view. suggestLayout below is that same view, so
        // hiding it hides the keypad.
        numberKeypad = new KeypadView(headerView.findViewById(R.id.number_keyboard));
        changeView = headerView.findViewById(R.id.money_received);
        // Applies the shared amount formatting to the received-money field before any text
        // listener is attached in onViewCreated.
        PosHelper.formatAmountInput(changeView);
        footerView = headerView.findViewById(R.id.btn_icon1);
        headerText = headerView.findViewById(R.id.header_text);
        settingMoreView = headerView.findViewById(R.id.setting_more);

        amountView = headerView.findViewById(R.id.excess_cash);
        totalPaymentView = headerView.findViewById(R.id.total_payment);
        feeView = headerView.findViewById(R.id.fee_payment);
        depositView = headerView.findViewById(R.id.payment_deposit);
        suggestLayout = numberKeypad.getView();
        suggestMoneyList = headerView.findViewById(R.id.list_suggest_money);
        traceNoInput = headerView.findViewById(R.id.tranno);
        traceNoInput.setHint(App.getInstance().getStringRes(R.string.traceno));
        dnView = headerView.findViewById(R.id.dn);

        logoPaymentView = headerView.findViewById(R.id.logo_payment);


        statusView = headerView.findViewById(R.id.total_money);
        moneyReceivedNote = headerView.findViewById(R.id.money_received_note);

        qrPaymentLayout = headerView.findViewById(R.id.paymetn_qr_layout);
        onboardMomoLayout = headerView.findViewById(R.id.layout_onboard_momo);
        createNowButton = headerView.findViewById(R.id.create_now);
        if (onboardMomoLayout != null) {
            titleSuggestMomo = onboardMomoLayout.findViewById(R.id.title_suggest_momo);
        }

        loadingQrView = headerView.findViewById(R.id.loading_qr);

        errorView = headerView.findViewById(R.id.mess_error_qa_retry);
        qrCodeView = headerView.findViewById(R.id.qr_code);
        countTimeQrView = headerView.findViewById(R.id.count_time_qr);
        qrTransCodeView = headerView.findViewById(R.id.qr_trans_code);

        printQrView = headerView.findViewById(R.id.print_qr);
        printTitleView = headerView.findViewById(R.id.title_print);
        keyboardLayout = headerView.findViewById(R.id.layout_keybroad);
        paymentNotPrintView = headerView.findViewById(R.id.payment_not_print);
        referenceInput = headerView.findViewById(R.id.hv_scan);
        remarkInput = headerView.findViewById(R.id.promotion_code);
        titleView3 = headerView.findViewById(R.id.text_heovang);
        scanLayout = headerView.findViewById(R.id.scan);
        accNameView = headerView.findViewById(R.id.acc_name);
        closeKeyboardLayout = headerView.findViewById(R.id.close_layout_keybroad);
        manualAuthLayout = headerView.findViewById(R.id.manual_auth_tech);
        messageQrTransferView = headerView.findViewById(R.id.message_qr_transfer);
        qrAioLayout = headerView.findViewById(R.id.layout_qr_aio);

        transactionRecycler = headerView.findViewById(R.id.recycler_transaction);
        // Each transaction row gets a top gap of the standard margin and no other spacing.
        transactionRecycler.setLayoutManager(new LinearLayoutManager(activity));
        int margin4 = getResources().getDimensionPixelSize(R.dimen.standard_margin);
        transactionRecycler.addItemDecoration(new SpacingItemDecoration(0, margin4, 0, 0));

        qrLayout = headerView.findViewById(R.id.layout_qr);
        transactionMomoLayout = headerView.findViewById(R.id.layout_transaction_momo);

        vtsStaticCardLayout = headerView.findViewById(R.id.layout_vts_static_card);
        btnMuteVtsStatic = headerView.findViewById(R.id.btn_mute_vts_static);
        textQrStatic = headerView.findViewById(R.id.text_qr_static);
        titleQrAio = headerView.findViewById(R.id.title_qr_aio);
        contentQrAio = headerView.findViewById(R.id.content_qr_aio);

        posPaidWalletLayout = headerView.findViewById(R.id.layout_pospaid_wallet);
        btnMuteVts = headerView.findViewById(R.id.btn_mute_vts);
        hintCheckPayment = headerView.findViewById(R.id.tv_hint_check_payment);

        // Init payment card layout views
        paymentCardLayout = headerView.findViewById(R.id.layout_payment_card);
        if (paymentCardLayout != null) {
            resendView = paymentCardLayout.findViewById(R.id.resend);
            textErrorCard = paymentCardLayout.findViewById(R.id.text_error_card);
            loadingCardView = paymentCardLayout.findViewById(R.id.loading);
            edcTransCode = paymentCardLayout.findViewById(R.id.edc_trans_code);
        }

        return headerView;
    }

    /**
     * Stops any reminder sound started by playCampaignSound so it does not keep playing after the
     * views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseMediaPlayer();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Without a sale there is nothing to pay, so the dialog closes before any list or view is
        // set up.
        if (order == null) {
            dismissDialog(false, false);
            return;
        }
        // The transaction adapter is created first so that a poll response can notify it at any
        // later point.
        setupTransactionAdapter();
        // Must run before the headers and the method adapter are built, because both read
        // resultItems and paymentMethods.
        loadPaymentMethods();
        ArrayList<HeaderItem> headers = new ArrayList<>();
        // pendingItems keeps its own copy of the section list. Clearing it first stops sections
        // from doubling if the view is created again.
        pendingItems.clear();
        pendingItems.addAll(this.resultItems);

        // Each section becomes a header at that section's index, so the header adapter can place
        // it among the method rows.
        for (SectionArea group : this.resultItems) {
            headers.add(new HeaderItem(group.getIndex(), group.getName()));
        }

        paymentAdapter = new PaymentMethodAdapter(activity, paymentMethods, new PosMiniCallback(this));
        HeaderItem[] headerItems = new HeaderItem[headers.size()];
        HeaderAdapter headerAdapter = new HeaderAdapter(this.getActivity(), R.layout.section_payment_method, R.id.section_text, recyclerView, this.paymentAdapter);
        headerAdapter.setHeaders(headers.toArray(headerItems));
        recyclerView.setAdapter(headerAdapter);
        this.paymentAdapter.notifyDataSetChanged();

        // The QR panel reacts to taps only when the new MoMo payment setting is on.
        if (App.getInstance().getPosConfig().getSettings().isNewPaymentMomo()) {
            qrPaymentLayout.setOnClickListener(new MiniPaymentClickListener(this, 7));
        }
        // Each view gets the shared click listener with its own integer code; the listener maps
        // the code to the action.
        keyboardLayout.setOnClickListener(new MiniPaymentClickListener(this, 8));
        manualAuthLayout.setOnClickListener(new MiniPaymentClickListener(this, 9));
        totalPaymentView.setOnClickListener(new MiniPaymentClickListener(this, 1));
        footerView.setOnClickListener(new MiniPaymentClickListener(this, 2));
        paymentNotPrintView.setOnClickListener(new MiniPaymentClickListener(this, 10));
        settingMoreView.setOnClickListener(new MiniPaymentClickListener(this, 3));
        changeView.addTextChangedListener(new AmountTextWatcher3(this));
        dnView.setOnClickListener(new MiniPaymentClickListener(this, 0));
        scanLayout.setOnClickListener(new MiniPaymentClickListener(this, 4));
        closeKeyboardLayout.setOnClickListener(new MiniPaymentClickListener(this, 5));
        // Picks the starting method and skips locked ones. If this sale has a stored MOMO_QR_AIO
        // transaction, that method is fully selected through onPaymentSelected and the loop stops.
        // Otherwise COD is only marked in the adapter, without changing any panels. Example: with
        // [COD, MOMO_QR_AIO] and a stored transaction, COD is marked first, then the AIO method
        // replaces it.
        if (!paymentMethods.isEmpty()) {
            PaymentTransaction2 pendingTx = prefStore.getEntry(order.getTranId(), "MOMO_QR_AIO");
            for (PaymentMethod methodPayment : paymentMethods) {
                if (PaymentLockStore.isLocked(methodPayment.getMethodId())) {
                    continue;
                }
                if (pendingTx != null && "MOMO_QR_AIO".equals(methodPayment.getMethodId())) {
                    onPaymentSelected(methodPayment);
                    break;
                }
                if (methodPayment.getMethodId().equals("COD")) {
                    paymentAdapter.selectedMethod = methodPayment;
                }
            }
            // Falls back to the first unlocked method when neither rule matched.
            if (paymentAdapter.selectedMethod == null) {
                paymentAdapter.selectedMethod = findFirstUnlockedMethod();
            }

        }
        PosHelper.setText(headerText, R.string.payment_confirm);
        PosHelper.setHtmlText(titleQrAio, R.string.momo_aio_sceen_1);

        numberKeypad.setKeyListener(new PosMiniCallback(this));
        // The remaining amount, after earlier payments, drives both the total line and the change
        // text.
        double amountDue = AutoCheckPaymentBusiness.getRemainingAmount(order);
        updateTotalDisplay(amountDue);
        updateChangeText(amountDue);
        // Lists earlier payments as "name(amount), ", with a trailing separator left on the last
        // entry. Deposit entries use the deposit template with the sale's deposit amount instead
        // of the entry's amount.
        if (!order.getSalePayments().isEmpty()) {
            String paymentText = "";
            for (Object entry : order.getSalePayments()) {
                SalePayment item = (SalePayment) entry;
                if ("DEPOSIT".equals(item.getPaymentMethodId())) {
                    paymentText = paymentText + App.getInstance().getStringRes(R.string.deposit_payment).replace("#amount", CurrencyFormat.formatPlainAmount(order.getDepositAmount())) + ", ";
                } else
                    paymentText = paymentText + item.getPaymentMethodName() + "(" + CurrencyFormat.formatPlainAmount(item.getAmount()) + "), ";
            }
            depositView.setText(paymentText);
        } else if (order.getDepositAmount() > 0) {
            String paymentText = App.getInstance().getStringRes(R.string.deposit_payment).replace("#amount", CurrencyFormat.formatPlainAmount(order.getDepositAmount()));
            depositView.setText(paymentText);
        } else depositView.setText("");
        updateKeypadVisibility();
        AppEvents.postDialog("SINGLE_DIALOG_IN_ORDER");
        // Two delayed steps follow on different handlers: one after 700 ms with code 3 and one on
        // the shared handler after 500 ms with code 1.
        new Handler().postDelayed(new PaymentStepRunnable(this, 3), 700);

        changeView.requestFocus();
        handler.postDelayed(new PaymentActionRunnable(this, 1), 500);
        // If a cached static QR order has exactly the remaining amount, a wallet poll starts at
        // once. The loop variable shadows the order field, so inside the loop order is the cached
        // entry. The amounts are compared as doubles for exact equality.
        QrStaticOrderCache cache = new QrStaticOrderCache();
        double amount = AutoCheckPaymentBusiness.getRemainingAmount(order);
        for (Object order : cache.getOrders()) {
            if (((PaymentResult) order).getAmount() == amount) {
                onTimerTick();
                break;
            }
        }

    }

    /**
     * Restyles the no-print button as gray with green text and gives the more-settings button its
     * bordered green style.
     */
    public final void highlightSuggestButtons(int i) {
        paymentNotPrintView.setBackgroundResource(R.drawable.button_gray_selector_border);
        paymentNotPrintView.setTextColor(getResources().getColor(R.color.color_2B9242));
        settingMoreView.setBackgroundResource(R.drawable.button_gren_gray_selector_border);
    }




    @Override
    public void onPaymentSelected(PaymentMethod method) {
        String source = consumeTriggerSource();
        String prevMethodId = (paymentAdapter.selectedMethod != null)
                ? paymentAdapter.selectedMethod.getMethodId()
                : null;
        if (PaymentLockDialogs.showIfLocked(activity, method)) return;

        // MOMO_QR_AIO with active 0 cannot be used. The block is logged, an OK-only warning is
        // shown, and the previous selection stays.
        if (method.getActive() == 0 && "MOMO_QR_AIO".equals(method.getMethodId())) {
            logMethodSwitch(prevMethodId, method, "blocked_momo_not_connected");
            if ("MOMO_QR_AIO".equals(method.getMethodId())) {
                MomoWarningDialog w = new MomoWarningDialog(this, activity);
                w.showOkOnly();
                w.show();
            }
            return;
        }

        if (PaymentLockDialogs.showIfLocked(activity, method)) {
            return;
        }

        logMethodSwitch(prevMethodId, method, source);

        // The selection is set before updateTotalDisplay runs below, because that method reads
        // selectedMethod to add the fee.
        paymentAdapter.selectedMethod = method;
        // Cancels the retry and timeout callbacks and hides every panel a previous method may have
        // shown, so each branch below starts from a clean state.
        resetRetryTimer();
        handler.removeCallbacks(timeoutRunnable);
        if (paymentCardLayout != null) paymentCardLayout.setVisibility(View.GONE);
        View sendQrEdcButton = headerView.findViewById(R.id.btn_send_qr_edc);
        if (sendQrEdcButton != null) sendQrEdcButton.setVisibility(View.GONE);
        manualAuthLayout.setVisibility(View.GONE);
        messageQrTransferView.setVisibility(View.GONE);
        updateMomoNotice(null);

        // Reset onboard layout when switching payment methods
        if (onboardMomoLayout != null) onboardMomoLayout.setVisibility(View.GONE);

        countTimeQrView.setVisibility(View.GONE);
        showTraceCode(qrTransCodeView, null);

        if (posPaidWalletLayout != null) posPaidWalletLayout.setVisibility(View.GONE);
        if (btnMuteVts != null) btnMuteVts.setVisibility(View.GONE);
        if (hintCheckPayment != null) hintCheckPayment.setVisibility(View.GONE);
        // Reset VTS Static card layout
        if (vtsStaticCardLayout != null) vtsStaticCardLayout.setVisibility(View.GONE);
        releaseMediaPlayer();

        // The fee-adjusted total returned by updateTotalDisplay feeds the change text. Example:
        // 100,000 remaining plus a 2,000 fee gives 102,000.
        double newAmount = AutoCheckPaymentBusiness.getRemainingAmount(order);
        updateChangeText(updateTotalDisplay(newAmount));
        // The branches are checked in order, so a method matching several tests uses only the
        // first. The order is: cash-like, MOMO_STATIC_QR by id, QR type, isPaymentTypeCash,
        // TRANSFER by id, terminal, and everything else.
        if (method.isCashLike()) {
            referenceInput.setVisibility(View.GONE);
            titleQrAio.setVisibility(View.GONE);
            contentQrAio.setVisibility(View.GONE);
            remarkInput.setVisibility(View.GONE);
            titleView3.setVisibility(View.GONE);
            scanLayout.setVisibility(View.GONE);
            traceNoInput.setVisibility(View.GONE);
            suggestLayout.setVisibility(View.VISIBLE);
            // Methods that allow debt keep the keypad but hide the suggested amounts.
            suggestMoneyList.setVisibility(method.isDebtAllowed() ? View.GONE : View.VISIBLE);
            qrPaymentLayout.setVisibility(View.GONE);
            keyboardLayout.setVisibility(View.VISIBLE);
        } else if ("MOMO_STATIC_QR".equals(method.getMethodId())) {
            traceNoInput.setVisibility(View.GONE);
            suggestLayout.setVisibility(View.GONE);
            titleQrAio.setVisibility(View.GONE);
            contentQrAio.setVisibility(View.GONE);
            suggestMoneyList.setVisibility(View.GONE);
            qrPaymentLayout.setVisibility(View.VISIBLE);
            remarkInput.setVisibility(View.GONE);
            referenceInput.setVisibility(View.GONE);
            titleView3.setVisibility(View.GONE);
            accNameView.setVisibility(View.GONE);
            highlightSuggestButtons(2);
            // Mode 0 shows only the incoming transaction list and starts polling; no QR is
            // requested.
            applyMomoStaticMode(0, method);
        } else if (method.isPaymentTypeQr()) {
            referenceInput.setVisibility(View.GONE);
            remarkInput.setVisibility(View.GONE);
            titleView3.setVisibility(View.GONE);
            titleQrAio.setVisibility(View.GONE);
            contentQrAio.setVisibility(View.GONE);
            scanLayout.setVisibility(View.GONE);
            traceNoInput.setVisibility(View.GONE);
            suggestLayout.setVisibility(View.GONE);
            suggestMoneyList.setVisibility(View.GONE);
            qrPaymentLayout.setVisibility(View.VISIBLE); // Khung QR
            keyboardLayout.setVisibility(View.VISIBLE);
            // Fee type 1 uses mode 2, which shows the QR and the transaction list together. Other
            // fee types use mode 1, which shows the QR only.
            if (method.getPaymentFeeType() == 1) {
                applyMomoStaticMode(2, method);
                highlightSuggestButtons(2);
            } else applyMomoStaticMode(1, method);

        } else if (method.isPaymentTypeCash()) {
            referenceInput.setVisibility(View.VISIBLE);
            titleView3.setVisibility(View.VISIBLE);
            titleQrAio.setVisibility(View.GONE);
            contentQrAio.setVisibility(View.GONE);
            remarkInput.setVisibility(View.VISIBLE);
            scanLayout.setVisibility(View.VISIBLE);
            // Focus moves to the reference field so the reference can be typed or scanned right
            // away.
            referenceInput.requestFocus();
            qrPaymentLayout.setVisibility(View.GONE);
            traceNoInput.setVisibility(View.GONE);
            keyboardLayout.setVisibility(View.VISIBLE);
            suggestLayout.setVisibility(View.GONE);
            suggestMoneyList.setVisibility(View.GONE);
        } else if ("TRANSFER".equals(method.getMethodId())) {

            titleQrAio.setVisibility(View.GONE);
            contentQrAio.setVisibility(View.GONE);
            qrPaymentLayout.setVisibility(View.GONE);
            traceNoInput.setVisibility(View.VISIBLE);

            suggestLayout.setVisibility(View.GONE);
            suggestMoneyList.setVisibility(View.GONE);
            referenceInput.setVisibility(View.GONE);
            remarkInput.setVisibility(View.GONE);
            titleView3.setVisibility(View.GONE);

            // Hidden a few lines above and shown again here, so the QR panel ends up visible for
            // transfers.
            qrPaymentLayout.setVisibility(View.VISIBLE);
            keyboardLayout.setVisibility(View.VISIBLE);
            printTitleView.setText("");
            logoPaymentView.setVisibility(View.GONE);
            loadingQrView.setVisibility(View.GONE);
            qrCodeView.setVisibility(View.VISIBLE);

            // The transfer QR is built on the device from the store's bank settings, the remaining
            // amount without a fee, and the sale's id. No server request is made.
            StoreConfig config = PosHelper.storeConfig();
            double amount = AutoCheckPaymentBusiness.getRemainingAmount(order);

            qrAioLayout.setVisibility(View.GONE);

            // generate QR
            String content = BankTransferQrUtils.buildTransferContent(config.getBankId(), config.getBankAcc(), CurrencyFormat.formatWithoutGrouping(amount), order.getTranId());
            // Empty content means the bank data could not form a QR. The not-configured message is
            // shown and the account details are hidden.
            if (!TextUtils.isEmpty(content)) {
                AnalyticsLogger.logQrShow(method.getMethodId(), "cashier", order.getTranId());
                errorView.setVisibility(View.GONE);
                int size = activity.getResources().getDimensionPixelOffset(R.dimen.qr_dis1);
                Bitmap bitmap = KeyboardUtils.createQrBitmap(size, size, content);
                qrCodeView.setImageBitmap(bitmap);
                accNameView.setVisibility(View.VISIBLE);
                String mess = App.getInstance().getStringRes(R.string.bank) + ": " + config.getBankName() + "\n" + App.getInstance().getStringRes(R.string.account_name) + ": " + config.getBankAccName() + "\n" + App.getInstance().getStringRes(R.string.account_number) + ": " + config.getBankAcc();
                accNameView.setText(mess);
                updateMomoNotice(null);
            } else {
                PosHelper.setText(errorView, R.string.not_config_vietqr);
                errorView.setVisibility(View.VISIBLE);
                accNameView.setVisibility(View.GONE);
            }
        } else if (method.isMomoEdc()) {
            titleQrAio.setVisibility(View.GONE);
            contentQrAio.setVisibility(View.GONE);
            referenceInput.setVisibility(View.GONE);
            remarkInput.setVisibility(View.GONE);
            titleView3.setVisibility(View.GONE);
            scanLayout.setVisibility(View.GONE);
            traceNoInput.setVisibility(View.GONE);
            suggestLayout.setVisibility(View.GONE);
            suggestMoneyList.setVisibility(View.GONE);
            keyboardLayout.setVisibility(View.VISIBLE);
            qrPaymentLayout.setVisibility(View.GONE); // khung QR
            if (paymentCardLayout != null) paymentCardLayout.setVisibility(View.VISIBLE);
            // Shows the sale's id as the trace code, adds a resend action, and shows the loading
            // spinner until onTransactionResult hides it.
            showTraceCode(edcTransCode, order != null ? order.getTranId() : null);
            if (textErrorCard != null) textErrorCard.setVisibility(View.GONE);
            if (resendView != null) resendView.setOnClickListener(new PosMiniClickListener(this, method, 0));
            if (loadingCardView != null) loadingCardView.setVisibility(View.VISIBLE);
            startQrCreation(method);
        } else {
            // Any other method uses the keypad with a trace-number field and no QR.
            titleQrAio.setVisibility(View.GONE);
            contentQrAio.setVisibility(View.GONE);
            referenceInput.setVisibility(View.GONE);
            remarkInput.setVisibility(View.GONE);
            titleView3.setVisibility(View.GONE);
            scanLayout.setVisibility(View.GONE);

            keyboardLayout.setVisibility(View.VISIBLE);
            qrPaymentLayout.setVisibility(View.GONE); // khung QR

            traceNoInput.setVisibility(View.VISIBLE);
            suggestLayout.setVisibility(View.GONE);
            suggestMoneyList.setVisibility(View.GONE);

        }
        // Changing methods drops any chosen suggestions and the status text, so the amounts left
        // from the last method are not carried over.
        hasSuggestSelected = false;
        methodIds.clear();
        statusView.setText("");
        paymentAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the first pending transaction, if any, then refreshes the print buttons.
     */
    public final void onPaymentUpdated() {
        if (!alertItems.isEmpty()) {
            openPaymentAlert(alertItems.get(0));
        }
        updateKeypadVisibility();
    }


    /**
     * Chooses the print buttons. Setting 1 or flag 0 shows only more-settings; setting 2 or flag 1
     * shows only no-print; anything else shows both. The first test wins, so setting 1 with flag 1
     * set still shows only more-settings.
     */
    public final void updateKeypadVisibility() {
        StoreConfig config = PosHelper.storeConfig();
        if (config.getDisablePrintButtonInPaymentScreen() == 1 || config.isPaymentScreenPrintFlag(0)) {
            settingMoreView.setVisibility(View.VISIBLE);
            paymentNotPrintView.setVisibility(View.GONE);
        } else if (config.getDisablePrintButtonInPaymentScreen() == 2 || config.isPaymentScreenPrintFlag(1)) {
            settingMoreView.setVisibility(View.GONE);
            paymentNotPrintView.setVisibility(View.VISIBLE);
        } else {
            settingMoreView.setVisibility(View.VISIBLE);
            paymentNotPrintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * waitingForQr is cleared before the null check, so even a null list lets the next onTimerTick
     * poll again.
     */
    public final void setTransactionList(ArrayList<PaymentResult> alertItems3) {
        waitingForQr = false;
        textQrStatic.setText(R.string.check_and_confirm_the_transfer_to_the_wallet);
        if (alertItems3 == null) return;
        // Replaces the contents of the shared list instead of swapping the list, because the
        // transaction adapter holds the same list object.
        alertItems.clear();
        for (PaymentResult transaction : alertItems3) {
            alertItems.add(transaction);
        }
        onPaymentUpdated();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onQueryResponse(ChargeCheckResponse response) {
        // A response without data shows its error's message, or the network error without one.
        if (response.getData() != null) {
            handlePaymentResponse(response, true);
            return;
        }
        ToastUtil.showToastText(response.getError() != null ? response.getError().getMessage()
                : App.getInstance().getStringRes(R.string.error_network));
    }

    /**
     * The fee applies only when extraAmount is above 0 and the fee type is 1. Example: 100,000 ×
     * 0.02 gives a rounded fee of 2,000 and a total of 102,000. With no method selected, the fee
     * line is left as it was.
     */
    public final double updateTotalDisplay(double amount) {
        PaymentMethod activeMethod = paymentAdapter.selectedMethod;
        if (activeMethod != null) {
            if (activeMethod.getExtraAmount() > 0 && activeMethod.getPaymentFeeType() == 1) {
                double payAmount = CurrencyFormat.roundToCurrencyDecimals(amount * activeMethod.getExtraAmount());
                String message = "+" + App.getInstance().getStringRes(R.string.phi_thanh_toan) + ": " + CurrencyFormat.formatPlainAmount(payAmount);
                feeView.setText(message);
                amount = amount + payAmount;
                feeView.setVisibility(View.VISIBLE);
            } else {

                feeView.setVisibility(View.GONE);
            }
        }
        // For debt-allowed methods with a positive rate, the other currency is total ÷ rate.
        // Example: 102,000 ÷ 25,000 shows as about 4.08 in the tender currency. The fee-adjusted
        // amount is returned to the caller.
        if (activeMethod != null && activeMethod.isDebtAllowed() && activeMethod.getRate() > 0) {
            double secondaryAmount = amount / activeMethod.getRate();
            String primaryFormatted = CurrencyFormat.formatWithCurrency(amount);
            String secondaryFormatted = CurrencyFormat.formatWithCurrencyCode(activeMethod.getExtraDataOrCreate().getTenderCurrency(), secondaryAmount);
            totalPaymentView.setText(primaryFormatted + " (\u2248 " + secondaryFormatted + ")");
        } else {
            totalPaymentView.setText(CurrencyFormat.formatWithCurrency(amount));
        }
        return amount;
    }

    @Override
    public final void startPayment(PaymentMethod method) {
        resetRetryTimer();
        accNameView.setVisibility(View.GONE);
        qrCodeView.setVisibility(View.INVISIBLE);
        loadingQrView.setVisibility(View.VISIBLE);
        logoPaymentView.setVisibility(View.GONE);
        printTitleView.setText("");
        ImageLoaderBussiness.loadImage(method.getImagePath(), logoPaymentView);
        startEdcPayment(method);
        updateMomoNotice(method);
    }

    /**
     * Mode 0 shows the transaction list with polling, mode 1 shows the QR, and any other value
     * shows both. The wallet reminder card appears only for a non-manager session when isNoKickPda
     * is true. Mode 1 leaves the card alone, since onPaymentSelected has already hidden it.
     */
    public final void applyMomoStaticMode(int mode, PaymentMethod method) {
        if (mode == 0) {
            transactionMomoLayout.setVisibility(View.VISIBLE);
            qrLayout.setVisibility(View.GONE);
            restartPolling();
            UserSession session = App.getInstance().getLocalDataStore();
            if (session != null && !session.isManagerRole() && PosHelper.storeConfig().isNoKickPda() && vtsStaticCardLayout != null) {
                TextView title = vtsStaticCardLayout.findViewById(R.id.title_vts_static);
                TextView content = vtsStaticCardLayout.findViewById(R.id.content_vts_static);
                if (title != null)
                    PosHelper.setHtmlText(title, R.string.pospaid_wallet_remind_line1);

                if (content != null)
                    PosHelper.setHtmlText(content, R.string.pospaid_wallet_remind_line2);

                vtsStaticCardLayout.setVisibility(View.VISIBLE);

                boolean enabled = !App.getInstance().getPosConfig().getSettings().isMuteVtsSound();
                updateNotificationToggle(btnMuteVtsStatic, enabled);

                // Mode 0 and mode 2 both play the reminder sound with true.
                playCampaignSound(true);
            } else if (vtsStaticCardLayout != null) {
                vtsStaticCardLayout.setVisibility(View.GONE);
            }
        } else if (mode == 1) {
            transactionMomoLayout.setVisibility(View.GONE);
            qrLayout.setVisibility(View.VISIBLE);
            startPayment(method);
        } else {
            qrLayout.setVisibility(View.VISIBLE);
            transactionMomoLayout.setVisibility(View.VISIBLE);
            restartPolling();
            startPayment(method);

            UserSession session = App.getInstance().getLocalDataStore();
            if (session != null && !session.isManagerRole() && PosHelper.storeConfig().isNoKickPda() && vtsStaticCardLayout != null) {
                TextView title = vtsStaticCardLayout.findViewById(R.id.title_vts_static);
                TextView content = vtsStaticCardLayout.findViewById(R.id.content_vts_static);
                if (title != null)
                    PosHelper.setHtmlText(title, R.string.pospaid_wallet_remind_line1);

                if (content != null)
                    PosHelper.setHtmlText(content, R.string.pospaid_wallet_remind_line2);
                vtsStaticCardLayout.setVisibility(View.VISIBLE);
                boolean enabled = !App.getInstance().getPosConfig().getSettings().isMuteVtsSound();
                updateNotificationToggle(btnMuteVtsStatic, enabled);
                playCampaignSound(true);
            } else if (vtsStaticCardLayout != null) {
                vtsStaticCardLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Ends the QR flow by closing the dialog without the two optional actions of dismissDialog.
     */
    public final void clearQrState() {
        dismissDialog(false, false);
    }


    /**
     * The adapter takes alertItems itself, so changes made in setTransactionList appear after
     * notifyDataSetChanged.
     */
    public final void setupTransactionAdapter() {
        adapter = new TransactionMomoAdapter(activity, alertItems, new PaymentChoiceListener(this));
        transactionRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onTimerTick() {
        if (waitingForQr) {
            return;
        }
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String brandUid = sessionInfo.getBrandUid();
        String storeUid = sessionInfo.getStoreUid();
        ApiRequest apiCaller = new ApiRequest();
        PosApiService apiService = PosHelper.posApi();
        long now = System.currentTimeMillis();
        // Look up transactions within 40 minutes on either side of now
        long range = 40 * 60000L;
        Call<StaticPaymentListResponse> call = apiService.getMomoStaticQrPayments(brandUid, storeUid, now - range, now + range);
        waitingForQr = true;
        String text = App.getInstance().getStringRes(R.string.check_and_confirm_the_transfer_to_the_wallet) + "\n"
                + App.getInstance().getStringRes(R.string.loading);
        textQrStatic.setText(text);
        // Separate PosMiniCallback instances handle the success and failure paths of the queued
        // call.
        apiCaller.enqueue(call, new PosMiniCallback(this), new PosMiniCallback(this));
    }

    @Override
    public final void onTransactionUpdate(PaymentTransaction2 transaction, EdcPaymentResponse response, PaymentMethod method) {
        pendingId = "";
        paymentCall = null;
        PaymentTransaction2 safeTx = (response != null && response.isSuccess()) ? transaction : null;
        showTraceCode(qrTransCodeView, method != null && "MOMO_QR_AIO".equals(method.getMethodId()) && safeTx != null ? safeTx.getTranId() : null);
        if (response != null && response.isSuccess()) {
            // On success, method must not be null, since its id is read directly here.
            AnalyticsLogger.logQrShow(method.getMethodId(), "cashier", order.getTranId());
            if (method.isPaymentTypeQr()) {
                if (onboardMomoLayout != null) onboardMomoLayout.setVisibility(View.GONE);
            }
            // Marks a QR as active, so handleMethodPicked asks for confirmation before switching
            // away.
            qrActive = true;

            qrCodeView.setVisibility(View.VISIBLE);
            int width = activity.getResources().getDimensionPixelOffset(R.dimen.qr_dis1);
            int height = width;
            String data = response.getData();
            titleQrAio.setVisibility(View.GONE);

            contentQrAio.setVisibility(View.GONE);

            if (posPaidWalletLayout != null)
                posPaidWalletLayout.setVisibility(View.GONE);
            if (btnMuteVts != null) btnMuteVts.setVisibility(View.GONE);
            if (hintCheckPayment != null) hintCheckPayment.setVisibility(View.GONE);

            UserSession session = App.getInstance().getLocalDataStore();
            // The wallet reminder, its mute toggle and the check hint appear for MoMo QR methods
            // with a fee type other than 1, in a non-manager session with isNoKickPda. The sound
            // plays with true.
            if (method.isMomoQr() && session != null && !session.isManagerRole() && PosHelper.storeConfig().isNoKickPda()
                    && method.getPaymentFeeType() != 1 && posPaidWalletLayout != null) {
                PosHelper.setHtmlText(titleQrAio, R.string.pospaid_wallet_remind_line1);
                PosHelper.setHtmlText((TextView) contentQrAio, R.string.pospaid_wallet_remind_line2);
                titleQrAio.setVisibility(View.VISIBLE);
                contentQrAio.setVisibility(View.VISIBLE);
                boolean enabled = !App.getInstance().getPosConfig().getSettings().isMuteVtsSound();
                posPaidWalletLayout.setVisibility(View.VISIBLE);
                updateNotificationToggle(btnMuteVts, enabled);
                if (hintCheckPayment != null) {
                    PosHelper.setHtmlText(hintCheckPayment, R.string.hint_check_payment_qr);
                    hintCheckPayment.setVisibility(View.VISIBLE);
                }
                playCampaignSound(true);
            }

            // For MOMO_QR_AIO the same reminder block runs again with the sound flag false. A
            // method that also passes isMomoQr goes through both blocks.
            if ("MOMO_QR_AIO".equals(method.getMethodId())) {
                qrAioLayout.setVisibility(View.VISIBLE);
                String title = App.getInstance().getStringRes(R.string.scan_qr_payment) + " - " + App.getInstance().getStringRes(R.string.by_momo_wallet);
                printTitleView.setText(title);
                if (session != null && !session.isManagerRole() && PosHelper.storeConfig().isNoKickPda()
                        && method.getPaymentFeeType() != 1 && posPaidWalletLayout != null) {
                    boolean enabled = !App.getInstance().getPosConfig().getSettings().isMuteVtsSound();
                    PosHelper.setHtmlText(titleQrAio, R.string.pospaid_wallet_remind_line1);
                    PosHelper.setHtmlText((TextView) contentQrAio, R.string.pospaid_wallet_remind_line2);
                    titleQrAio.setVisibility(View.VISIBLE);
                    contentQrAio.setVisibility(View.VISIBLE);
                    posPaidWalletLayout.setVisibility(View.VISIBLE);
                    updateNotificationToggle(btnMuteVts, enabled);
                    if (hintCheckPayment != null) {
                        PosHelper.setHtmlText(hintCheckPayment, R.string.hint_check_payment_qr);
                        hintCheckPayment.setVisibility(View.VISIBLE);
                    }

                    playCampaignSound(false);
                }
            }
            // The time left is the expiry minus now. The old timer is cancelled first so only one
            // countdown ticks each second, and only for MOMO_QR_AIO.
            long duration = transaction.getExpiryTime() - System.currentTimeMillis();
            if ("MOMO_QR_AIO".equals(method.getMethodId())) {
                countTimeQrView.setVisibility(View.VISIBLE);
                if (countDownTimer != null) countDownTimer.cancel();
                countDownTimer = new QrCountDownTimer2(this, duration, 1000, method);
                countDownTimer.start();
            }
            qrCodeView.setImageBitmap(KeyboardUtils.createQrBitmap(width, height, data));
            printQrView.setVisibility(View.GONE);
            printTitleView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            SessionInfo localDataStore = App.getInstance().getPosConfig();
            View sendEdcBtn = qrPaymentLayout.findViewById(R.id.btn_send_qr_edc);
            // Sending to the card terminal is offered only for MOMO_QR_AIO with a terminal device
            // id configured. With auto-send on, the request also starts right away.
            if ("MOMO_QR_AIO".equals(method.getMethodId()) && !TextUtils.isEmpty(localDataStore.getEdcDeviceId())) {
                if (sendEdcBtn != null) {
                    sendEdcBtn.setVisibility(View.VISIBLE);
                    sendEdcBtn.setOnClickListener(new PosMiniClickListener(this, method, 1));
                }
                if (localDataStore.isAutoSendQrToEdc()) {
                    startPaymentRequest(method);
                }
            } else {
                if (sendEdcBtn != null) sendEdcBtn.setVisibility(View.GONE);
            }
            // The transaction is passed on for sync, and a retry is scheduled, only after the QR
            // is displayed.
            SynService.processPayment(transaction);
            printQrView.setOnClickListener(new MiniPaymentClickListener(this, 6));
            scheduleRetry();
        } else if (response != null) {
            // For an owner whose QR method is confirmed, a failed creation shows the onboarding
            // panel in place of the QR. Everyone else sees the error.
            if (method.isPaymentTypeQr() && method.isConfirmed() && App.getInstance().getLocalDataStore() != null && App.getInstance().getLocalDataStore().isOwnerRole()) {
                qrPaymentLayout.setVisibility(View.GONE);
                if (onboardMomoLayout != null) onboardMomoLayout.setVisibility(View.VISIBLE);
            } else {
                // Hiển thị lỗi ngay khi tạo QR thất bại
                showQrError(method, R.string.qr_create_failed_title, response.getError() != null ? response.getError().getMessage() : null);
            }
            // The suggestion title is refreshed on any failure, with the word MoMo set in bold.
            if (titleSuggestMomo != null) {
                String text = App.getInstance().getStringRes(R.string.create_transfer_qr_momo).replace("#MoMo", "<b>MoMo</b>");
                KeyboardUtils.setHtmlText(titleSuggestMomo, text);
            }
        }
        // Runs for success, failure and a null response alike, so the spinner never stays visible.
        // A null response changes nothing else.
        loadingQrView.setVisibility(View.GONE);
    }

    @Override
    public final void onTransactionResult(PaymentTransaction2 transaction, EdcPaymentResponse response, PaymentMethod method) {
        if (loadingCardView != null) loadingCardView.setVisibility(View.GONE);
        pendingId = "";
        paymentCall = null;
        // A null response shows nothing. On failure, a terminal method shows the error inline,
        // keeping its old text when there is no message; other methods show a toast only when a
        // message exists.
        if (response == null || !response.isSuccess()) {
            String error = null;
            if (response != null) {
                if (response.getError() != null) error = response.getError().getMessage();
                if (method.isMomoEdc()) {
                    if (textErrorCard != null) {
                        textErrorCard.setVisibility(View.VISIBLE);
                        if (error != null) textErrorCard.setText(error);
                    }
                } else if (error != null) {
                    ToastUtil.showToastText(error);
                }
            }
        } else {
            if (textErrorCard != null) textErrorCard.setVisibility(View.GONE);
            // On success the QR is marked active. A terminal payment posts the remaining amount as
            // a card-payment event, and a non-null transaction goes to sync before the retry is
            // scheduled.
            qrActive = true;
            if (method.isMomoEdc()) AppEvents.postCardPayment(AutoCheckPaymentBusiness.getRemainingAmount(order));
            if (transaction != null) SynService.processPayment(transaction);
            scheduleRetry();
        }
    }
}
