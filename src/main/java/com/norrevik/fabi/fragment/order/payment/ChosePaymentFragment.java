/*
 * Runs the full-screen dialog in which a cashier picks how to pay a sale's remaining amount, then
 * shows the matching input: a cash keypad with suggested notes, a scanner field, a bank-transfer
 * or wallet QR, an EDC card or EDC-QR request, or a trace-number field. onCreateView binds the
 * views and onViewCreated loads the methods, builds the sectioned list, auto-selects a method and
 * wires the click listeners. onPaymentSelected is the central switch: it hides every
 * method-specific panel, recomputes the fee-inclusive total and then turns on only the panel for
 * the chosen method. Asynchronous results come back through onTransactionUpdate for QR creation,
 * onTransactionResult for EDC requests and onTransactionsLoaded for the static-QR transaction list
 * that onTimerTick requests. The shared state these paths read and write is
 * paymentAdapter.selectedMethod, qrActive, edcQrSent, loadingTransactions and the alertItems list.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.UserSession;
import app.config.SessionInfo;
import app.config2.CurrencyExchange;
import app.net.response.StaticPaymentListResponse;
import edc.EdcPaymentResponse;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BackgroundTask;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.adapter.order.TransactionMomoAdapter;
import com.norrevik.fabi.adapter.other.PaymentMethodAdapter;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.bussiness.payment.lock.PaymentLockDialogs;
import com.norrevik.fabi.bussiness.payment.lock.PaymentLockStore;
import com.norrevik.fabi.customview.HeaderAdapter;
import com.norrevik.fabi.customview.KeypadView;
import com.norrevik.fabi.customview.SpacingItemDecoration;
import com.norrevik.fabi.database.pref.QrStaticOrderCache;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.fragment.dialog.DialogExchangeCurrencyFragment;
import com.norrevik.fabi.fragment.paymentmethod.CreateMoMoAIOFragment;
import com.norrevik.fabi.holder.payment.PriceSuggestHolder;
import com.norrevik.fabi.model.eventbus.QrPaymentEvent;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentResult;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.paymentmethold.PayoutAccount;
import com.norrevik.fabi.model.paymentmethold.SectionArea;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.AmountCombinations;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.BankTransferQrUtils;
import com.norrevik.fabi.util.BarcodeScannerListener;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import org.greenrobot.eventbus.EventBus;
import com.norrevik.fabi.util.PosHelper;

/**
 * order, handler, paymentAdapter, activity and the other fields used but not declared here are
 * inherited from BaseChoosePayment or its ancestors, so these methods share that state with the
 * base class.
 */
public class ChosePaymentFragment extends BaseChoosePayment {
    protected TextView totalPaymentText;
    protected TextView feePaymentText;
    protected TextView depositPaymentText;
    protected TextView dnText;
    protected View keypadView;
    protected LinearLayout suggestMoneyLayout;
    protected ImageView qrCodeImage;
    protected View loadingQrView;
    private TextView moneyReceivedNoteText;
    /**
     * Set to true only by showEdcQrPayment and back to false by resetCardPaymentView; while true,
     * showLockedWait, onPaymentStarted and a successful onTransactionResult put the card panel
     * into its "sent to EDC / resend" state instead of the plain card prompt.
     */
    private boolean edcQrSent = false;
    /**
     * Guards onTimerTick against overlapping list requests: it is set just before the request is
     * enqueued and cleared only in onTransactionsLoaded, because the field is private and no other
     * method writes it.
     */
    private boolean loadingTransactions;
    private RecyclerView transactionRecycler;
    protected TextView transferMessageText;
    protected View manualAuthLayout;
    protected View printQrButton;
    protected TextView printTitleText;
    protected ImageView logoQrImage;
    protected TextView countdownText;
    private TextView qrTransCodeText;
    private View transactionMomoLayout;
    private View qrContainerLayout;
    private View vtsStaticLayout;
    private TextView muteVtsStaticButton;
    protected View createNowView;
    protected FrameLayout bottomContainer;
    protected FrameLayout rightContainer;
    private TextView confirmText;
    private TextView bankAccountText;
    private View cardPaymentLayout;
    private View resendButton;
    private TextView edcTransCodeText;
    protected View exportVatView;
    protected View qrAioLayout;
    protected TextView accountNameText;
    private TextView hintCheckPaymentText;
    protected BarcodeScannerListener scanInputHelper;
    private TextView titleQrAioText;
    private TextView contentQrAioText;
    protected View momoOnboardLayout;
    private TextView titleSuggestMomoText;
    private View pospaidWalletLayout;
    private TextView muteVtsButton;
    private TextView titlePaymentText;
    private View exchangeCurrencyView;
    protected View qrLayout;
    protected TextView headerText;
    protected TextView printButton;
    protected TextView notPrintButton;
    protected View qrTitleView;

    /**
     * Builds the dialog by assigning its collaborators directly onto the new instance, with a
     * fresh OrderChangeTracker2 for each dialog. The sale's totals are recalculated before
     * returning, so every later getRemainingAmount lookup works from current figures.
     */
    public static PaymentPart2Fragment newInstance(
            SaleCartManager orderBusiness,
            String methodFilter,
            Sale sale,
            MomoPaymentRequester paymentCall
    ) {
        PaymentPart2Fragment fragment = new PaymentPart2Fragment();
        fragment.paymentCallback = paymentCall;
        fragment.order = sale;
        fragment.orderBusiness = orderBusiness;
        fragment.orderChangeBusiness = new OrderChangeTracker2();
        fragment.methodFilter = methodFilter;
        sale.recalculateAll();
        return fragment;
    }

