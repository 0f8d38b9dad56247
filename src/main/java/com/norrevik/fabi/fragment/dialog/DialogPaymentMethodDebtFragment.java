/*
 * Records a payment against a customer's debt as a transaction of type "PAID", either new or
 * edited depending on mode. newInstance stores the customer, the transaction and the list
 * callback. onViewCreated then fills the form from the transaction, or starts a new one, and loads
 * the eligible payment methods into the adapter. Picking a method, editing the amount and picking
 * bills update shared state: the adapter's selectedMethod, selectedBills and debtDate. These also
 * decide whether the two save buttons are enabled. saveDebt checks the form, writes the values
 * into the transaction and sends a create or update request. onDebtSaved stores the server's copy
 * locally, may print it, refreshes the customer's transaction list and closes the dialog.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.other.MultiPaymentMethodAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.shift.ShiftManager;
import com.norrevik.fabi.database.DebtByShiftDao;
import com.norrevik.fabi.database.PaymentMethodDao;
import com.norrevik.fabi.fragment.debt.SupportClickListener;
import com.norrevik.fabi.fragment.debt.TransactionDebtByCustomerCallback;
import com.norrevik.fabi.fragment.debt.TransactionDebtByCustomerFragment;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.DebtApi;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.EventBusUtils;
import text.TextJoiner;
import app.config.PosSettings;
import app.config2.PrintAction;
import app.net.response.DmItemDataResponse;
import app.report2.Shift;
import debt.Customer;
import debt.Transaction;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialogPaymentMethodDebtFragment extends BaseDialogFragment {
    /**
     * Fully qualified class name, usable as a fragment tag or log tag.
     */
    protected static final String TAG = "com.norrevik.fabi.fragment.dialog.DialogPaymentMethodDebtFragment";
    /**
     * Mode values compared against mode. Only MODE_EDIT makes saveDebt send an update; any other
     * value, including the default empty string, sends a create.
     */
    public static final String MODE_EDIT = "EDIT";
    public static final String MODE_CREATE = "CREATE";
    public String mode = "";
    protected String title = "";
    protected String subtitle = "";
    private ArrayList<PaymentMethod> paymentMethods = new ArrayList<>();
    private double amount = 0;
    private TransactionDebtByCustomerCallback debtListener;
    private PaymentMethodDao paymentMethodRepo;
    private ShiftManager shiftManager;
    private Shift currentShift;
    private PosSettings deviceConfig;
    private MultiPaymentMethodAdapter paymentAdapter;
    private RecyclerView paymentList;
    private EditText priceInput;
    private ImageView transButton;
    private View moreButton;
    private ImageView btnIcon;
    private TextView headerText;
    private TextView remainingText;
    private View rootView;
    private Customer debtInfo;
    private Sale order;
    private TextView timeText;
    private View salesLayout;
    private View addAndPrintButton;
    private EditText noteInput;
    private TextView debtBillText;
    private LinearLayout contentLayout;
    private View editMessageView;
    /**
     * Raw transaction ids of the chosen bills. They are loaded from the transaction's tranId and
     * rebuilt through clearSelectedBills and appendSelectedBill. saveDebt copies them back only
     * when the bill text view is non-empty.
     */
    private String selectedBills;
    private Transaction transaction;
    /**
     * The customer's remaining debt, read in onViewCreated and exposed through getDebtAmount.
     */
    private double debtAmount;
    /**
     * Defaults to the moment the dialog object is created. setDebtDate or the stored date of an
     * edited transaction replaces it.
     */
    private long debtDate = System.currentTimeMillis();

    /**
     * The given transaction and customer are kept by reference, so saveDebt later writes straight
     * into the caller's Transaction object.
     */
    public static DialogPaymentMethodDebtFragment newInstance(String mode, Customer debtInfo, Transaction debt, TransactionDebtByCustomerCallback callback) {
        DialogPaymentMethodDebtFragment dialog = new DialogPaymentMethodDebtFragment();
        dialog.debtListener = callback;
        dialog.mode = mode;
        dialog.debtInfo = debtInfo;
        dialog.transaction = debt;
        return dialog;
    }

    /**
     * Opens the bill picker for this customer, starting from the bills already chosen.
     */
    public static void showPaymentDialog(DialogPaymentMethodDebtFragment _this) {
        new DebtPaymentItemPickerDialog(_this, _this.activity, _this.debtInfo, _this.selectedBills).show();
    }

    /**
     * Tapping the method that is already selected clears the selection and disables saving. Any
     * other method becomes selected, and saving is enabled only if the amount parses above zero;
     * for example, an amount of "0" leaves the buttons disabled. Methods are compared by
     * getMethodId. The whole grid is redrawn so the highlight moves.
     */
    public static void onPaymentMethodSelected(DialogPaymentMethodDebtFragment _this, PaymentMethod method) {
        String amount = _this.priceInput.getText().toString();
        if (_this.paymentAdapter.selectedMethod != null) {
            if (_this.paymentAdapter.selectedMethod.getMethodId().equals(method.getMethodId())) {
                _this.paymentAdapter.selectedMethod = null;
                _this.setActionsEnabled(false);
            } else {
                if (!TextUtils.isEmpty(amount) && CurrencyFormat.parseCurrencyAmount(amount) > 0) {
                    _this.setActionsEnabled(true);
                } else {
                    _this.setActionsEnabled(false);
                }
                _this.paymentAdapter.selectedMethod = method;
            }
        } else {
            if (!TextUtils.isEmpty(amount) && CurrencyFormat.parseCurrencyAmount(amount) > 0) {
                _this.setActionsEnabled(true);
            } else {
                _this.setActionsEnabled(false);
            }
            _this.paymentAdapter.selectedMethod = method;
        }
        _this.paymentAdapter.notifyDataSetChanged();
    }

    /**
     * Success handler for saveDebt's request. In edit mode the old local row is deleted by id
     * before the server's copy is inserted, so the debt is not stored twice.
     */
    public static void onDebtSaved(DialogPaymentMethodDebtFragment _this, Transaction debt, boolean print, DmItemDataResponse response) {
        _this.dismissProgress();
        DebtByShiftDao repository = DebtByShiftDao.getInstance(_this.activity);
        if (MODE_EDIT.equals(_this.mode) && !TextUtils.isEmpty(debt.getId())) {
            repository.deleteByDebtId(debt.getId());
        }
        repository.insertDebt(response.getData());
        if (print == true) {
            // The printed slip shows the remaining amount held in debtInfo, which is copied onto
            // the returned transaction before the print job is queued.
            response.getData().setRemainingAmount(_this.debtInfo.getRemainingAmount());
            PrintAction printAction = new PrintAction("PRINT_TRANSACTION_DEBT");
            printAction.setTransactionDebt(response.getData());
            SynService.printJob(printAction);
        }
        // Undoes the fullScreen flag that saveDebt set while the request was running.
        _this.fullScreen = false;
        TransactionDebtByCustomerFragment.showLoadingAndRefresh(((TransactionDebtByCustomerCallback) _this.debtListener).fragment);
        _this.dismissDialog(false, false);
    }

    /**
     * The string must be a dash-separated date that DateUtils.parseDateDash accepts. The stored
     * value becomes that date's epoch milliseconds, and the label shows it as a relative day.
     */
    public static void setDebtDate(DialogPaymentMethodDebtFragment _this, String string) {
        _this.debtDate = DateUtils.parseDateDash(string).getTime();
        _this.timeText.setText(DateUtils.formatRelativeDay(_this.debtDate));
    }

    public static double getDebtAmount(DialogPaymentMethodDebtFragment _this) {
        return _this.debtAmount;
    }

    public static Customer getDebtInfo(DialogPaymentMethodDebtFragment _this) {
        return _this.debtInfo;
    }

    public static EditText getPriceInput(DialogPaymentMethodDebtFragment _this) {
        return _this.priceInput;
    }

    /**
     * For an existing transaction (non-empty id), saving stays disabled while both the amount and
     * the payment method equal the stored ones, since there is nothing to update. For example,
     * editing a 50,000 payment and typing 50,000 with the same method keeps the buttons disabled,
     * while 60,000 enables them. Amounts are compared with exact double equality. A new
     * transaction enables saving for any non-empty amount, whether or not a method is chosen.
     */
    public static void updateSaveState(DialogPaymentMethodDebtFragment _this) {
        String amount = _this.priceInput.getText().toString();
        if (!TextUtils.isEmpty(amount)) {
            double total = CurrencyFormat.parseCurrencyAmount(amount);
            if (!TextUtils.isEmpty(_this.transaction.getId())) {
                if (total == _this.transaction.getAmount() && (_this.paymentAdapter.selectedMethod != null && _this.paymentAdapter.selectedMethod.getPaymentMethodId().equals(_this.transaction.getPaymentMethodId()))) {
                    _this.setActionsEnabled(false);
                } else {
                    _this.setActionsEnabled(true);
                }
            } else {
                _this.setActionsEnabled(true);
            }
        } else {
            _this.setActionsEnabled(false);
        }
    }

    public static TextView getDebtBillText(DialogPaymentMethodDebtFragment _this) {
        return _this.debtBillText;
    }

    /**
     * clearSelectedBills and appendSelectedBill build selectedBills by plain concatenation, so the
     * caller must add its own separators between ids.
     */
    public static void clearSelectedBills(DialogPaymentMethodDebtFragment _this) {
        _this.selectedBills = "";
    }

    public static void appendSelectedBill(DialogPaymentMethodDebtFragment _this, String actual) {
        _this.selectedBills += actual;
    }

    /**
     * Needs an open shift, a non-empty amount that does not parse to zero, and a selected payment
     * method. Each failed check shows a toast and returns before anything is sent.
     */
    public final void saveDebt(Boolean print) {
        if (shiftManager.getShift() != null) {
            String amount = priceInput.getText().toString();
            String note = noteInput.getText().toString();
            String billCode = debtBillText.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                PosHelper.toastLabels(R.string.so_tien, R.string.not_empty, " ", new StringBuilder());
                return;
            }
            double price = CurrencyFormat.parseCurrencyAmount(amount);
            // Only a parsed value of exactly zero is rejected here.
            if (price == 0) {
                PosHelper.toast(R.string.valid_price_payment);
                return;
            }
            if (paymentAdapter.selectedMethod == null) {
                PosHelper.toast(R.string.ban_phai_chon_1_pttt);
                return;
            }
            // The shift is read again at save time, so the payment is recorded under the shift
            // open now, not the one seen when the dialog opened.
            currentShift = shiftManager.getShift();
            transaction.setAmount(CurrencyFormat.parseCurrencyAmount(amount));
            transaction.setCustomerUid(debtInfo.getId());
            transaction.setCustomerName(debtInfo.getName());
            transaction.setCustomerPhone(debtInfo.getPhone());
            transaction.setTxnDate(debtDate);
            transaction.setType("PAID");
            transaction.setPaymentMethodId(paymentAdapter.selectedMethod.getPaymentMethodId());
            transaction.setPaymentMethodName(paymentAdapter.selectedMethod.getPaymentMethodName());
            transaction.setShiftId(currentShift.getShiftId());
            transaction.setNote(note);
            if (!TextUtils.isEmpty(billCode)) {
                transaction.setTranId(selectedBills);
            }
            // newTransaction is the same object as transaction, so the fields set above are also
            // visible to the caller that passed it in.
            Transaction newTransaction = transaction;
            showProgress(activity);
            // Set while the request is in flight; onDebtSaved sets it back to false.
            if (!fullScreen) fullScreen = true;

            ApiRequest request = new ApiRequest();
            DebtApi api = App.getInstance().createMenuApi();
            // Edit mode sends an update addressed by the transaction's id, any other mode a
            // create. Success goes to DebtSavedCallback with the print flag, failure to
            // DialogPaymentMethodDebtCallback.
            request.enqueue2(MODE_EDIT.equals(mode) ? api.updateDebtTransaction(newTransaction.getId(), newTransaction) : api.createDebtTransaction(newTransaction),
                    new DebtSavedCallback(this, newTransaction, print, 1), new DialogPaymentMethodDebtCallback(this));
        } else {
            PosHelper.toast(R.string.mess_pos_not_open_shift);
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shift captured here is the one onViewCreated uses to decide whether an existing
        // transaction may be edited.
        shiftManager = App.getInstance().getShiftManager();
        currentShift = shiftManager.getShift();
        paymentMethodRepo = PaymentMethodDao.getInstance(activity);
        deviceConfig = PosHelper.settings();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the dialog window sizing in onStart sets its size.
        rootView = inflater.inflate(R.layout.dialog_chose_payment_debt, null);
        AppEvents.postSingleDialog();
        headerText = rootView.findViewById(R.id.header_text);
        contentView = rootView.findViewById(R.id.parent);
        paymentList = rootView.findViewById(R.id.list_payment);
        // The compact device layout shows payment methods in two columns, other devices in three.
        if (deviceConfig.isPosMini()) {
            paymentList.setLayoutManager(new GridLayoutManager(activity, 2));
        } else {
            paymentList.setLayoutManager(new GridLayoutManager(activity, 3));
        }
        editMessageView = rootView.findViewById(R.id.mess_edit);
        addAndPrintButton = rootView.findViewById(R.id.add_and_print);
        transButton = rootView.findViewById(R.id.trans);
        transButton.setVisibility(View.GONE);
        btnIcon = rootView.findViewById(R.id.btn_icon1);
        moreButton = rootView.findViewById(R.id.setting_more);
        remainingText = rootView.findViewById(R.id.conlai);
        contentLayout = rootView.findViewById(R.id.lnLayout);
        priceInput = rootView.findViewById(R.id.price);
        PosHelper.formatAmountInput(priceInput);
        timeText = rootView.findViewById(R.id.time);
        noteInput = rootView.findViewById(R.id.note);
        salesLayout = rootView.findViewById(R.id.layout_sales);
        debtBillText = rootView.findViewById(R.id.debt_bill);
        // Touch hooks go on the content view looked up above, which comes from the same inflated
        // layout.
        hookTouchListeners(contentView);
        return rootView;
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any exception from unregistering is swallowed so that dismissal always completes.
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
        }
    }

    /**
     * Closes this dialog when a SINGLE_DIALOG action is posted on the event bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent event) {
        if ("SINGLE_DIALOG".equals(event.getAction())) {
            dismissDialog(false, false);
        }
    }

    /**
     * Enables or disables both save buttons together; when disabled they are dimmed to half
     * opacity and ignore taps.
     */
    public final void setActionsEnabled(boolean enabled) {
        if (enabled) {
            moreButton.setAlpha(1f);
            addAndPrintButton.setAlpha(1f);
            moreButton.setEnabled(true);
            addAndPrintButton.setEnabled(true);
        } else {
            moreButton.setAlpha(0.5f);
            addAndPrintButton.setAlpha(0.5f);
            moreButton.setEnabled(false);
            addAndPrintButton.setEnabled(false);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // On the compact device layout the dialog fills the screen width; elsewhere it wraps
            // its content.
            if (deviceConfig.isPosMini()) {
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        String title = App.getInstance().getStringRes(R.string.hoa_don_thanh_toan_no);
        headerText.setText(title);
        // A non-null transaction means the form is prefilled. In edit mode the stored date is used
        // when it is positive; otherwise debtDate keeps its creation-time default.
        if (transaction != null) {
            if (MODE_EDIT.equals(mode) && transaction.getTxnDate() > 0)
                debtDate = transaction.getTxnDate();
            timeText.setText(DateUtils.formatRelativeDay(debtDate));
            noteInput.setText(transaction.getNote());
            // Editing shows the amount already paid, while creating suggests the transaction's
            // unpaid amount as the payment.
            if (MODE_EDIT.equals(mode)) {
                priceInput.setText(CurrencyFormat.formatWithCurrency(transaction.getAmount()));
            } else {
                priceInput.setText(CurrencyFormat.formatWithCurrency(transaction.getUnpaidAmount()));
            }
            // Saving is offered for any create, but an edit only when the transaction belongs to
            // the shift captured in onCreate. Otherwise the buttons are hidden and the edit
            // message is shown.
            if ((currentShift != null && currentShift.getShiftId().equals(transaction.getShiftId())) || MODE_CREATE.equals(mode)) {
                moreButton.setVisibility(View.VISIBLE);
                addAndPrintButton.setVisibility(View.VISIBLE);
                editMessageView.setVisibility(View.GONE);
            } else {
                editMessageView.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.GONE);
                addAndPrintButton.setVisibility(View.GONE);
            }
            debtAmount = debtInfo.getRemainingAmount();
            selectedBills = transaction.getTranId();
            if (!TextUtils.isEmpty(selectedBills)) {
                String[] bills = selectedBills.split(",");
                String actual = "";
                // Each bill is shown as "#" plus its last five characters, or nothing when shorter
                for (int i = 0; i < bills.length; i++) {
                    StringBuilder builder = TextJoiner.join(actual, "#");
                    String bill = bills[i];
                    String suffix = "";
                    try {
                        int length = bill.length();
                        suffix = bill.substring(length - 5, length);
                    } catch (Exception e) {
                    }
                    actual = TextJoiner.appendAndBuild(builder, suffix, ",");
                }
                debtBillText.setText(actual);
            }
            // Starts disabled until a change to the method or amount enables saving.
            setActionsEnabled(false);
        } else {
            // Without a transaction a blank one is created, so saveDebt and updateSaveState always
            // have an object to work with.
            debtAmount = debtInfo.getRemainingAmount();
            transaction = new Transaction();
            timeText.setText(DateUtils.formatRelativeDay(debtDate));
        }
        // The adapter receives the paymentMethods list, which is then cleared and refilled below
        // and followed by a second notifyDataSetChanged.
        paymentAdapter = new MultiPaymentMethodAdapter(activity, paymentMethods, new DialogPaymentMethodDebtCallback(this));
        paymentList.setAdapter(paymentAdapter);
        paymentAdapter.notifyDataSetChanged();
        paymentMethods.clear();
        for (PaymentMethod paymentMethod : paymentMethodRepo.getDisplayPaymentMethods()) {
            // Leaves out the method with id "FABI_DEBT" and any method whose payment type is 4 or
            // 1.
            if (!"FABI_DEBT".equals(paymentMethod.getPaymentMethodId()) && 4 != paymentMethod.getPaymentType() && 1 != paymentMethod.getPaymentType()) {
                paymentMethods.add(paymentMethod);
            }
        }
        // Preselects the transaction's stored method by payment method id; if several listed
        // methods match, the last one wins.
        if (!TextUtils.isEmpty(transaction.getPaymentMethodId())) {
            for (PaymentMethod paymentMethod : paymentMethods) {
                if (transaction.getPaymentMethodId().equals(paymentMethod.getPaymentMethodId()))
                    paymentAdapter.selectedMethod = paymentMethod;
            }
        }
        paymentAdapter.notifyDataSetChanged();
        transButton.setOnClickListener(new SupportClickListener(1));
        timeText.setOnClickListener(new PaymentMethodDebtClickListener(this, 0));
        btnIcon.setOnClickListener(new PaymentMethodDebtClickListener(this, 1));
        moreButton.setOnClickListener(new PaymentMethodDebtClickListener(this, 2));
        addAndPrintButton.setOnClickListener(new PaymentMethodDebtClickListener(this, 3));
        priceInput.addTextChangedListener(new DebtAmountTextWatcher(this));
        debtBillText.setOnClickListener(new PaymentMethodDebtClickListener(this, 4));

        // Runs action 6 of FragmentActionRunnable 700 ms later on the looper of the thread running
        // this method.
        new Handler().postDelayed(new FragmentActionRunnable(this, 6), 700);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window has no title bar, uses the popup animation and a translucent dark background,
        // and is cancelled by a touch outside it.
        WindowManager.LayoutParams lp = PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE);
        lp.windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
