/*
 * Renames a debt customer on the server and displays the customer's phone number beside the name
 * field. newInstance stores the customer and the list callback, and onViewCreated copies the
 * customer's name and phone into the form, wires the two header buttons and schedules a delayed
 * action. saveDebt requires an open shift first. It then renames the in-memory customer, shows
 * progress, sets fullScreen and enqueues the update. dismissAndRefresh clears that progress and
 * fullScreen state, refreshes the callback's fragment and closes. While shown, the dialog closes
 * itself on a "SINGLE_DIALOG" action event and leaves the event bus when dismissed.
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

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.shift.ShiftManager;
import com.norrevik.fabi.fragment.debt.TransactionDebtByCustomerCallback;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.EventBusUtils;
import debt.Customer;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialogEditCustomerDebtFragment extends BaseDialogFragment {
    protected static final String CLASS_NAME = "com.norrevik.fabi.fragment.dialog.DialogEditCustomerDebtFragment";
    protected String title = "";
    protected String subtitle = "";
    private TextView headerText;
    private ImageView iconButton;
    private TextView remainingText;
    private LinearLayout layout;
    private EditText nameInput;
    private TextView phoneNumberText;
    private View moreButton;
    private View rootView;
    /**
     * The customer being edited, held by reference from newInstance; saveDebt changes it in place,
     * so the caller's object gets the new name once a save passes validation.
     */
    private Customer debt;
    private Sale sale;
    /**
     * Declared with the general listener type but cast in dismissAndRefresh to
     * TransactionDebtByCustomerCallback, a cast that holds because newInstance only accepts that
     * type.
     */
    private ListActionListener callback;
    private double amount = 0.0;
    /**
     * Reset in onViewCreated, so it records when the view was shown rather than when the fragment
     * was constructed.
     */
    private long startTime = System.currentTimeMillis();

    public DialogEditCustomerDebtFragment() {
    }

    public static void dismissAndRefresh(
        DialogEditCustomerDebtFragment dialogEditCustomerDebtFragment) {
        // Undoes the progress indicator and fullScreen flag that saveDebt sets before its request,
        // then has the callback's fragment redraw before the dialog closes.
        dialogEditCustomerDebtFragment.dismissProgress();
        dialogEditCustomerDebtFragment.fullScreen = false;
        ((TransactionDebtByCustomerCallback) dialogEditCustomerDebtFragment.callback).fragment
            .refreshView();
        dialogEditCustomerDebtFragment.dismissDialog(false, false);
    }

    public static void saveDebt(DialogEditCustomerDebtFragment dialogEditCustomerDebtFragment) {
        ShiftManager shiftManager = App.getInstance().getShiftManager();
        // An open shift is required before the customer can be saved
        if (shiftManager.getShift() == null) {
            // With no shift, nothing is saved here: ShiftManager is asked to check the shift with
            // an adapter holding this dialog, and this call returns without reading the name.
            shiftManager.checkShiftOpen(dialogEditCustomerDebtFragment.activity, false,
                new ShiftCallbackAdapter(dialogEditCustomerDebtFragment));
        } else {
            // The text is not trimmed, so only a truly empty field is rejected; a name made only
            // of spaces passes and is saved as is.
            String name = dialogEditCustomerDebtFragment.nameInput.getText().toString();
            if (TextUtils.isEmpty(name)) {
                // Shows the customer-name label and the not-empty label joined by a space, and
                // leaves the dialog open for correction.
                PosHelper.toastLabels(R.string.customer_name, R.string.not_empty,
                    " ", new StringBuilder());
                return;
            }
            // Without a customer there is nothing to update.
            if (dialogEditCustomerDebtFragment.debt == null) {
                return;
            }
            // The name is written into the customer object before the request is enqueued, so that
            // object already carries it while the request is in flight.
            dialogEditCustomerDebtFragment.debt.setName(name);
            Customer debt = dialogEditCustomerDebtFragment.debt;
            dialogEditCustomerDebtFragment.showProgress(dialogEditCustomerDebtFragment.activity);
            // Stays true while the request runs; dismissAndRefresh sets it back to false.
            dialogEditCustomerDebtFragment.fullScreen = true;
            ApiRequest apiRequest = new ApiRequest();
            App.getInstance();
            // The customer id goes into the request path and the whole renamed customer into the
            // body; each of the two callback slots gets its own EditCustomerDebtCallback over this
            // dialog.
            apiRequest.enqueue2(App.createMenuApi().updateDebtCustomer(debt.getId(), debt),
                new EditCustomerDebtCallback(dialogEditCustomerDebtFragment), new EditCustomerDebtCallback(dialogEditCustomerDebtFragment));
        }
    }

    public static DialogEditCustomerDebtFragment newInstance(Customer customer, TransactionDebtByCustomerCallback listActionListener) {
        DialogEditCustomerDebtFragment dialogEditCustomerDebtFragment = new DialogEditCustomerDebtFragment();
        // Both values live only in fields, not in the arguments bundle.
        dialogEditCustomerDebtFragment.callback = listActionListener;
        dialogEditCustomerDebtFragment.debt = customer;
        return dialogEditCustomerDebtFragment;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                                   Bundle bundle) {
        AppEvents.postSingleDialog();
        // Inflated with no parent, so the root's layout params from the XML are not resolved
        // against a container.
        this.rootView = layoutInflater.inflate(R.layout.dialog_edit_customer_debt, null);
        this.headerText = rootView.findViewById(R.id.header_text);
        this.contentView = rootView.findViewById(R.id.parent);
        this.iconButton = rootView.findViewById(R.id.btn_icon1);
        this.moreButton = rootView.findViewById(R.id.setting_more);
        this.remainingText = rootView.findViewById(R.id.conlai);
        this.layout = rootView.findViewById(R.id.lnLayout);
        this.nameInput = rootView.findViewById(R.id.name);
        this.phoneNumberText = rootView.findViewById(R.id.phone_number);
        hookTouchListeners(this.contentView);
        return this.rootView;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        try {
            // Any exception from unregistering is swallowed, so dismissal always completes.
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception unused) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent actionMessageEvent) {
        // Other actions arriving on the same event type are ignored.
        if ("SINGLE_DIALOG".equals(actionMessageEvent.getAction())) {
            dismissDialog(false, false);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        String stringRes = App.getInstance().getStringRes(R.string.edit_customer_name);
        this.headerText.setText(stringRes);
        this.startTime = System.currentTimeMillis();
        // With no customer the form stays empty, and saveDebt later returns without sending
        // anything.
        if (this.debt != null) {
            this.nameInput.setText(this.debt.getName());
            this.phoneNumberText.setText(this.debt.getPhone());
        }
        // Codes 0 and 1 tell the shared listener class which button was pressed.
        this.iconButton.setOnClickListener(new EditDebtClickListener(this, 0));
        this.moreButton.setOnClickListener(new EditDebtClickListener(this, 1));
        // Runs action 2 on this fragment 700 ms after the view is created, on the thread that
        // built the Handler.
        new Handler().postDelayed(new FragmentActionRunnable(this, 2), 700);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        WindowManager.LayoutParams windowParams =
            PosHelper.windowAttributes(onCreateDialog, Window.FEATURE_NO_TITLE);
        windowParams.windowAnimations = R.style.PopupAnimation;
        // Untitled, popup-animated window with a translucent dark backdrop;
        // setCanceledOnTouchOutside(true) lets a tap outside cancel it.
        onCreateDialog.getWindow().setBackgroundDrawable(
            new ColorDrawable(this.getResources().getColor(R.color.translucent_dark)));
        onCreateDialog.setCanceledOnTouchOutside(true);
        return onCreateDialog;
    }
}