    /**
     * Applies the full-screen dialog theme and keeps a LayoutInflater taken from the activity;
     * refreshPaymentSummary later uses that inflater for the suggested-amount chips, so activity
     * must already be set when this runs.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_App_Dialog_FullScreen);
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated without a parent, and every later lookup goes through headerView,
        // except the views taken from qrTitleView, cardPaymentLayout and momoOnboardLayout.
        headerView = inflater.inflate(R.layout.fragment_chose_payment, null);
        recyclerView = headerView.findViewById(R.id.list_payment);
        // qrTitleView is inflated on its own and not attached here; showQrLayout and the TRANSFER
        // branch move it into rightContainer or bottomContainer depending on the QR mode.
        qrTitleView = inflater.inflate(R.layout.include_title_qr, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // KeypadView wraps the on-screen number keyboard; its root view is kept in keypadView so
        // each payment branch can show or hide the keypad.
        numberKeypad = new KeypadView(headerView.findViewById(R.id.number_keyboard));
        changeView = headerView.findViewById(R.id.money_received);
        // changeView is the money-received field; it is formatted as an amount input and later
        // filled through the keypad or the suggestion chips.
        PosHelper.formatAmountInput(changeView);
        footerView = headerView.findViewById(R.id.btn_icon1);
        headerText = headerView.findViewById(R.id.header_text);
        printButton = headerView.findViewById(R.id.payment_print);
        notPrintButton = headerView.findViewById(R.id.payment_not_print);
        amountView = headerView.findViewById(R.id.excess_cash);
        totalPaymentText = headerView.findViewById(R.id.total_payment);
        feePaymentText = headerView.findViewById(R.id.fee_payment);
        depositPaymentText = headerView.findViewById(R.id.payment_deposit);
        keypadView = numberKeypad.getView();
        suggestMoneyLayout = headerView.findViewById(R.id.list_suggest_money);
        traceNoInput = headerView.findViewById(R.id.tranno);
        traceNoInput.setHint(App.getInstance().getStringRes(R.string.traceno));
        dnText = headerView.findViewById(R.id.dn);
        referenceInput = headerView.findViewById(R.id.hv_scan);
        remarkInput = headerView.findViewById(R.id.promotion_code);
        titleView3 = headerView.findViewById(R.id.text_heovang);
        statusView = headerView.findViewById(R.id.total_money);
        moneyReceivedNoteText = headerView.findViewById(R.id.money_received_note);
        loadingQrView = headerView.findViewById(R.id.loading_qr);
        errorView = headerView.findViewById(R.id.mess_error_qa_retry);
        qrAioLayout = headerView.findViewById(R.id.layout_qr_aio);
        qrCodeImage = headerView.findViewById(R.id.qr_code);
        logoQrImage = headerView.findViewById(R.id.logo_qr);
        qrLayout = headerView.findViewById(R.id.paymetn_qr_layout);
        momoOnboardLayout = headerView.findViewById(R.id.layout_onboard_momo);

        // Apply the standard end margin to the QR content.
        View qrContentLayout = headerView.findViewById(R.id.layout_qr_content);
        // The margin is applied only when the QR content layout exists in this layout and its
        // params support margins; in any other case the step is skipped without error.
        if (qrContentLayout != null && qrContentLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) qrContentLayout.getLayoutParams();
            lp.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.standard_margin));
        }
        createNowView = headerView.findViewById(R.id.create_now);
        countdownText = qrTitleView.findViewById(R.id.count_time_qr);
        qrTransCodeText = qrTitleView.findViewById(R.id.qr_trans_code);
        printQrButton = qrTitleView.findViewById(R.id.print_qr);
        printTitleText = qrTitleView.findViewById(R.id.title_print);
        manualAuthLayout = qrTitleView.findViewById(R.id.manual_auth_tech);
        transferMessageText = qrTitleView.findViewById(R.id.message_qr_transfer);
        accountNameText = qrTitleView.findViewById(R.id.acc_name);
        titleQrAioText = qrTitleView.findViewById(R.id.title_qr_aio);
        contentQrAioText = qrTitleView.findViewById(R.id.content_qr_aio_1);
        pospaidWalletLayout = qrTitleView.findViewById(R.id.layout_pospaid_wallet);
        muteVtsButton = qrTitleView.findViewById(R.id.btn_mute_vts);
        hintCheckPaymentText = qrTitleView.findViewById(R.id.tv_hint_check_payment);
        titlePaymentText = headerView.findViewById(R.id.title_payment);
        // The scanner helper listens on the reference input and is locked as soon as it is
        // created, so scanned input does not reach that field from the moment the view is built.
        scanInputHelper = new BarcodeScannerListener(
                referenceInput, new ChosePaymentCallback(this));
        scanInputHelper.lock();
        exportVatView = headerView.findViewById(R.id.export_vat);
        exchangeCurrencyView = headerView.findViewById(R.id.exchange_currency);
        transactionRecycler = headerView.findViewById(R.id.recycler_transaction);
        transactionRecycler.setLayoutManager(new LinearLayoutManager(activity));
        // The spacing comes from standard_margin and is passed as the second of the four
        // decoration offsets, leaving the other three at zero.
        int spacing = getResources().getDimensionPixelSize(R.dimen.standard_margin);
        transactionRecycler.addItemDecoration(new SpacingItemDecoration(0, spacing, 0, 0));
        qrContainerLayout = headerView.findViewById(R.id.layout_qr);
        transactionMomoLayout = headerView.findViewById(R.id.layout_transaction_momo);
        vtsStaticLayout = headerView.findViewById(R.id.layout_vts_static_card);
        muteVtsStaticButton = headerView.findViewById(R.id.btn_mute_vts_static);
        rightContainer = headerView.findViewById(R.id.layout_right);
        bottomContainer = headerView.findViewById(R.id.layout_bottom);
        confirmText = headerView.findViewById(R.id.text_qr_static);
        bankAccountText = headerView.findViewById(R.id.bank_account);
        cardPaymentLayout = headerView.findViewById(R.id.layout_payment_card);
        resendButton = headerView.findViewById(R.id.resend);
        hintView = headerView.findViewById(R.id.text_error_card);
        // noticeView and edcTransCodeText are looked up inside cardPaymentLayout rather than
        // headerView, so they exist only if that nested card layout contains those ids.
        noticeView = cardPaymentLayout.findViewById(R.id.loading);
        edcTransCodeText = cardPaymentLayout.findViewById(R.id.edc_trans_code);
        // The suggestion title lives inside the onboarding layout; onTransactionUpdate fills it on
        // the failure path.
        titleSuggestMomoText = momoOnboardLayout.findViewById(R.id.title_suggest_momo);
        return headerView;
    }

    /**
     * Closing the dialog stops any campaign sound and clears the customer-facing QR. CLEAR_QR goes
     * out only for the TYPE_DORVAFEN_QR device type, while INVI_LAYOUT_QR for this order is posted
     * on every dismiss.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        releaseMediaPlayer();

        String deviceType = App.getInstance().getPosConfig().getDeviceType();
        if ("TYPE_DORVAFEN_QR".equals(deviceType)) {
            AppEvents.postWindowAction("CLEAR_QR");
        }
        AppEvents.postSaleAction(order, "INVI_LAYOUT_QR");
    }

    /**
     * Without a sale there is nothing to pay, so the dialog closes at once and none of the setup
     * below runs.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (order == null) {
            dismissDialog(false, false);
            return;
        }

        // The transaction adapter must exist before anything can call onTransactionsLoaded, which
        // ends with adapter.notifyDataSetChanged; the cached-order check at the end of this method
        // can trigger that load.
        setupTransactionAdapter();
        // paymentMethods and resultItems are read right after this call, so it has to run before
        // the section headers and the payment adapter are built.
        loadPaymentMethods();

        ArrayList<HeaderAdapter.HeaderItem> headerItems = new ArrayList<>();
        // pendingItems is refilled as a copy of resultItems, and each SectionArea becomes one
        // header carrying its index and name for the sectioned list.
        pendingItems.clear();
        pendingItems.addAll(resultItems);
        for (SectionArea area : resultItems) {
            headerItems.add(new HeaderAdapter.HeaderItem(area.getIndex(), area.getName()));
        }

        paymentAdapter = new PaymentMethodAdapter(
                activity, paymentMethods, new ChosePaymentCallback(this));

        HeaderAdapter headerAdapter = new HeaderAdapter(
                getActivity(),
                R.layout.section_payment_method,
                R.id.section_text,
                recyclerView,
                paymentAdapter);
        // The headers are set before the HeaderAdapter is attached, so the first layout pass
        // already shows the sections.
        headerAdapter.setHeaders(headerItems.toArray(new HeaderAdapter.HeaderItem[0]));
        recyclerView.setAdapter(headerAdapter);
        paymentAdapter.notifyDataSetChanged();

        // Auto-selection: with one method, that entry is selected only when
        // findFirstUnlockedMethod finds an unlocked one. With several methods, a pending
        // MOMO_QR_AIO transaction stored for this order's tranId is resumed first. An empty list
        // selects nothing.
        if (paymentMethods.size() == 1) {
            PaymentMethod soleMethod = findFirstUnlockedMethod();
            if (soleMethod != null) {
                onPaymentSelected(paymentMethods.get(0));
            }
        } else if (!paymentMethods.isEmpty()) {
            // The resume step runs when the new MoMo payment UI flag is off or the app is not
            // ready; the stored entry is read once, so the loop can match only when that entry
            // exists and MOMO_QR_AIO is not locked.
            if (!PosHelper.storeConfig().isNewUiPaymentMomo() || !App.getInstance().isReady()) {
                PaymentTransaction2 existing = prefStore.getEntry(order.getTranId(), "MOMO_QR_AIO");
                for (PaymentMethod m : paymentMethods) {
                    if (existing != null && "MOMO_QR_AIO".equals(m.getPaymentMethodId())
                            && !PaymentLockStore.isLocked(m.getPaymentMethodId())) {
                        onPaymentSelected(m);
                        break;
                    }
                }
            }

            // If the resume step picked nothing, or was skipped, the first unlocked method is
            // selected; when every method is locked the dialog opens with no selection.
            if (paymentAdapter.selectedMethod == null) {
                PaymentMethod soleMethod = findFirstUnlockedMethod();
                if (soleMethod != null) {
                    onPaymentSelected(soleMethod);
                }
            }
        }

        // This runs after auto-selection because updateTotalAmount reads the selected method to
        // add its fee; running it earlier would show a total without the fee.
        refreshPaymentSummary();
        // The QR layout is clickable only when the store requires VAT details. The integer passed
        // to each ChosePaymentActionListener selects which action that listener runs.
        if (App.getInstance().getPosConfig().getStoreConfig().isRequireVatInfo()) {
            qrLayout.setOnClickListener(new ChosePaymentActionListener(this, 1));
        }
        totalPaymentText.setOnClickListener(new ChosePaymentActionListener(this, 2));
        footerView.setOnClickListener(new ChosePaymentActionListener(this, 3));
        manualAuthLayout.setOnClickListener(new ChosePaymentActionListener(this, 7));
        printButton.setOnClickListener(new ChosePaymentActionListener(this, 8));
        notPrintButton.setOnClickListener(new ChosePaymentActionListener(this, 4));
        changeView.addTextChangedListener(new AmountTextWatcher2(this));
        dnText.setOnClickListener(new ChosePaymentActionListener(this, 0));
        exportVatView.setOnClickListener(new ChosePaymentActionListener(this, 5));
        createNowView.setOnClickListener(new ChosePaymentActionListener(this, 6));
        // Typing into the amount field is disabled; amounts then reach it through the keypad path
        // in inputDigit, which acts only while the field is focusable, or through the suggestion
        // chips.
        disableEditing(changeView);

        AppEvents.postDialog("SINGLE_DIALOG_IN_ORDER");

        // This step uses its own new Handler with a 700 ms delay, separate from the shared handler
        // used below.
        new Handler().postDelayed(new PaymentStepRunnable(this, 3), 700);

        // The exchange-currency button is shown only when the bill config has exchange rates. The
        // click listener is attached in every case and captures this same list, which
        // showExchangeCurrencyDialog may replace with a single computed rate.
        ArrayList<CurrencyExchange> currencies = KeyboardUtils.getBillConfig().getCurrencyExchanges();
        if (!currencies.isEmpty()) {
            exchangeCurrencyView.setVisibility(View.VISIBLE);
        } else {
            exchangeCurrencyView.setVisibility(View.GONE);
        }
        exchangeCurrencyView.setOnClickListener(new PaymentItemClickListener(this, currencies, 1));

        // Two separate runnables are queued on the shared handler, both 500 ms out.
        handler.postDelayed(new ChosePaymentRunnable(this, 1), 500);
        handler.postDelayed(new ChosePaymentRunnable(this, 2), 500);

        // Reload transactions when a cached static QR order matches the remaining amount.
        QrStaticOrderCache cache = new QrStaticOrderCache();
        double remaining = AutoCheckPaymentBusiness.getRemainingAmount(order);
        for (PaymentResult item : cache.getOrders()) {
            if (item.getAmount() == remaining) {
                onTimerTick();
                break;
            }
        }
    }

    /**
     * prevId is read before any early return, so every call consumes the trigger source even when
     * the selection is then blocked. curId is the method selected before this call, or null when
     * none is, and is logged as the "from" side of the switch.
     */
    @Override
    public final void onPaymentSelected(PaymentMethod paymentMethod) {
        String prevId = consumeTriggerSource();
        PaymentMethod selected = paymentAdapter.selectedMethod;
        String curId = selected != null ? selected.getPaymentMethodId() : null;

        // A locked method shows its lock dialog and leaves the current selection and panels
        // untouched.
        if (PaymentLockDialogs.showIfLocked(activity, paymentMethod)) {
            return;
        }

        // An inactive MOMO_QR_AIO method is not selected; the block is logged with the reason
        // blocked_momo_not_connected and an OK-only warning dialog is shown instead.
        if (paymentMethod.getActive() == 0 && "MOMO_QR_AIO".equals(paymentMethod.getPaymentMethodId())) {
            logMethodSwitch(curId, paymentMethod, "blocked_momo_not_connected");
            if ("MOMO_QR_AIO".equals(paymentMethod.getPaymentMethodId())) {
                MomoWarningDialog momoWarningDialog = new MomoWarningDialog(
                        this,
                        activity
                );
                momoWarningDialog.showOkOnly();
                momoWarningDialog.show();
            }
            return;
        }

        if (PaymentLockDialogs.showIfLocked(activity, paymentMethod)) {
            return;
        }

        // Polling for the previous method is stopped before the new panel is built, so a static-QR
        // poll cannot keep running under another method. A method that is not cash-like starts
        // with an empty amount, while a cash-like one keeps what was typed.
        logMethodSwitch(curId, paymentMethod, prevId);
        cancelPolling();
        if (!paymentMethod.isCashLike()) {
            changeView.setText("");
        }
        // The new method must be stored before updateTotalAmount further down, because that method
        // reads the fee from paymentAdapter.selectedMethod.
        paymentAdapter.selectedMethod = paymentMethod;
        // Every method-specific view is hidden and the campaign sound stopped first, so the branch
        // chosen below only has to turn on what its method needs; nullable views are checked
        // because some layouts may not contain them.
        manualAuthLayout.setVisibility(View.GONE);
        transferMessageText.setVisibility(View.GONE);
        pospaidWalletLayout.setVisibility(View.GONE);
        if (contentQrAioText != null) {
            contentQrAioText.setVisibility(View.GONE);
        }
        if (muteVtsButton != null) {
            muteVtsButton.setVisibility(View.GONE);
        }
        if (hintCheckPaymentText != null) {
            hintCheckPaymentText.setVisibility(View.GONE);
        }
        if (vtsStaticLayout != null) {
            vtsStaticLayout.setVisibility(View.GONE);
        }
        if (muteVtsStaticButton != null) {
            muteVtsStaticButton.setVisibility(View.GONE);
        }
        releaseMediaPlayer();
        updateMomoNotice(null);
        if (momoOnboardLayout != null) {
            momoOnboardLayout.setVisibility(View.GONE);
        }
        printTitleText.setVisibility(View.GONE);
        if (qrTitleView != null
                && qrTitleView.findViewById(R.id.btn_send_qr_edc) != null) {
            qrTitleView.findViewById(R.id.btn_send_qr_edc).setVisibility(View.GONE);
        }
        resetCardPaymentView();
        cardPaymentLayout.setVisibility(View.GONE);
        countdownText.setVisibility(View.GONE);
        // Passing null clears the QR trace code, and the print buttons go back to their default
        // style (option 0); the static-QR and duplicate-check branches switch them to option 2
        // below.
        showTraceCode(qrTransCodeText, null);
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        setPrintOption(0);
        handler.removeCallbacks(timeoutRunnable);
        // The fee-inclusive amount for the customer display is sent over EventBus. Only fee type 1
        // with a positive extra adds a fee: extra 0.02 on a remaining 200000 gives round(4000) =
        // 4000; every other method posts 0.
        if (paymentMethod.getPaymentFeeExtra() > 0 && paymentMethod.getPaymentFeeType() == 1) {
            double remaining = AutoCheckPaymentBusiness.getRemainingAmount(order);
            double feeAmount =
                    CurrencyFormat.roundToCurrencyDecimals(paymentMethod.getPaymentFeeExtra() * remaining);
            QrPaymentEvent event = new QrPaymentEvent();
            event.setValues("VIDEO_HALFSCREEN");
            event.setAmount(feeAmount);
            event.setObjectData(order);
            EventBus.getDefault().post(event);
        } else {
            QrPaymentEvent event = new QrPaymentEvent();
            event.setValues("VIDEO_HALFSCREEN");
            event.setAmount(0.0);
            event.setObjectData(order);
            EventBus.getDefault().post(event);
        }
        // The same fee rule is applied again inside updateTotalAmount, which also updates the
        // total label; the returned total feeds the change calculation.
        double remaining = AutoCheckPaymentBusiness.getRemainingAmount(order);
        double totalWithFees = updateTotalAmount(remaining);
        updateChangeText(totalWithFees);
        // The branches are tested in this order and the first match wins: cash-like,
        // MOMO_STATIC_QR, scanner-type cash, QR type, TRANSFER, MoMo EDC, and otherwise
        // trace-number entry. A method that fits several tests gets the earliest one.
        if (paymentMethod.isCashLike()) {
            if ("TYPE_DORVAFEN_QR".equals(sessionInfo.getDisplayQrType())) {
                AppEvents.postWindowAction("CLEAR_QR");
            }
            AppEvents.postSaleAction(order, "INVI_LAYOUT_QR");
            cardPaymentLayout.setVisibility(View.GONE);
            traceNoInput.setVisibility(View.GONE);
            keypadView.setVisibility(View.VISIBLE);
            // Methods that allow debt hide the note suggestions and show the currency-exchange
            // button instead. autoSelect makes the first keypad press replace the prefilled
            // amount, as handled in inputDigit.
            suggestMoneyLayout.setVisibility(
                    paymentMethod.isDebtAllowed() ? View.GONE : View.VISIBLE);
            if (paymentMethod.isDebtAllowed()) {
                exchangeCurrencyView.setVisibility(View.VISIBLE);
            }
            qrLayout.setVisibility(View.GONE);
            referenceInput.setVisibility(View.GONE);
            remarkInput.setVisibility(View.GONE);
            titleView3.setVisibility(View.GONE);
            autoSelect = true;
        } else if ("MOMO_STATIC_QR".equals(paymentMethod.getPaymentMethodId())) {
            cardPaymentLayout.setVisibility(View.GONE);
            traceNoInput.setVisibility(View.GONE);
            keypadView.setVisibility(View.GONE);
            suggestMoneyLayout.setVisibility(View.GONE);
            qrLayout.setVisibility(View.VISIBLE);
            remarkInput.setVisibility(View.GONE);
            referenceInput.setVisibility(View.GONE);
            titleView3.setVisibility(View.GONE);
            accountNameText.setVisibility(View.GONE);
            setPrintOption(2);
            showQrLayout(0, paymentMethod);
        } else if (paymentMethod.isPaymentTypeCash()) {
            cardPaymentLayout.setVisibility(View.GONE);
            referenceInput.setVisibility(View.VISIBLE);
            remarkInput.setVisibility(View.VISIBLE);
            titleView3.setVisibility(View.VISIBLE);
            referenceInput.requestFocus();
            qrLayout.setVisibility(View.GONE);
            traceNoInput.setVisibility(View.GONE);
            keypadView.setVisibility(View.INVISIBLE);
            suggestMoneyLayout.setVisibility(View.GONE);
            titleView3.setText(R.string.payment_scan);
            queryScannerStatus();
            AppEvents.postSaleAction(order, "INVI_LAYOUT_QR");
            if ("TYPE_DORVAFEN_QR".equals(sessionInfo.getDeviceType())) {
                AppEvents.postWindowAction("CLEAR_QR");
            }
            "SUNMI D3 MINI".equals(KeyboardUtils.getDeviceModel());
        } else if (paymentMethod.isPaymentTypeQr()) {
            // MOMO_QR_AIO goes to the EDC terminal only when AIO is enabled in the session and an
            // EDC device id is set; otherwise the QR is drawn on screen.
            if ("MOMO_QR_AIO".equals(paymentMethod.getPaymentMethodId())
                    && sessionInfo.isMomoAioEnabled()
                    && !TextUtils.isEmpty(sessionInfo.getEdcDeviceId())) {
                cardPaymentLayout.setVisibility(View.VISIBLE);
                qrLayout.setVisibility(View.GONE);
                traceNoInput.setVisibility(View.GONE);
                keypadView.setVisibility(View.GONE);
                suggestMoneyLayout.setVisibility(View.GONE);
                referenceInput.setVisibility(View.GONE);
                remarkInput.setVisibility(View.GONE);
                titleView3.setVisibility(View.GONE);
                accountNameText.setVisibility(View.GONE);
                showEdcQrPayment(paymentMethod);
            } else {
                cardPaymentLayout.setVisibility(View.GONE);
                traceNoInput.setVisibility(View.GONE);
                keypadView.setVisibility(View.GONE);
                suggestMoneyLayout.setVisibility(View.GONE);
                remarkInput.setVisibility(View.GONE);
                referenceInput.setVisibility(View.GONE);
                titleView3.setVisibility(View.GONE);
                accountNameText.setVisibility(View.GONE);
                qrLayout.setVisibility(View.VISIBLE);
                // With duplicate checking on (value 1) the QR is placed at the bottom next to the
                // live transaction list (mode 2); otherwise it sits alone on the right (mode 1).
                if (paymentMethod.getDupCheckMomo() == 1) {
                    showQrLayout(2, paymentMethod);
                    setPrintOption(2);
                } else {
                    showQrLayout(1, paymentMethod);
                }
            }
        } else if ("TRANSFER".equals(paymentMethod.getPaymentMethodId())) {
            cardPaymentLayout.setVisibility(View.GONE);
            qrLayout.setVisibility(View.GONE);
            traceNoInput.setVisibility(View.VISIBLE);
            keypadView.setVisibility(View.GONE);
            suggestMoneyLayout.setVisibility(View.GONE);
            referenceInput.setVisibility(View.GONE);
            remarkInput.setVisibility(View.GONE);
            titleView3.setVisibility(View.GONE);
            qrLayout.setVisibility(View.VISIBLE);
            accountNameText.setVisibility(View.VISIBLE);
            // Passing resource id 0 clears any wallet logo left over from a previous QR method.
            logoQrImage.setImageResource(0);
            StoreConfig config = PosHelper.storeConfig();
            double transferAmount = AutoCheckPaymentBusiness.getRemainingAmount(order);
            bankAccountText.setVisibility(View.GONE);
            String qrContent = BankTransferQrUtils.buildTransferContent(
                    config.getBankId(),
                    config.getBankAcc(),
                    CurrencyFormat.formatWithoutGrouping(transferAmount),
                    order.getTranId()
            );
            if (!TextUtils.isEmpty(qrContent)) {
                AnalyticsLogger.logQrShow(paymentMethod.getPaymentMethodId(), "cashier", order.getTranId());
                qrCodeImage.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                int width =
                        activity.getResources().getDimensionPixelOffset(R.dimen.qr_dis1);
                qrCodeImage.setImageBitmap(
                        KeyboardUtils.createQrBitmap(width, width, qrContent));
                qrAioLayout.setVisibility(View.GONE);
                printQrButton.setVisibility(View.VISIBLE);
                printTitleText.setVisibility(View.VISIBLE);
                PosHelper.setText(printTitleText, R.string.mess_print_qr);
                // The print button prints this locally built content; the customer display gets it
                // with an expiry of 0L, whereas server-created QRs pass their real expiry time.
                printQrButton.setOnClickListener(new PaymentItemClickListener(this, qrContent, 0));
                AppEvents.postShowQr(
                        qrContent, transferAmount, paymentMethod.getPaymentMethodId(), paymentMethod.getPaymentMethodName(), 0L);
                accountNameText.setVisibility(View.VISIBLE);
                accountNameText.setText(
                        App.getInstance().getStringRes(R.string.bank) + ": " + config.getBankName() + "\n" +
                                App.getInstance().getStringRes(R.string.account_name) + ": " + config.getBankAccName() + "\n" +
                                App.getInstance().getStringRes(R.string.account_number) + ": " + config.getBankAcc()
                );
                updateMomoNotice(null);
            } else {
                PosHelper.setText(errorView, R.string.not_config_vietqr);
                errorView.setVisibility(View.VISIBLE);
                accountNameText.setVisibility(View.GONE);
            }
            // Both containers are emptied before the title view is added, since a view can have
            // only one parent and Android throws if it is added while still attached to the other
            // container.
            ViewGroup rightLayout = rightContainer;
            bottomContainer.removeAllViews();
            rightContainer.removeAllViews();
            rightLayout.addView(qrTitleView);
            transactionMomoLayout.setVisibility(View.GONE);
            qrContainerLayout.setVisibility(View.VISIBLE);
        } else if (paymentMethod.isMomoEdc()) {
            cardPaymentLayout.setVisibility(View.VISIBLE);
            keypadView.setVisibility(View.INVISIBLE);
            suggestMoneyLayout.setVisibility(View.GONE);
            qrLayout.setVisibility(View.GONE);
            traceNoInput.setVisibility(View.GONE);
            referenceInput.setVisibility(View.GONE);
            remarkInput.setVisibility(View.GONE);
            titleView3.setVisibility(View.GONE);

            resetCardPaymentView();

            if ("TYPE_DORVAFEN_QR".equals(sessionInfo.getDeviceType())) {
                AppEvents.postWindowAction("CLEAR_QR");
            }
            AppEvents.postSaleAction(order, "INVI_LAYOUT_QR");

            startQrCreation(paymentMethod);

            resendButton.setOnClickListener(new PaymentOptionClickListener(this, paymentMethod, 4));
        } else {
            cardPaymentLayout.setVisibility(View.GONE);
            keypadView.setVisibility(View.INVISIBLE);
            qrLayout.setVisibility(View.GONE);
            suggestMoneyLayout.setVisibility(View.GONE);
            traceNoInput.setVisibility(View.VISIBLE);
            referenceInput.setVisibility(View.GONE);
            remarkInput.setVisibility(View.GONE);
            titleView3.setVisibility(View.GONE);
            if ("TYPE_DORVAFEN_QR".equals(sessionInfo.getDeviceType())) {
                AppEvents.postWindowAction("CLEAR_QR");
            }
            AppEvents.postSaleAction(order, "INVI_LAYOUT_QR");
        }
        // These resets run on every successful switch, so a method chosen after a cancelled
        // attempt starts clean; refreshing the adapter moves the highlight to the new method.
        cancelled = false;
        methodIds.clear();
        statusView.setText("");
        paymentAdapter.notifyDataSetChanged();
    }

