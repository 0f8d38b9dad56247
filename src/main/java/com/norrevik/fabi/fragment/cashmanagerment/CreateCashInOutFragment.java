/*
 * A dialog form for adding a cash in or cash out entry for a shift, or for editing an existing
 * entry. newInstance sets the entry, the IN or OUT type, the shift id and a cancel callback.
 * onViewCreated fills the form from the entry, or starts a blank one, and wires the buttons
 * through CashInOutClickListener. The profession and payment pickers write their choices back
 * through applyProfession and applyPaymentMethod. submit checks permission and input, copies the
 * form into the entry and opens a confirm dialog. saveCashInOut stores the entry locally, prints
 * it or opens the drawer, starts sync and closes the form.
 */
package com.norrevik.fabi.fragment.cashmanagerment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SaleChangeCallback;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.dialog.DialogSelectMethodFragment;
import com.norrevik.fabi.model.syberel.CashCostItem;
import com.norrevik.fabi.model.syberel.CashTransaction;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.account.UserSession;
import app.config.SessionInfo;
import app.config2.PrintAction;
import text.TextJoiner;

import java.util.ArrayList;

public class CreateCashInOutFragment extends BaseDialogFragment {
    protected static final String FRAGMENT_TAG = "com.norrevik.fabi.fragment.cashmanagerment.CreateCashInOutFragment";

    private TextView headerText;
    private ImageView backButton;
    private View rootView;
    private TextView addAndPrintButton;
    private EditText amountEdit;
    private EditText noteEdit;
    private TextView professionText;
    private TextView paymentMethodText;

    /**
     * Gets onCancel after a save. A null value marks an instance not built through newInstance.
     */
    private CashInOutCancelCallback callback;
    /**
     * The entry being edited, or a blank one created in onViewCreated; submit writes the form's
     * values into it.
     */
    private CashTransaction cashInOut;
    /**
     * Expected to be IN or OUT. It sets the header and colours, is sent to the profession picker,
     * and is stored on the entry.
     */
    private String type = "";
    /**
     * Bound to the thread that creates the fragment; it runs the delayed close after a save.
     */
    private Handler handler = new Handler();
    private ArrayList<CashCostItem> professions = new ArrayList<>();
    /**
     * Uid of the chosen profession, kept apart from the shown name, which submit reads from
     * professionText.
     */
    private String professionId = "";
    /**
     * Edit suffix already on the entry's note, if any; saveCashInOut appends the next edit mark
     * after it.
     */
    private String editNote = "";
    private String referenceId = "";
    /**
     * True when an existing entry was passed in, in which case submit requires the edit
     * permission.
     */
    private boolean editing = false;
    private String paymentMethodId = "";
    /**
     * Values live only in fields, not in fragment arguments, so an instance recreated by the
     * system has them unset and closes in onViewCreated.
     */
    public static CreateCashInOutFragment newInstance(final CashTransaction cashInOut, final String type,
                                                      final String referenceId, final CashInOutCancelCallback callback) {
        CreateCashInOutFragment f = new CreateCashInOutFragment();
        f.cashInOut = cashInOut;
        f.type = type;
        f.referenceId = referenceId;
        f.callback = callback;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_cash_in_out, null);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        backButton = (ImageView) rootView.findViewById(R.id.btn_icon1);
        // messageView and contentView are inherited fields; the touch listeners are hooked to the
        // content root.
        messageView = (TextView) rootView.findViewById(R.id.setting_more);
        contentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        addAndPrintButton = (TextView) rootView.findViewById(R.id.add_and_print);
        amountEdit = (EditText) rootView.findViewById(R.id.amount);
        noteEdit = (EditText) rootView.findViewById(R.id.note);
        // The amount field is set up for money input, and submit parses it back with
        // parseCurrencyAmount.
        PosHelper.formatAmountInput(amountEdit);

        professionText = (TextView) rootView.findViewById(R.id.profession);

