/*
 * Collects a customer debt (name, phone, amount, note and date) in a dialog and sends it to the
 * server as a DEBT transaction tied to the open shift. onViewCreated resets the date to now and
 * wires the click listeners. onTimeSelected replaces the date, and submitDebt validates the
 * inputs, builds the transaction and enqueues the create call. On success onDebtCreated clears the
 * in-flight flag, has the host reload its debts and closes the dialog. When no shift is open,
 * submitDebt hands off to the shift manager and sends nothing.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.shift.ShiftManager;
import com.norrevik.fabi.fragment.debt.DebtManagementCallback;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.KeyboardUtils;

import debt.Transaction;
import app.config.SessionInfo;
import app.report2.Shift;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialogCreateCustomerDebtFragment extends BaseDialogFragment {
    protected static final String TAG = DialogCreateCustomerDebtFragment.class.getName();
    private View rootView;
    private TextView headerText;
    private TextView remainingText;
    private ImageView iconButton;
    private TextView timeText;
    private LinearLayout layout;
    private EditText priceInput, noteInput, nameInput, phoneInput;
    private View settingMoreView;
    private Sale sale;
    /**
     * Set only by newInstance; onDebtCreated reaches the debt list through it, so a dialog built
     * any other way holds null here.
     */
    private DebtManagementCallback debtHost;
    protected String customerName = "";
    protected String phoneNumber = "";
    private double amount = 0;
    /**
     * Debt date in epoch milliseconds, sent as the transaction date. onViewCreated resets it to
     * now and onTimeSelected overwrites it, while the time label shows only a relative-day form of
     * it.
     */
    private long debtTime = System.currentTimeMillis();


    /**
     * Runs when the create request succeeds. The cast holds for dialogs built by newInstance,
     * which only accepts a DebtManagementCallback. Clearing the request flag (fullScreen) before dismissing allows
     * another submit on a reused instance.
     */
    public static void onDebtCreated(DialogCreateCustomerDebtFragment fragment) {
        fragment.dismissProgress();
        fragment.fullScreen = false;
        ((DebtManagementCallback) fragment.debtHost).fragment.loadDebts();
        fragment.dismissDialog(false, false);
    }

    public static void onTimeSelected(DialogCreateCustomerDebtFragment fragment, String time) {
        // The chained assignment stores the parsed millis in debtTime and reuses them for the
        // label, so the submitted value and the displayed one come from the same parse; time must
        // be in the dash format parseDateDash reads.
        long selectedTime = fragment.debtTime = DateUtils.parseDateDash(time).getTime();
        fragment.timeText.setText(DateUtils.formatRelativeDay(selectedTime));
    }

    public static void submitDebt(DialogCreateCustomerDebtFragment fragment) {
        ShiftManager shiftManager = App.getInstance().getShiftManager();
        if (shiftManager.getShift() != null) {
            String price = fragment.priceInput.getText().toString();
            String note = fragment.noteInput.getText().toString();
            String name = fragment.nameInput.getText().toString();
            String phone = fragment.phoneInput.getText().toString();
            String time = fragment.timeText.getText().toString();
            // Checks run in the order name, phone, phone format, amount, date. The first failure
            // shows one toast and returns, so later fields are not reported until it is fixed. The
            // note may be empty.
            if (TextUtils.isEmpty(name)) {
                PosHelper.toastLabels(R.string.customer_name, R.string.not_empty, " ",
                        new StringBuilder());
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                PosHelper.toastLabels(R.string.phone_number, R.string.not_empty, " ",
                        new StringBuilder());
                return;
            }
            Pattern phonePattern = KeyboardUtils.phonePattern;
            // Accepts an optional leading plus followed by 10 to 13 digits and nothing else:
            // "+84901234567" (11 digits) passes, "0901 234 567" fails on the spaces and "090123"
            // fails on length.
            if (!phone.matches("^[+]?[0-9]{10,13}$")) {
                PosHelper.toastLabels(R.string.phone_number, R.string.not_valid, " ",
                        new StringBuilder());
                return;
            }
            if (TextUtils.isEmpty(price)) {
                PosHelper.toastLabels(R.string.so_tien, R.string.not_empty, " ",
                        new StringBuilder());
                return;
            }
            // Tests the label text, not debtTime, although debtTime is the value actually sent.
            if (TextUtils.isEmpty(time)) {
                PosHelper.toastLabels(R.string.time, R.string.not_empty, " ",
                        new StringBuilder());
                return;
            }
            Shift shift = App.getInstance().getShiftManager().getShift();
            SessionInfo session = App.getInstance().getPosConfig();
            Transaction transaction = new Transaction();
            // The amount field was set up by formatAmountInput in onCreateView, so its text is
            // parsed back to a number rather than used as typed.
            transaction.setAmount(CurrencyFormat.parseCurrencyAmount(price));
            transaction.setCustomerName(name);
            transaction.setCustomerPhone(phone);
            transaction.setTxnDate(fragment.debtTime);
            transaction.setShiftId(shift.getShiftId());
            transaction.setType("DEBT");
            transaction.setNote(note);
            transaction.setCompanyUid(session.getCompanyUid());
            transaction.setStoreUid(session.getStoreUid());
            transaction.setBrandUid(session.getBrandUid());
            // Progress is shown and the in-flight flag set before the call is queued;
            // onDebtCreated reverses both on success.
            fragment.showProgress(fragment.activity);
            if (!fragment.fullScreen) {
                fragment.fullScreen = true;
            }
            ApiRequest request = new ApiRequest();
            App app = App.getInstance();
            request.enqueue2(App.createMenuApi().createDebtTransaction(transaction),
                    new CustomerDebtCallback(fragment), new CustomerDebtCallback(fragment));
            return;
        }
        // No open shift: ask to open one before recording the debt
        shiftManager.checkShiftOpen(fragment.activity, false, new CreateDebtShiftListener(fragment));
    }

    public static DialogCreateCustomerDebtFragment newInstance(DebtManagementCallback debtHost) {
        DialogCreateCustomerDebtFragment dialogCheckInDebtFragment = new DialogCreateCustomerDebtFragment();
        dialogCheckInDebtFragment.debtHost = debtHost;
        return dialogCheckInDebtFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_create_customer_debt, null);

        // Posted while the view is built; onEventSingleDialog below dismisses this dialog whenever
        // a SINGLE_DIALOG action reaches it on the main thread.
        AppEvents.postSingleDialog();

        headerText = rootView.findViewById(R.id.header_text);
        contentView = rootView.findViewById(R.id.parent);
        iconButton = rootView.findViewById(R.id.btn_icon1);
        settingMoreView = rootView.findViewById(R.id.setting_more);
        remainingText = rootView.findViewById(R.id.conlai);
        layout = rootView.findViewById(R.id.lnLayout);
        priceInput = rootView.findViewById(R.id.price);
        PosHelper.formatAmountInput(priceInput);
        timeText = rootView.findViewById(R.id.time);
        noteInput = rootView.findViewById(R.id.note);
        nameInput = rootView.findViewById(R.id.name);
        phoneInput = rootView.findViewById(R.id.phone_number);
        hookTouchListeners(contentView);

        return rootView;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // No title bar, the popup animation, a translucent dark backdrop, and a tap outside closes
        // the dialog.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            // Any exception from unregistering is swallowed so it cannot interrupt the dismissal.
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent event) {
        if ("SINGLE_DIALOG".equals(event.getAction())) {
            dismissDialog(false, false);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        headerText.setText(App.getInstance().getStringRes(R.string.more_debtors));


        // The date restarts at the current time each time the view is created, so an earlier pick
        // is not kept.
        debtTime = System.currentTimeMillis();
        timeText.setText(DateUtils.formatRelativeDay(debtTime));
        // Each view gets its own CustomerDebtClickListener bound to this dialog, told apart by the
        // index 0, 1 or 2.
        timeText.setOnClickListener(new CustomerDebtClickListener(this, 0));
        iconButton.setOnClickListener(new CustomerDebtClickListener(this, 1));

        settingMoreView.setOnClickListener(new CustomerDebtClickListener(this, 2));

        // Runs FragmentActionRunnable with index 0 after 700 ms, on a Handler bound to the thread
        // running onViewCreated.
        new Handler().postDelayed(new FragmentActionRunnable(this, 0), 700);
    }





}