    /**
     * After the base class shows the lock wait, the sent-to-EDC state is redrawn when a QR was
     * already sent, so the wait view does not replace that state.
     */
    @Override
    public final void showLockedWait(PaymentMethod paymentMethod, long currentMillis, long remainingMillis) {
        super.showLockedWait(paymentMethod, currentMillis, remainingMillis);
        if (edcQrSent) {
            showEdcQrSent(paymentMethod);
        }
    }

    /**
     * Only after showEdcQrPayment has set edcQrSent does this re-offer sending the QR to the EDC
     * (action 2); onTransactionResult calls it when a request fails.
     */
    @Override
    public final void onPaymentStarted(PaymentMethod paymentMethod) {
        if (edcQrSent) {
            resendButton.setVisibility(View.VISIBLE);
            if (resendButton instanceof TextView) {
                ((TextView) resendButton).setText(R.string.send_qr_to_edc);
            }
            resendButton.setOnClickListener(new PaymentOptionClickListener(this, paymentMethod, 2));
        }
    }

    /**
     * Queues background task 13 on the shared handler 500 ms after the payment is cleared.
     */
    @Override
    public final void onPaymentCleared() {
        handler.postDelayed(new BackgroundTask(13), 500);
    }

    /**
     * Option 2 switches both buttons to the bordered style with green text and leaves their
     * visibility unchanged. Any other value first reapplies the config-driven visibility and then
     * restores the blue and orange filled buttons.
     */
    public final void setPrintOption(int option) {
        if (option == 2) {
            notPrintButton.setBackgroundResource(R.drawable.button_gray_selector_border);
            notPrintButton.setTextColor(getResources().getColor(R.color.color_2B9242));
            printButton.setBackgroundResource(R.drawable.button_gren_gray_selector_border);
        } else {
            updatePrintButtons();
            notPrintButton.setTextColor(getResources().getColor(R.color.white));
            printButton.setBackgroundResource(R.drawable.blue_button_white_selector_12);
            notPrintButton.setBackgroundResource(R.drawable.orange_button_white_selector_12);
        }
    }