        paymentMethodText = (TextView) rootView.findViewById(R.id.payment_method);

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Hides any soft keyboard the amount or note field opened.
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Recreated by the system without newInstance's fields: closes instead of saving an edit
        // as a new entry with no callback.
        if (callback == null) {
            dismiss();
            return;
        }
        if (cashInOut != null) {
            amountEdit.setText(CurrencyFormat.formatWithCurrency(cashInOut.getAmount()));

            // An entry edited before carries an edit suffix. Only the note without it goes into
            // the field, and the suffix is kept in editNote so the user cannot change or remove
            // it.
            String edit = cashInOut.getEditSuffix();
            if (TextUtils.isEmpty(edit)) {
                noteEdit.setText(cashInOut.getNote());
            } else {
                editNote = edit;
                noteEdit.setText(cashInOut.getNoteWithoutEdit());
            }
            professionId = cashInOut.getProfessionUid();
            professionText.setText(cashInOut.getProfessionName());
            paymentMethodId = cashInOut.getPaymentMethodId();
            paymentMethodText.setText(cashInOut.getPaymentMethodName());
            editing = true;
        } else {
            editing = false;
            // A new entry starts blank, and saveCashInOut later looks up its cash id to choose
            // between insert and update.
            cashInOut = new CashTransaction();
        }

        // Code 0 is add-and-print; the calls below use codes 1 to 4 for back, the header action,
        // profession and payment method.
        addAndPrintButton.setOnClickListener(new CashInOutClickListener(this, 0));
        // Any type other than IN or OUT keeps the layout's default header and colours.
        if (type != null) {
            View cardAmount = rootView.findViewById(R.id.card_amount);
            if (type.equals("IN")) {
                headerText.setText(getResources().getString(R.string.cash_in));
                amountEdit.setTextColor(getResources().getColor(R.color.blue_one));
                cardAmount.setBackgroundResource(R.drawable.bg_white_blue_border_12);
            } else if (type.equals("OUT")) {
                headerText.setText(getResources().getString(R.string.cash_out));
                amountEdit.setTextColor(getResources().getColor(R.color.dc3545));
                cardAmount.setBackgroundResource(R.drawable.bg_white_red_border_12);
            }
        }

