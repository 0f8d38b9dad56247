/*
 * Creates a customer record on the device from a name and phone number and makes it the selected
 * customer in the check-in debt dialog. onViewCreated closes at once when no host was given and
 * otherwise wires the click listeners. submitOffline validates the inputs, normalizes the phone
 * and uses it as the record id. A new number goes straight to saveLocalCustomer, which stores the
 * record, queues a profile update, selects the customer and closes. A number already stored goes
 * to a warning dialog instead.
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
import android.widget.TextView;

import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.CustomerDataSource;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.model.foodbook.CustomerProfile;
import com.norrevik.fabi.model.store.Customer;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialogCreateCustomerDebtOfflineFragment extends BaseDialogFragment {
    protected static final String TAG = DialogCreateCustomerDebtOfflineFragment.class.getName();
    private View rootView;
    private TextView headerText;
    private ImageView iconButton;
    private EditText nameInput, phoneInput;
    private View settingMoreView;
    /**
     * Typed as DialogStateListener, but newInstance fills it from a CheckInScanCallback, which is
     * what saveLocalCustomer relies on.
     */
    private DialogStateListener host;
    protected String customerName = "";
    protected String phoneNumber = "";
    private long createdTime = System.currentTimeMillis();

    /**
     * The host must be a CheckInScanCallback. saveLocalCustomer casts it to reach the check-in
     * fragment. It is kept in a field, so an instance recreated by the system has none and closes
     * in onViewCreated.
     */
    public static DialogCreateCustomerDebtOfflineFragment newInstance(CheckInScanCallback debtHost) {
        DialogCreateCustomerDebtOfflineFragment dialogCheckInDebtFragment = new DialogCreateCustomerDebtOfflineFragment();
        dialogCheckInDebtFragment.host = debtHost;
        return dialogCheckInDebtFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_create_customer_debt_offline, null);

        // Posted while the view is built; onEventSingleDialog dismisses this dialog whenever a
        // SINGLE_DIALOG action reaches it.
        AppEvents.postSingleDialog();

        headerText = rootView.findViewById(R.id.header_text);
        contentView = rootView.findViewById(R.id.parent);
        iconButton = rootView.findViewById(R.id.btn_icon1);
        settingMoreView = rootView.findViewById(R.id.setting_more);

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
        // Recreated by the system without newInstance's host: closes instead of saving a
        // customer that saveLocalCustomer then cannot hand to the check-in dialog.
        if (host == null) {
            dismissAllowingStateLoss();
            return;
        }
        headerText.setText(App.getInstance().getStringRes(R.string.more_debtors));


        // Two listeners bound to this dialog, told apart by the index 0 or 1.
        iconButton.setOnClickListener(new CustomerDebtClickListener2(this, 0));
        settingMoreView.setOnClickListener(new CustomerDebtClickListener2(this, 1));

        // Runs FragmentActionRunnable with index 1 after 700 ms on a Handler for the current
        // thread.
        new Handler().postDelayed(new FragmentActionRunnable(this, 1), 700);
    }


    /**
     * Order matters: the customer is stored and its profile sent to the server before the
     * check-in fragment selects it, and the dialog closes last.
     */
    public void saveLocalCustomer(Customer customer, CustomerDataSource customerDataSource) {
        customerDataSource.saveCustomer(customer);
        // The profile is converted from the customer just saved, so it carries the normalized
        // phone that also serves as the id.
        CustomerProfile profile = customer.toFoodbookCustomer();

        ApiRequest request = new ApiRequest();
        App app = App.getInstance();
        request.enqueue2(app.createApiService().updateMember(profile),
                new NoOpCallback(15), new NoOpCallback(16));
        // Nothing from updateMember is checked before this, so the selection and dismissal go
        // ahead whatever the server returns.
        DialogCheckInDebtFragment.selectCustomer(((CheckInScanCallback) host).dialog, customer);
        dismissDialog(false, false);
    }
    /**
     * Takes only a name and phone; unlike submitDebt there is no amount, date or open-shift check.
     */
    public static void submitOffline(DialogCreateCustomerDebtOfflineFragment fragment) {
        String fullName = fragment.nameInput.getText().toString();
        String phone = fragment.phoneInput.getText().toString();

        // Name is checked before phone, and the first failure shows one toast and returns.
        if (TextUtils.isEmpty(fullName)) {
            PosHelper.toastLabels(R.string.customer_name,
                    R.string.not_empty, " ", new StringBuilder());
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            PosHelper.toastLabels(R.string.phone_number,
                    R.string.not_empty, " ", new StringBuilder());
            return;
        }

        Pattern phonePattern = KeyboardUtils.phonePattern;
        // Validates the raw text before normalization: an optional leading plus and 10 to 13
        // digits, so "+84901234567" passes and "090-123-4567" fails on the dashes.
        if (!phone.matches("^[+]?[0-9]{10,13}$")) {
            PosHelper.toastLabels(R.string.phone_number,
                    R.string.not_valid, " ", new StringBuilder());
            return;
        }

        // Runs after validation, so its output is not checked against the pattern again; the
        // result is used below as both phone and id.
        phone = KeyboardUtils.normalizePhone(phone);

        Customer customer = new Customer();
        customer.setName(fullName);
        customer.setPhone(phone);
        customer.setId(phone);
        CustomerDataSource dataSource = CustomerDataSource.getInstance(fragment.activity);
        // The lookup uses the normalized phone, so the same number typed with or without a plus
        // reaches the same stored record whenever normalizePhone maps both forms to one string.
        Customer customerExists = dataSource.findCustomer(phone);
        // When the phone is already stored, the warning dialog gets both the existing and the new
        // record and takes over. Nothing is saved or sent on this path until its OK.
        if (customerExists != null) {
            new CustomerDebtWarningDialog(fragment, fragment.activity, customerExists, customer, dataSource).show();
        } else {
            fragment.saveLocalCustomer(customer, dataSource);
        }
    }


}