    /**
     * When the filtered list has matches, the first one opens in the payment alert; the print
     * buttons are refreshed in every case.
     */
    public final void onPaymentUpdated() {
        if (!alertItems.isEmpty()) {
            openPaymentAlert(alertItems.get(0));
        }
        updatePrintButtons();
    }

    /**
     * Reads the payment-screen print flags from the store config: print only, no-print only, or
     * both buttons when neither flag applies.
     */
    public final void updatePrintButtons() {
        StoreConfig storeConfig = PosHelper.storeConfig();
        if (storeConfig.isPaymentScreenPrintFlag(0)) {
            printButton.setVisibility(View.VISIBLE);
            notPrintButton.setVisibility(View.GONE);
        } else if (storeConfig.isEnabledOnlyForBit1()) {
            printButton.setVisibility(View.GONE);
            notPrintButton.setVisibility(View.VISIBLE);
        } else {
            printButton.setVisibility(View.VISIBLE);
            notPrintButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter is given alertItems itself, so onTransactionsLoaded can clear and refill that
     * list and only needs to call notifyDataSetChanged.
     */
    public final void setupTransactionAdapter() {
        adapter = new TransactionMomoAdapter(
                activity,
                alertItems,
                new PaymentMethodSelectionListener(this));
        transactionRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws the summary: the header and keypad listener, the fee-inclusive total, the AIO title,
     * the change text, one chip per suggested note combination, the earlier payments line, the
     * print buttons and the VAT button.
     */
    public final void refreshPaymentSummary() {
        PosHelper.setText(headerText, R.string.payment_confirm);
        numberKeypad.setKeyListener(new ChosePaymentCallback(this));
        double remaining = AutoCheckPaymentBusiness.getRemainingAmount(order);
        double totalWithFees = updateTotalAmount(remaining);
        KeyboardUtils.setHtmlText(titleQrAioText, App.getInstance().getStringRes(R.string.momo_aio_sceen_1));
        updateChangeText(totalWithFees);
        // Each chip's listener carries its own integer amount; the chips are removed and rebuilt
        // on each call, so repeated refreshes do not pile up.
        ArrayList<Integer> suggestedAmounts = AmountCombinations.findCombinations(remaining);
        suggestMoneyLayout.removeAllViews();
        for (int i = 0; i < suggestedAmounts.size(); i++) {
            int amount = suggestedAmounts.get(i);
            PriceSuggestHolder holder =
                    new PriceSuggestHolder(getContext(), new SuggestMoneyListener(this, amount));
            holder.inflate(inflater, null);
            holder.bind(CurrencyFormat.formatWithCurrency(suggestedAmounts.get(i)));
            suggestMoneyLayout.addView(holder.getView());
        }
        // Each earlier payment adds "text, " with a trailing separator. DEPOSIT entries show the
        // order's deposit amount through the deposit_payment template, while the others show their
        // own name and amount. With no payments but a positive deposit, only the deposit template
        // is shown; otherwise the line is empty.
        String depositText = "";
        if (!order.getSalePayments().isEmpty()) {
            for (SalePayment payment : order.getSalePayments()) {
                if ("DEPOSIT".equals(payment.getPaymentMethodId())) {
                    depositText = depositText
                            + App.getInstance().getStringRes(R.string.deposit_payment).replace(
                                    "#amount", CurrencyFormat.formatPlainAmount(order.getDepositAmount()))
                            + ", ";
                } else {
                    depositText += payment.getPaymentMethodName()
                            + "(" + CurrencyFormat.formatPlainAmount(payment.getAmount()) + "), ";
                }
            }
            depositPaymentText.setText(depositText);
        } else if (order.getDepositAmount() > 0) {
            String depositDisplay = App.getInstance().getStringRes(R.string.deposit_payment).replace(
                    "#amount", CurrencyFormat.formatPlainAmount(order.getDepositAmount()));
            depositPaymentText.setText(depositDisplay);
        } else {
            depositPaymentText.setText("");
        }
        updatePrintButtons();
        // The export-VAT button is shown only when the store has a partner id.
        if (TextUtils.isEmpty(PosHelper.storeConfig().getPartnerId())) {
            exportVatView.setVisibility(View.GONE);
        } else {
            exportVatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the transactions that are not yet linked to a sale and match the remaining amount.
     */
    public final void onTransactionsLoaded(ArrayList<PaymentResult> results) {
        loadingTransactions = false;
        confirmText.setText(R.string.check_and_confirm_the_transfer_to_the_wallet);
        if (results == null) {
            return;
        }
        alertItems.clear();
        for (PaymentResult item : results) {
            if (!TextUtils.isEmpty(item.getSaleIdPos())
                    || item.getAmount() != AutoCheckPaymentBusiness.getRemainingAmount(order)) {
                continue;
            }
            alertItems.add(item);
        }
        onPaymentUpdated();
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles the EDC request result. The pending id and call are cleared first on every path. A
     * null response only hides the notice, since neither branch below runs.
     */
    @Override
    public final void onTransactionResult(
            PaymentTransaction2 transaction,
            EdcPaymentResponse paymentResponse,
            PaymentMethod paymentMethod
    ) {
        noticeView.setVisibility(View.GONE);
        pendingId = "";
        paymentCall = null;
        if (paymentResponse != null && paymentResponse.isSuccess()) {
            hintView.setVisibility(View.GONE);

            // qrActive makes selectPaymentMethod ask for confirmation before switching methods.
            // The customer display then shows the card amount for MoMo EDC, or the QR when the
            // transaction carries long data, and scheduleRetry starts the follow-up timer.
            qrActive = true;
            if (edcQrSent) {
                showEdcQrSent(paymentMethod);
            }
            SynService.processPayment(transaction);
            if (paymentMethod.isMomoEdc()) {
                AppEvents.postCardPayment(AutoCheckPaymentBusiness.getRemainingAmount(order));
            } else if (transaction != null && transaction.isDataLong()) {
                AppEvents.postShowQr(
                    transaction.getData(),
                    AutoCheckPaymentBusiness.getRemainingAmount(order),
                    paymentMethod.getPaymentMethodId(),
                    paymentMethod.getPaymentMethodName(),
                    transaction.getExpiryTime()
                );
            }
            scheduleRetry();
        } else if (paymentResponse != null) {
            // On failure the EDC error message, or null when the response has none, goes into the
            // hint, and onPaymentStarted re-offers sending; the customer display is updated in the
            // same way as on success, but no retry is scheduled.
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(paymentResponse.getError() != null
                    ? paymentResponse.getError().getMessage()
                    : null);
            onPaymentStarted(paymentMethod);
            if (paymentMethod.isMomoEdc()) {
                AppEvents.postCardPayment(AutoCheckPaymentBusiness.getRemainingAmount(order));
            } else if (transaction != null && transaction.isDataLong()) {
                AppEvents.postShowQr(
                    transaction.getData(),
                    AutoCheckPaymentBusiness.getRemainingAmount(order),
                    paymentMethod.getPaymentMethodId(),
                    paymentMethod.getPaymentMethodName(),
                    transaction.getExpiryTime()
                );
            }
        }
    }

    /**
     * Reset the card payment view to default state.
     */
    public final void resetCardPaymentView() {
        // Clearing edcQrSent here means later lock or result callbacks no longer redraw the sent
        // state. The trace code shows the order's tranId, or is cleared when there is no order.
        edcQrSent = false;
        TextView textView5 = cardPaymentLayout.findViewById(R.id.textView5);
        textView5.setText(R.string.card_payment);
        textView5.setTextColor(getResources().getColor(R.color.blue_one));
        textView5.setVisibility(View.VISIBLE);
        TextView textView6 = cardPaymentLayout.findViewById(R.id.textView6);
        textView6.setText(R.string.swipe_insert_or_tap_your_card);
        textView6.setVisibility(View.VISIBLE);
        ImageView imgBg = cardPaymentLayout.findViewById(R.id.img_bg_card_payment);
        if (imgBg != null) {
            imgBg.setImageResource(R.drawable.bg_card_payment);
        }
        View btnSendQrEdc = cardPaymentLayout.findViewById(R.id.btn_send_qr_edc);
        if (btnSendQrEdc != null) {
            btnSendQrEdc.setVisibility(View.GONE);
        }
        if (resendButton instanceof TextView) {
            ((TextView) resendButton).setText(R.string.payment_request);
        }
        resendButton.setVisibility(View.VISIBLE);
        showTraceCode(edcTransCodeText, order == null ? null : order.getTranId());
    }

    /**
     * Requests the store's static-QR payments and returns at once while a request is still
     * outstanding. Both result paths go to ChosePaymentCallback instances, and the flag is cleared
     * only in onTransactionsLoaded, so the next tick can send a request only after that method has
     * run.
     */
    @Override
    public final void onTimerTick() {
        if (loadingTransactions) {
            return;
        }
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String brandId = sessionInfo.getBrandId();
        String storeId = sessionInfo.getStoreId();
        ApiRequest request = new ApiRequest();
        PosApiService api = PosHelper.posApi();
        long now = System.currentTimeMillis();
        // Look up transactions from 40 minutes before to 40 minutes after now.
        long range = 40 * 60000L;
        Call<StaticPaymentListResponse> call = api.getMomoStaticQrPayments(brandId, storeId, now - range, now + range);
        loadingTransactions = true;
        String loadingText = App.getInstance().getStringRes(R.string.check_and_confirm_the_transfer_to_the_wallet) + "\n"
                + App.getInstance().getStringRes(R.string.loading);
        confirmText.setText(loadingText);
        request.enqueue(call, new ChosePaymentCallback(this), new ChosePaymentCallback(this));
    }

    /**
     * Shows the total including the payment fee of the selected method and returns it.
     */
    public final double updateTotalAmount(double amount) {
        PaymentMethod selected = paymentAdapter.selectedMethod;
        if (selected != null) {
            if (selected.getPaymentFeeExtra() > 0.0 && selected.getPaymentFeeType() == 1) {
                double fee = CurrencyFormat.roundToCurrencyDecimals(selected.getPaymentFeeExtra() * amount);
                String feeText = "+" + App.getInstance().getStringRes(R.string.phi_thanh_toan) + ": "
                        + CurrencyFormat.formatPlainAmount(fee);
                feePaymentText.setText(feeText);
                amount += fee;
                feePaymentText.setVisibility(View.VISIBLE);
            } else {
                feePaymentText.setVisibility(View.GONE);
            }
        }
        if (selected != null && selected.isDebtAllowed() && selected.getExtraAmount() > 0.0) {
            double converted = amount / selected.getExtraAmount();
            totalPaymentText.setText(CurrencyFormat.formatWithCurrency(amount) + " (\u2248 "
                    + CurrencyFormat.formatWithCurrencyCode(selected.getExtraDataOrCreate().getTenderCurrency(), converted) + ")");
            return amount;
        }
        totalPaymentText.setText(CurrencyFormat.formatWithCurrency(amount));
        return amount;
    }

    /**
     * Handles a QR creation result. The trace code appears only for a successful MOMO_QR_AIO
     * response with a transaction, and is cleared in every other case. On success the transaction
     * must be non-null, because its expiry time and extra data are read below.
     */
    @Override
    public final void onTransactionUpdate(PaymentTransaction2 transaction, EdcPaymentResponse paymentResponse, PaymentMethod paymentMethod) {
        pendingId = "";
        paymentCall = null;
        showTraceCode(qrTransCodeText, paymentResponse != null && paymentResponse.isSuccess() &&
                paymentMethod != null && "MOMO_QR_AIO".equals(paymentMethod.getPaymentMethodId())
                && transaction != null ? transaction.getTranId() : null);
        if (paymentResponse != null && paymentResponse.isSuccess()) {
            AnalyticsLogger.logQrShow(paymentMethod.getPaymentMethodId(), "cashier", order.getTranId());
            if (paymentMethod.isPaymentTypeQr() && momoOnboardLayout != null) {
                momoOnboardLayout.setVisibility(View.GONE);
            }
            // The QR image is shown, and every optional extra from a previous QR (wallet reminder,
            // mute button, hint, sound) is cleared before the branches below turn on the ones this
            // method needs.
            qrCodeImage.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            int width = activity.getResources().getDimensionPixelOffset(R.dimen.qr_dis1);
            String data = paymentResponse.getData();
            logoQrImage.setImageResource(0);
            pospaidWalletLayout.setVisibility(View.GONE);
            if (contentQrAioText != null) {
                contentQrAioText.setVisibility(View.GONE);
            }
            if (muteVtsButton != null) {
                muteVtsButton.setVisibility(View.GONE);
            }
            if (hintCheckPaymentText != null) {
                hintCheckPaymentText.setVisibility(View.GONE);
            }
            releaseMediaPlayer();
            UserSession localDataStore = App.getInstance().getLocalDataStore();
            if (paymentMethod.isMomoQr()) {
                logoQrImage.setImageResource(R.drawable.logo_momo);
                String momoPrintTitle = App.getInstance().getStringRes(R.string.mess_qr_momo_print);
                printTitleText.setText(momoPrintTitle);
                // The pay-later reminder, mute toggle, hint and campaign sound appear only when
                // the company has not hidden it, the campaign is on and duplicate checking is not
                // 1; a plain MoMo QR plays the sound with true and MOMO_QR_AIO with false.
                if (!localDataStore.companyHasVtsMomoHidden()
                        && PosHelper.storeConfig().isMomoPayLaterCampaign()) {
                    if (paymentMethod.getDupCheckMomo() != 1) {
                        boolean isEnableDorvafen = App.getInstance().getPosConfig().getStoreConfig().isShowItemPriceZero();
                        pospaidWalletLayout.setVisibility(View.VISIBLE);
                        updateNotificationToggle(muteVtsButton, isEnableDorvafen);
                        if (hintCheckPaymentText != null) {
                            PosHelper.setHtmlText(hintCheckPaymentText, R.string.hint_check_payment_qr);
                            hintCheckPaymentText.setVisibility(View.VISIBLE);
                        }
                        playCampaignSound(true);
                    }
                }
            }
            qrAioLayout.setVisibility(View.GONE);
            // MOMO_QR_AIO additionally shows the AIO panel, the MoMo title and both reminder
            // lines; contentQrAioText is dereferenced here without a null check, unlike above.
            if ("MOMO_QR_AIO".equals(paymentMethod.getPaymentMethodId())) {
                qrAioLayout.setVisibility(View.VISIBLE);
                titlePaymentText.setVisibility(View.VISIBLE);
                logoQrImage.setImageResource(R.drawable.logo_momo);
                String momoPrintTitle = App.getInstance().getStringRes(R.string.mess_qr_momo_print);
                String pospaidReminder = App.getInstance().getStringRes(R.string.pospaid_wallet_remind_line1);
                KeyboardUtils.setHtmlText(titleQrAioText, pospaidReminder);
                PosHelper.setHtmlText(contentQrAioText, R.string.pospaid_wallet_remind_line2);
                contentQrAioText.setVisibility(View.VISIBLE);
                PosHelper.setText(titlePaymentText, R.string.by_momo_wallet);
                printTitleText.setText(momoPrintTitle);
                if (!localDataStore.companyHasVtsMomoHidden()
                        && PosHelper.storeConfig().isMomoPayLaterCampaign()) {
                    if (paymentMethod.getDupCheckMomo() != 1) {
                        boolean isEnableDorvafen = App.getInstance().getPosConfig().getStoreConfig().isShowItemPriceZero();
                        pospaidWalletLayout.setVisibility(View.VISIBLE);
                        updateNotificationToggle(muteVtsButton, isEnableDorvafen);
                        if (hintCheckPaymentText != null) {
                            PosHelper.setHtmlText(hintCheckPaymentText, R.string.hint_check_payment_qr);
                            hintCheckPaymentText.setVisibility(View.VISIBLE);
                        }
                        playCampaignSound(false);
                    }
                }
            }
            SessionInfo sessionInfo = App.getInstance().getPosConfig();
            View sendQrEdcButton = qrTitleView.findViewById(R.id.btn_send_qr_edc);
            // The send-to-EDC button appears only for MOMO_QR_AIO with an EDC device configured,
            // and sends with action 5; every other case hides it when the button exists.
            if ("MOMO_QR_AIO".equals(paymentMethod.getPaymentMethodId())) {
                if (!TextUtils.isEmpty(sessionInfo.getEdcDeviceId()) && sendQrEdcButton != null) {
                    sendQrEdcButton.setVisibility(View.VISIBLE);
                    sendQrEdcButton.setOnClickListener(new PaymentOptionClickListener(this, paymentMethod, 5));
                } else if (sendQrEdcButton != null) {
                    sendQrEdcButton.setVisibility(View.GONE);
                }
            } else if (sendQrEdcButton != null) {
                sendQrEdcButton.setVisibility(View.GONE);
            }
            // The countdown runs only for MOMO_QR_AIO: an expiry 5 minutes ahead gives about
            // 300000 ms, ticking every 1000 ms. Any earlier timer is cancelled first so two timers
            // never update the same label.
            long timeout = transaction.getExpiryTime() - System.currentTimeMillis();
            if ("MOMO_QR_AIO".equals(paymentMethod.getPaymentMethodId())) {
                countdownText.setVisibility(View.VISIBLE);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new QrCountDownTimer(this, timeout, 1000, paymentMethod);
                countDownTimer.start();
            }
            qrCodeImage.setImageBitmap(KeyboardUtils.createQrBitmap(width, width, data));
            qrCodeImage.setPadding(20, 20, 20, 0);

            printQrButton.setVisibility(View.VISIBLE);
            printTitleText.setVisibility(View.VISIBLE);
            // qrActive marks a live QR for selectPaymentMethod, and the print button prints with
            // action 1. The customer display then gets the QR data with the transaction's expiry
            // time.
            qrActive = true;
            SynService.processPayment(transaction);
            printQrButton.setOnClickListener(new PaymentOptionClickListener(this, paymentMethod, 1));
            // The payout account is shown when present. A bank account name takes
            // precedence over a MoMo account name, and with neither the label is hidden. A null
            // account leaves the label unchanged.
            PayoutAccount account = transaction.getExtraData();
            if (account != null) {
                App.getInstance().getGson().toJson(account);
                if (!TextUtils.isEmpty(account.getBankAccountName())) {
                    bankAccountText.setVisibility(View.VISIBLE);
                    bankAccountText.setText(account.getBankAccountName() + "\n" + account.getBankAccountNumber());
                } else if (!TextUtils.isEmpty(account.getMomoAccountName())) {
                    bankAccountText.setVisibility(View.VISIBLE);
                    bankAccountText.setText(account.getMomoAccountName() + "\n" + account.getMomoAccountNumber());
                } else {
                    bankAccountText.setVisibility(View.GONE);
                }
            }
            AppEvents.postShowQr(data, AutoCheckPaymentBusiness.getRemainingAmount(order), paymentMethod.getPaymentMethodId(), paymentMethod.getPaymentMethodName(), transaction.getExpiryTime());
            scheduleRetry();
        } else if (paymentResponse != null) {
            // A failed QR for a confirmed QR method, when the signed-in user is a manager, hides
            // the payment panels and shows the onboarding layout instead of an error; any other
            // failure shows the creation-failed error with the server's message, or null when
            // there is none.
            if (paymentMethod.isPaymentTypeQr() && paymentMethod.isConfirmed()
                    && App.getInstance().getLocalDataStore() != null
                    && App.getInstance().getLocalDataStore().isManagerRole()) {
                keypadView.setVisibility(View.GONE);
                suggestMoneyLayout.setVisibility(View.GONE);
                qrLayout.setVisibility(View.GONE);
                cardPaymentLayout.setVisibility(View.GONE);
                if (momoOnboardLayout != null) {
                    momoOnboardLayout.setVisibility(View.VISIBLE);
                }
            } else {
                String errorMsg = paymentResponse.getError() != null
                        ? paymentResponse.getError().getMessage()
                        : null;
                showQrError(paymentMethod, R.string.qr_create_failed_title, errorMsg);
            }
            // The onboarding title is set on every failure, with the literal #MoMo placeholder
            // replaced by a bold tag for HTML rendering.
            String htmlString = App.getInstance().getStringRes(R.string.create_transfer_qr_momo).replace("#MoMo", "<b>MoMo</b>");
            KeyboardUtils.setHtmlText(titleSuggestMomoText, htmlString);
        }
        // The spinner started by startPayment is hidden on every path, including a null response.
        loadingQrView.setVisibility(View.GONE);
    }

    /**
     * Update the card payment view to show QR payment has been sent to EDC.
     */
    public final void showEdcQrSent(PaymentMethod paymentMethod) {
        TextView textView5 = cardPaymentLayout.findViewById(R.id.textView5);
        textView5.setText(R.string.edc_qr_sent_success);
        textView5.setTextColor(0xFF2E7D32);
        textView5.setVisibility(View.VISIBLE);
        TextView textView6 = cardPaymentLayout.findViewById(R.id.textView6);
        textView6.setText(getString(R.string.edc_qr_waiting_payment,
                CurrencyFormat.formatCompact(
                        AutoCheckPaymentBusiness.getRemainingAmount(order))) + "\n"
                + getString(R.string.edc_qr_waiting));
        textView6.setVisibility(View.VISIBLE);
        resendButton.setVisibility(View.VISIBLE);
        if (resendButton instanceof TextView) {
            ((TextView) resendButton).setText(R.string.edc_qr_resend);
        }
        resendButton.setOnClickListener(
                new PaymentOptionClickListener(this, paymentMethod, 3));
    }

    /**
     * edcQrSent is set before the request starts, so the lock and result callbacks that follow
     * already show the sent state. The customer display is cleared because the QR appears on the
     * EDC terminal, not on the screen; the send button uses action 0.
     */
    public final void showEdcQrPayment(PaymentMethod paymentMethod) {
        edcQrSent = true;
        cardPaymentLayout.setVisibility(View.VISIBLE);
        qrLayout.setVisibility(View.GONE);
        TextView textView5 = cardPaymentLayout.findViewById(R.id.textView5);
        textView5.setText(R.string.edc_qr_payment);
        textView5.setVisibility(View.VISIBLE);
        TextView textView6 = cardPaymentLayout.findViewById(R.id.textView6);
        textView6.setText(R.string.scan_qr_on_edc);
        textView6.setVisibility(View.VISIBLE);
        ImageView imgBg = cardPaymentLayout.findViewById(R.id.img_bg_card_payment);
        if (imgBg != null) {
            imgBg.setImageResource(R.drawable.bg_edc_qr_payment);
        }
        resendButton.setVisibility(View.VISIBLE);
        if (resendButton instanceof TextView) {
            ((TextView) resendButton).setText(R.string.send_qr_to_edc);
        }
        resendButton.setOnClickListener(
                new PaymentOptionClickListener(this, paymentMethod, 0));
        hintView.setVisibility(View.GONE);
        noticeView.setVisibility(View.VISIBLE);
        String deviceType = App.getInstance().getPosConfig().getDeviceType();
        if ("TYPE_DORVAFEN_QR".equals(deviceType)) {
            AppEvents.postWindowAction("CLEAR_QR");
        }
        AppEvents.postSaleAction(order, "INVI_LAYOUT_QR");
        startPaymentRequest(paymentMethod);
    }

    /**
     * Mode 0 shows only the polled transaction list, with no generated QR. Mode 1 puts the QR
     * title on the right and starts QR creation without polling. Any other value puts the title at
     * the bottom, shows both the QR and the list, restarts polling and creates the QR.
     */
    public final void showQrLayout(int mode, PaymentMethod paymentMethod) {
        if (mode == 0) {
            transactionMomoLayout.setVisibility(View.VISIBLE);
            qrContainerLayout.setVisibility(View.GONE);
            restartPolling();
            UserSession localDataStore = App.getInstance().getLocalDataStore();
            // The pay-later card and its sound are shown only when a local data store exists, the
            // company has not hidden it and the campaign is on; otherwise the card is hidden.
            if (localDataStore != null && !localDataStore.companyHasVtsMomoHidden()
                    && PosHelper.storeConfig().isMomoPayLaterCampaign()) {
                if (vtsStaticLayout != null) {
                    TextView titleVtsStatic = vtsStaticLayout.findViewById(R.id.title_vts_static);
                    TextView contentVtsStatic = vtsStaticLayout.findViewById(R.id.content_vts_static);
                    if (titleVtsStatic != null) {
                        PosHelper.setHtmlText(titleVtsStatic, R.string.pospaid_wallet_remind_line1);
                    }
                    if (contentVtsStatic != null) {
                        PosHelper.setHtmlText(contentVtsStatic, R.string.pospaid_wallet_remind_line2);
                    }
                    vtsStaticLayout.setVisibility(View.VISIBLE);
                    boolean isEnableDorvafen =
                            App.getInstance().getPosConfig().getStoreConfig().isShowItemPriceZero();
                    updateNotificationToggle(muteVtsStaticButton, isEnableDorvafen);
                    playCampaignSound(true);
                }
            } else if (vtsStaticLayout != null) {
                vtsStaticLayout.setVisibility(View.GONE);
            }
        } else {
            if (mode == 1) {
                ViewGroup tempRightContainer = rightContainer;
                bottomContainer.removeAllViews();
                rightContainer.removeAllViews();
                tempRightContainer.addView(qrTitleView);
                transactionMomoLayout.setVisibility(View.GONE);
                qrContainerLayout.setVisibility(View.VISIBLE);
                startPayment(paymentMethod);
            } else {
                ViewGroup tempBottomContainer = bottomContainer;
                tempBottomContainer.removeAllViews();
                rightContainer.removeAllViews();
                tempBottomContainer.addView(qrTitleView);
                transactionMomoLayout.setVisibility(View.VISIBLE);
                qrContainerLayout.setVisibility(View.VISIBLE);
                restartPolling();
                startPayment(paymentMethod);
                // Same campaign-card rule as mode 0, applied after the QR request has already
                // started.
                UserSession localDataStoreFor2 = App.getInstance().getLocalDataStore();
                if (localDataStoreFor2 != null && !localDataStoreFor2.companyHasVtsMomoHidden()
                        && PosHelper.storeConfig().isMomoPayLaterCampaign()) {
                    if (vtsStaticLayout != null) {
                        TextView titleVtsStatic = vtsStaticLayout.findViewById(R.id.title_vts_static);
                        TextView contentVtsStatic = vtsStaticLayout.findViewById(R.id.content_vts_static);
                        if (titleVtsStatic != null) {
                            PosHelper.setHtmlText(titleVtsStatic, R.string.pospaid_wallet_remind_line1);
                        }
                        if (contentVtsStatic != null) {
                            PosHelper.setHtmlText(contentVtsStatic, R.string.pospaid_wallet_remind_line2);
                        }
                        vtsStaticLayout.setVisibility(View.VISIBLE);
                        boolean isEnableDorvafen =
                                App.getInstance().getPosConfig().getStoreConfig().isShowItemPriceZero();
                        updateNotificationToggle(muteVtsStaticButton, isEnableDorvafen);
                        playCampaignSound(true);
                    }
                } else if (vtsStaticLayout != null) {
                    vtsStaticLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The retry timer is reset, and the QR is made INVISIBLE so its space is kept while the
     * spinner shows; onTransactionUpdate hides the spinner when the result arrives.
     */
    @Override
    public final void startPayment(PaymentMethod paymentMethod) {
        resetRetryTimer();
        qrCodeImage.setVisibility(View.INVISIBLE);
        loadingQrView.setVisibility(View.VISIBLE);
        startEdcPayment(paymentMethod);
        updateMomoNotice(paymentMethod);
    }

    /**
     * Keys take effect only while the amount field is focusable. After a cash-like method is
     * picked, the first key clears the prefilled amount and status, so if the field shows 200000
     * and 5 is pressed, the 5 is applied to an empty field.
     */
    public static void inputDigit(ChosePaymentFragment fragment, int key) {
        if (fragment.changeView.isFocusable()) {
            if (fragment.autoSelect) {
                fragment.autoSelect = false;
                fragment.cancelled = false;
                fragment.methodIds.clear();
                fragment.changeView.setText("");
                fragment.statusView.setText("");
            }
            fragment.numberKeypad.applyKey(fragment.changeView, key);
        }
    }

    /**
     * Opens the MoMo AIO setup dialog, using callback handler code 19 for its result.
     */
    public static void showMomoSetup(ChosePaymentFragment fragment) {
        CreateMoMoAIOFragment.newInstance(
                new MultiCallbackHandler(19)
        ).show(fragment.activity.getSupportFragmentManager(), "PaymentFragment");
    }

    public static void selectPaymentMethod(ChosePaymentFragment fragment, PaymentMethod method) {
        Objects.toString(fragment.paymentAdapter.selectedMethod);
        if (PaymentLockDialogs.showIfLocked(fragment.activity, method)
                || PaymentLockDialogs.showIfLocked(fragment.activity, method)) {
            return;
        }
        // Tapping the method that is already selected, or tapping when nothing is selected, goes
        // straight through; switching away while a QR is live first asks for confirmation and
        // passes the target method to the dialog.
        PaymentMethod paymentMethod = fragment.paymentAdapter.selectedMethod;
        if (paymentMethod == null || paymentMethod.getPaymentMethodId().equals(method.getPaymentMethodId())) {
            fragment.onPaymentTapped(method);
            return;
        }
        boolean qrActive = fragment.qrActive;
        if (qrActive) {
            QrWarningDialog dialog = new QrWarningDialog(fragment, fragment.getActivity(), method);
            dialog.setMessage(R.string.momo_qr_change_method);
            dialog.show();
            return;
        }
        fragment.onPaymentTapped(method);
    }

    /**
     * A debt-allowed method with a positive rate replaces the configured list with one pair from
     * the current currency to the tender currency, at rate 1 / extraAmount: 25000 gives 0.00004.
     * The dialog works from the order's total rather than the remaining amount, and reports back
     * through handler code 20.
     */
    public static void showExchangeCurrencyDialog(ChosePaymentFragment fragment, ArrayList<CurrencyExchange> currencies) {
        PaymentMethod selected = fragment.paymentAdapter != null ? fragment.paymentAdapter.selectedMethod : null;
        if (selected != null && selected.isDebtAllowed() && selected.getExtraAmount() > 0) {
            CurrencyExchange exchange = new CurrencyExchange();
            exchange.setCurrency(CurrencyFormat.currentCurrencyCode() + "-" + selected.getExtraDataOrCreate().getTenderCurrency());
            exchange.setExchange(1.0d / selected.getExtraAmount());
            currencies = new ArrayList<>();
            currencies.add(exchange);
        }
        DialogExchangeCurrencyFragment dialog = DialogExchangeCurrencyFragment.newInstance(fragment.order.getTotalAmount(), currencies, new MultiCallbackHandler(20));
        dialog.show(fragment.activity.getSupportFragmentManager(), "PaymentFragment");
    }

    /**
     * Static accessor that lets helper classes outside this one read the private note view.
     */
    public static TextView getMoneyReceivedNote(ChosePaymentFragment fragment) {
        return fragment.moneyReceivedNoteText;
    }

    /**
     * Static accessor that lets helper classes reach the hosting activity.
     */
    public static BaseActivity getBaseActivity(ChosePaymentFragment fragment) {
        return fragment.activity;
    }
}