        backButton.setOnClickListener(new CashInOutClickListener(this, 1));
        messageView.setOnClickListener(new CashInOutClickListener(this, 2));
        professionText.setOnClickListener(new CashInOutClickListener(this, 3));
        paymentMethodText.setOnClickListener(new CashInOutClickListener(this, 4));
    }

    /**
     * Validates the form and fills cashInOut, then asks for confirmation; print is passed on to
     * the confirm dialog. An edit needs CASH_IN_OUT.EDIT. An empty amount or profession name stops
     * with a toast, but the note and payment method may be empty. The time is reset to now on
     * every submit, edits included, and the brand, company and store come from the current
     * session.
     */
    public final void submit(final boolean print) {

        if (editing) {
            if (!PosHelper.hasPermission("CASH_IN_OUT.EDIT")) {
                ToastUtil.showToastResId(R.string.mess_permission);
                return;
            }
        }
        String amount = amountEdit.getText().toString();
        String note = noteEdit.getText().toString();

        String professionName = professionText.getText().toString();
        String paymentname = paymentMethodText.getText().toString();
        if (TextUtils.isEmpty(amount)) {
            PosHelper.toastLabels(R.string.amount, R.string.not_empty, " ", new StringBuilder());
            return;
        }
        if (TextUtils.isEmpty(professionName)) {
            PosHelper.toastLabels(R.string.profession, R.string.not_empty, " ", new StringBuilder());
            return;
        }
        final SessionInfo config = App.getInstance().getPosConfig();

        String departmentId = config.getBrandUid();
        String companyId = config.getCompanyUid();
        String storeId = config.getStoreUid();
        final UserSession localDataStore = App.getInstance().getLocalDataStore();
        // Turns the formatted amount text back into a number, including the currency-formatted
        // value prefilled when editing.
        cashInOut.setAmount(CurrencyFormat.parseCurrencyAmount(amount));
        cashInOut.setEmployeeEmail(localDataStore.getEmail());
        cashInOut.setNote(note);
        cashInOut.setType(type);
        cashInOut.setTime(System.currentTimeMillis());
        cashInOut.setBrandUid(departmentId);
        cashInOut.setCompanyUid(companyId);
        cashInOut.setStoreUid(storeId);
        // The referenceId from newInstance is stored as the shift id.
        cashInOut.setShiftId(referenceId);
        cashInOut.setProfessionName(professionName);
        cashInOut.setProfessionUid(professionId);
        cashInOut.setPaymentMethodId(paymentMethodId);
        cashInOut.setPaymentMethodName(paymentname);
        SaveCashInOutDialog dialog = new SaveCashInOutDialog(this, activity, print);
        dialog.setOkText(R.string.btn_xacnhan);
        dialog.show();
    }

    /**
     * Runs 50 ms after a save. If the activity has already saved its state, dismissing would
     * throw, so nothing happens and the progress and form stay open. Otherwise it closes both,
     * shows the synced toast and calls the callback's onCancel.
     */
    public static void onSynced(CreateCashInOutFragment fragment) {
        FragmentManager fm = fragment.activity.getSupportFragmentManager();
        if (!fm.isStateSaved()) {
            fragment.dismissProgress();

            fragment.dismiss();
            ToastUtil.showToastResId(R.string.cash_in_out_syn);
            fragment.callback.onCancel();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Shows no title bar, uses the popup animation, and ignores taps outside the form.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Stores the confirmed entry, prints it or opens the drawer, starts the sync service and
     * closes the form through onSynced after 50 ms. It does nothing once the activity state is
     * saved. An entry with no company or store uid is not stored; a failure toast is shown and the
     * form closes.
     */
    public static void saveCashInOut(final CreateCashInOutFragment fragment, final CashTransaction cashInOut, final boolean print) {
        FragmentManager fm = fragment.activity.getSupportFragmentManager();
        if (!fm.isStateSaved()) {
            AnalyticsLogger.logSimpleEvent("POS_CREATE_CASH_INOUT");
            if (TextUtils.isEmpty(cashInOut.getCompanyUid()) || TextUtils.isEmpty(cashInOut.getStoreUid())) {
                ToastUtil.showToastResId(R.string.add_cash_fail);
                fragment.dismiss();
            } else {
                // A stored row with the same cash id means this is an edit, so that row is updated
                // instead of a new one inserted.
                CashTransaction old = SaleChangeCallback.getInstance(fragment.activity).getByTranId(cashInOut.getCashId());
                DataLogDataSource ds = DataLogDataSource.getInstance();
                if (old == null) {
                    ds.insertCashInOut(cashInOut);
                } else {


                    // markRePrinted is applied only to edited entries, before the note is changed.
                    cashInOut.markRePrinted();

                    // Appends an edit mark to the note. With no earlier suffix it adds [#edit],
                    // the fix_time label and the time. With one, it adds that suffix, a comma, the
                    // label and the time, restoring the history the form hid. A non-empty
                    // describeChanges summary follows in brackets. Example: note Rent, no suffix,
                    // amount changed from 100 to 120 gives Rent[#edit]<fix_time> <time> (100->
                    // 120), with the amounts in currency format.
                    if (TextUtils.isEmpty(fragment.editNote)) {
                        String mss = describeChanges(old, cashInOut);
                        if (!TextUtils.isEmpty(mss)) {
                            cashInOut.setNote(new StringBuilder().append(cashInOut.getNote()).append("[#edit]").append(App.getInstance().getStringRes(R.string.fix_time)).append(" ")
                                    .append(DateUtils.TIME_HM_FORMAT.format(System.currentTimeMillis())).append(" ").append("(").append(mss).append(")").toString());
                        } else {
                            cashInOut.setNote(new StringBuilder().append(cashInOut.getNote()).append("[#edit]").append(App.getInstance().getStringRes(R.string.fix_time)).append(" ")
                                    .append(DateUtils.TIME_HM_FORMAT.format(System.currentTimeMillis())).toString());
                        }
                    } else {
                        String mss = describeChanges(old, cashInOut);
                        if (!TextUtils.isEmpty(mss)) {
                            cashInOut.setNote(new StringBuilder().append(cashInOut.getNote()).append(fragment.editNote).append(", ").append(App.getInstance().getStringRes(R.string.fix_time)).append(" ")
                                    .append(DateUtils.TIME_HM_FORMAT.format(System.currentTimeMillis())).append(" ").append("(").append(mss).append(")").toString());
                        } else {
                            cashInOut.setNote(new StringBuilder().append(cashInOut.getNote()).append(fragment.editNote).append(", ").append(App.getInstance().getStringRes(R.string.fix_time)).append(" ")
                                    .append(DateUtils.TIME_HM_FORMAT.format(System.currentTimeMillis())).toString());
                        }
                    }

                    ds.updateCashInOut(cashInOut);
                }

                // Printing goes through a PRINT_CASH_IN_OUT job; without printing, the drawer
                // opens only when the payment method id is COD.
                if (print) {
                    PrintAction printAction = new PrintAction("PRINT_CASH_IN_OUT");
                    printAction.setCashInOut(cashInOut);
                    SynService.printJob(printAction);
                } else {
                    if ("COD".equals(cashInOut.getPaymentMethodId())) {
                        SynService.openDrawer();
                    }
                }
                AppEvents.startSyncService();
                // The progress indicator covers the 50 ms wait before onSynced closes the form.
                fragment.showProgress(fragment.activity);
                fragment.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSynced(fragment);
                    }
                }, 50);
            }
        }

    }

    public static void openProfessionPicker(CreateCashInOutFragment fragment) {

        // The picker filters by this form's type and hands its choice back through a
        // CashInOutDialogListener that holds this form.
        SelectProfessionFragment.newInstance(fragment.type, new CashInOutDialogListener(fragment)).show(fragment.activity.getSupportFragmentManager(), FRAGMENT_TAG);
    }

    public static void openPaymentMethodPicker(CreateCashInOutFragment fragment) {
        // The payment picker is told whether this is an edit; both pickers are shown under this
        // class's FRAGMENT_TAG.
        DialogSelectMethodFragment.newInstance(fragment.editing,new CashInOutDialogListener(fragment)).show(fragment.activity.getSupportFragmentManager(), FRAGMENT_TAG);
    }

    /**
     * Only the uid and the shown name change here; submit copies both into the entry.
     */
    public static void applyProfession(CreateCashInOutFragment fragment, CashCostItem profession) {
        fragment.professionText.setText(profession.getProfessionName());
        fragment.professionId = profession.getId();
    }

    public static void applyPaymentMethod(CreateCashInOutFragment fragment, PaymentMethod methodPayment) {
        fragment.paymentMethodText.setText(methodPayment.getPaymentMethodName());
        fragment.paymentMethodId = methodPayment.getPaymentMethodId();
    }

    public static CashTransaction getCashInOut(CreateCashInOutFragment fragment) {
        return fragment.cashInOut;
    }

    /**
     * Builds a change summary. Differing amounts are written as old-> new in currency format, then
     * differing profession names the same way, joined through TextJoiner.join with a comma. It
     * returns an empty string when neither changed. Example: amount 50 changed to 70 with the same
     * profession gives 50-> 70 in currency format.
     */
    public static String describeChanges(CashTransaction oldt, CashTransaction newt) {
        String orderChange = "";
        if (oldt.getAmount() != newt.getAmount()) {
            orderChange += CurrencyFormat.formatWithCurrency(oldt.getAmount()) + "-> " + CurrencyFormat.formatWithCurrency(newt.getAmount());
        }
        if (!oldt.getProfessionName().equals(newt.getProfessionName())) {
            orderChange = TextJoiner.join(orderChange, ",").append(oldt.getProfessionName()).append("-> ").append(newt.getProfessionName()).toString();
        }
        return orderChange;
    }
}
