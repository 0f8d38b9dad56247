/*
 * Provides a dialog form that edits a given PaymentMethod or creates a new one. onViewCreated
 * fills the form and sets isEditMode, then decides whether the foreign-currency row is shown. The
 * fields activeFlag and selectedCurrency hold form state outside the views; setActive and
 * setCurrency write them, and save reads them. The static methods take the fragment as an argument
 * so the numbered listener classes can run them. save validates the name and exchange rate, copies
 * form and POS config values into the method, shows progress and enqueues savePaymentMethod.
 * handleSaveResponse stores the result locally, starts sync and dismisses, which reloads the
 * parent list.
 */
package com.norrevik.fabi.fragment.paymentmethod;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.PaymentMethodDao;
import com.norrevik.fabi.fragment.area.manage.table.SwitchCheckListener;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionDispatcher;
import com.norrevik.fabi.model.paymentmethold.CurrencyInfo;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.account.UserSession;
import app.config.SessionInfo;
import dispatch.CallbackDispatcher;
import app.net.response.PaymentMethodDataResponse;

import java.util.ArrayList;
import java.util.List;

public class CreatePaymentMethodManageFragment extends BaseDialogFragment {

    public static final String PAY_TYPE = "PAY";

    protected static final String TAG = CreatePaymentMethodManageFragment.class.getName();
    private View rootView;
    private PaymentMethod paymentMethod;
    private EditText nameInput;
    private EditText descriptionInput;
    private ImageView backButton;
    /**
     * Declared as ManageMarker but cast to PaymentMethodManageListener in onDismiss; newInstance
     * only ever stores that subtype.
     */
    private ManageMarker parentListener;
    private SwitchCompat activeSwitch;
    private PaymentMethodDao paymentMethodDao;
    protected PrefsHelper appSettings;
    /**
     * Set in onViewCreated: true only when newInstance received a method. It chooses updatedBy
     * versus createdBy in save, and DAO update versus save in handleSaveResponse.
     */
    private boolean isEditMode = false;
    /**
     * Holds 1 for active and 0 for inactive. The default of 1 makes a new method active unless the
     * switch is turned off.
     */
    private int activeFlag = 1;
    private TextView headerText;
    private TextView currencyValueText;
    private View exchangeRateLayout;
    private EditText exchangeRateInput;
    private View currencyHelpButton;
    private TextView exchangeRateHintText;
    private View currencyRowLayout;
    /**
     * A null value means no foreign currency; setCurrency turns an empty code into null too.
     */
    private String selectedCurrency;

    /**
     * Pass null as pm to create a new method. pm and the listener live only in fields, so an
     * instance recreated by the system has them unset and closes in onViewCreated.
     */
    public static CreatePaymentMethodManageFragment newInstance(
            PaymentMethod pm,
            PaymentMethodManageListener listener) {
        CreatePaymentMethodManageFragment fragment = new CreatePaymentMethodManageFragment();
        fragment.paymentMethod = pm;
        fragment.parentListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appSettings = App.getInstance().getPrefs();
        paymentMethodDao = PaymentMethodDao.getInstance(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_payment_method_manage, null);
        headerText = rootView.findViewById(R.id.header_text);
        backButton = rootView.findViewById(R.id.btn_icon1);
        // messageView is inherited and serves as the confirm button. Its text is set to "create"
        // only in create mode.
        messageView = rootView.findViewById(R.id.setting_more);
        nameInput = rootView.findViewById(R.id.name);
        descriptionInput = rootView.findViewById(R.id.description);
        activeSwitch = rootView.findViewById(R.id.active);
        currencyValueText = rootView.findViewById(R.id.currency_value);
        exchangeRateLayout = rootView.findViewById(R.id.layout_exchange_rate);
        exchangeRateInput = rootView.findViewById(R.id.exchange_rate);
        currencyHelpButton = rootView.findViewById(R.id.currency_help);
        exchangeRateHintText = rootView.findViewById(R.id.exchange_rate_hint);
        currencyRowLayout = rootView.findViewById(R.id.layout_currency_row);
        return rootView;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // The parent list is reloaded on every dismiss, whether or not anything was saved; a
        // recreated dialog, which has no listener, only hides the keyboard.
        super.onDismiss(dialog);
        if (parentListener != null) {
            ((PaymentMethodManageListener) parentListener).fragment.reloadPaymentMethods();
        }
        KeyboardUtils.hideKeyboard(activity, rootView);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Recreated by the system without newInstance's method and listener: closes instead of
        // turning an edit into a new method.
        if (parentListener == null) {
            dismiss();
            return;
        }
        if (paymentMethod != null) {
            isEditMode = true;
            headerText.setText(getResources().getString(R.string.payment_method));
            nameInput.setText(paymentMethod.getPaymentMethodName());
            descriptionInput.setText(paymentMethod.getDescription());
            activeFlag = paymentMethod.getActive();
            // Only 0 unchecks the switch; any other stored value shows it as active.
            if (activeFlag == 0) {
                activeSwitch.setChecked(false);
            } else {
                activeSwitch.setChecked(true);
            }
            // Every id in SUPPORTED_CODES, and also COD and FABI_DEBT below, locks name and
            // description; matching more than once changes nothing.
            for (String id : PaymentMethod.SUPPORTED_CODES) {
                if (paymentMethod.getPaymentMethodId().equals(id)) {
                    nameInput.setEnabled(false);
                    descriptionInput.setEnabled(false);
                }
            }
            if (paymentMethod.getPaymentMethodId().equals("COD") || paymentMethod.getPaymentMethodId().equals("FABI_DEBT")) {
                nameInput.setEnabled(false);
                descriptionInput.setEnabled(false);
            }
            // Populate currency settings
            CurrencyInfo ci = paymentMethod.getExtraDataOrCreate();
            // Only a valid stored rate fills the form. Otherwise selectedCurrency stays null, and
            // save clears the currency.
            if (ci != null && ci.isExchangeRateValid()) {
                setCurrency(ci.getTenderCurrency());
                double rate = ci.getExchangeRate();
                // Whole rates drop the fraction: 25000.0 shows as "25000", and 1.5 stays "1.5".
                exchangeRateInput.setText(rate == Math.floor(rate)
                        ? String.valueOf((long) rate) : String.valueOf(rate));
            }
        } else {
            messageView.setText(App.getInstance().getStringRes(R.string.create));
            // A fresh method gets its id only in save, through randomizePaymentId.
            paymentMethod = new PaymentMethod();
            headerText.setText(getResources().getString(R.string.create_payment_method));
            isEditMode = false;
        }
        // Show the currency row only for new or custom payment methods
        boolean isCash = !isEditMode || paymentMethod.isCustomMethod();
        currencyRowLayout.setVisibility(isCash ? View.VISIBLE : View.GONE);
        // Hiding the rate views here is needed because setCurrency above may already have made
        // them visible for a method whose row is now hidden.
        if (!isCash) {
            exchangeRateLayout.setVisibility(View.GONE);
            exchangeRateHintText.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(new CreatePaymentMethodClickListener(this, 0));
        messageView.setOnClickListener(new CreatePaymentMethodClickListener(this, 1));
        activeSwitch.setOnCheckedChangeListener(new SwitchCheckListener(this, 3));
        currencyValueText.setOnClickListener(new CreatePaymentMethodClickListener(this, 2));
        currencyHelpButton.setOnClickListener(new CreatePaymentMethodClickListener(this, 3));
    }

    /**
     * Maps the checked state to activeFlag as 1 or 0, which save then writes with setActive.
     */
    public static void setActive(CreatePaymentMethodManageFragment fragment, boolean isChecked) {
        if (isChecked) {
            fragment.activeFlag = 1;
        } else {
            fragment.activeFlag = 0;
        }
    }

    /**
     * A null or empty code stores null, shows the "none" label and hides the rate views. Any other
     * code is shown, and the rate views appear. exchangeRateInput is never cleared, so earlier
     * text stays.
     */
    public final void setCurrency(String currencyCode) {
        selectedCurrency = currencyCode;
        if (TextUtils.isEmpty(currencyCode)) {
            selectedCurrency = null;
            currencyValueText.setText(R.string.currency_local_none);
            exchangeRateLayout.setVisibility(View.GONE);
            exchangeRateHintText.setVisibility(View.GONE);
        } else {
            currencyValueText.setText(currencyCode);
            exchangeRateLayout.setVisibility(View.VISIBLE);
            exchangeRateHintText.setVisibility(View.VISIBLE);
        }
    }

    public static void showCurrencyPicker(CreatePaymentMethodManageFragment fragment) {
        // The local currency is left out, compared ignoring case. For example, five codes that
        // include the local one give four entries, plus "None", so five items.
        String localCode = CurrencyFormat.currentCurrencyCode();
        List<String> filtered = new ArrayList<>();
        for (String code : CurrencyFormat.CURRENCY_CODES) {
            if (!code.equalsIgnoreCase(localCode)) filtered.add(code);
        }
        // Prepend "None" option
        String[] items = new String[filtered.size() + 1];
        // Index 0 is always "None"; PaymentMethodChoiceListener receives this same array, so a
        // chosen position indexes into it directly.
        items[0] = fragment.getResources().getString(R.string.currency_local_none);
        for (int i = 0; i < filtered.size(); i++) items[i + 1] = filtered.get(i);
        new AlertDialog.Builder(fragment.activity)
                .setTitle(R.string.foreign_currency)
                .setItems(items, new PaymentMethodChoiceListener(fragment, items))
                .show();
    }

    public static void showCurrencyHelp(CreatePaymentMethodManageFragment fragment) {
        new AlertDialog.Builder(fragment.activity)
                .setTitle(R.string.foreign_currency)
                .setMessage(R.string.foreign_currency_help)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void save(CreatePaymentMethodManageFragment fragment) {
        // Without the DM_PAYMENT.EDIT permission nothing is validated or changed; only a
        // permission toast appears.
        if (PosHelper.hasPermission("DM_PAYMENT.EDIT")) {
            String paymentMethodName = fragment.nameInput.getText().toString();
            String description = fragment.descriptionInput.getText().toString();
            // An empty name stops the save before the method is changed. A name of only spaces
            // passes, because isEmpty does not trim.
            if (TextUtils.isEmpty(paymentMethodName)) {
                String text = fragment.getResources().getString(R.string.name) + " " +
                        fragment.getResources().getString(R.string.not_empty);
                ToastUtil.showToastText(text);
                return;
            }
            SessionInfo config = App.getInstance().getPosConfig();
            UserSession session = App.getInstance().getLocalDataStore();
            // From here on, fragment.paymentMethod is changed in place. A later return for a bad
            // rate leaves these values on the object without sending it.
            fragment.paymentMethod.setPaymentMethodName(paymentMethodName);
            if (fragment.isEditMode) {
                fragment.paymentMethod.setUpdatedBy(session.getEmail());
            } else {
                // Runs on each create-mode save attempt, including one repeated after a rejected
                // rate.
                fragment.paymentMethod.randomizePaymentId();
                fragment.paymentMethod.setCreatedBy(session.getEmail());
            }
            // Transfer, COD and debt methods always use payment type 0
            if ("TRANSFER".equals(fragment.paymentMethod.getPaymentMethodId()) || "COD".equals(fragment.paymentMethod.getPaymentMethodId())
                    || "FABI_DEBT".equals(fragment.paymentMethod.getPaymentMethodId())) {
                fragment.paymentMethod.setPaymentType(0);
            }
            fragment.paymentMethod.setDescription(description);
            fragment.paymentMethod.setStoreUid(config.getStoreUid());
            fragment.paymentMethod.setBrandUid(config.getBrandUid());
            fragment.paymentMethod.setCompanyUid(config.getCompanyUid());
            fragment.paymentMethod.setActive(fragment.activeFlag);
            // Save currency settings
            CurrencyInfo ci = fragment.paymentMethod.getExtraDataOrCreate();
            if (fragment.selectedCurrency != null) {
                // Empty or unparsable text leaves rate at 0. For example, "abc", "0" and "-2" all
                // show the exchange-rate toast, while "1.5" passes.
                double rate = 0;
                try { rate = Double.parseDouble(fragment.exchangeRateInput.getText().toString().trim()); }
                catch (Exception ignored) {}
                if (rate <= 0) {
                    String text = fragment.getResources().getString(R.string.exchange_rate) + " "
                            + fragment.getResources().getString(R.string.not_empty);
                    ToastUtil.showToastText(text);
                    return;
                }
                ci.setTenderCurrency(fragment.selectedCurrency);
                ci.setExchangeRate(rate);
                // Choosing a foreign currency also forces payment type 0, as the transfer, COD and
                // debt ids do.
                fragment.paymentMethod.setPaymentType(0);
            } else {
                // Clearing stores a null currency and a rate of 0.
                ci.setTenderCurrency(null);
                ci.setExchangeRate(0);
            }
            PaymentMethod paymentMethod = fragment.paymentMethod;
            // The progress shown here is dismissed first thing in handleSaveResponse. The same
            // method object is given to CallbackDispatcher 17, and OrderActionDispatcher 2 fills
            // the other callback slot.
            fragment.showProgress(fragment.activity);
            new ApiRequest().enqueue(App.getInstance().createPosApi().savePaymentMethod(paymentMethod),
                    new CallbackDispatcher(17, fragment, paymentMethod), new OrderActionDispatcher(fragment, 2));
        } else {
            PosHelper.toast(R.string.mess_permission);
        }

    }

    /**
     * Receives the method as sent plus the server response, and writes one of them to the local
     * database.
     */
    public static void handleSaveResponse(
            CreatePaymentMethodManageFragment fragment,
            PaymentMethod paymentMethod, PaymentMethodDataResponse response) {
        fragment.dismissProgress();
        PaymentMethod pm = response.getData();
        // If the server returns no data, the locally edited object is stored as it is.
        if (pm != null) {
            // Keep the local currency settings on the returned method
            CurrencyInfo localeCi = paymentMethod.getExtraDataOrCreate();
            CurrencyInfo serverCi = pm.getExtraDataOrCreate();
            // Overwrites the server copy's currency and rate with the values that were sent, so
            // the stored method keeps the form's currency settings.
            serverCi.setTenderCurrency(localeCi.getTenderCurrency());
            serverCi.setExchangeRate(localeCi.getExchangeRate());
            paymentMethod = pm;
        }
        if (fragment.isEditMode) {
            fragment.paymentMethodDao.update(paymentMethod);
        } else {
            // Create mode inserts the method, while edit mode updates the existing row.
            fragment.paymentMethodDao.save(paymentMethod);
        }
        String text = fragment.getResources().getString(R.string.success);
        ToastUtil.showToastText(text + "");
        // Sync starts only after the local write above.
        AppEvents.startSyncService();
        // Dismissing triggers onDismiss, which reloads the parent list.
        fragment.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Same window setup as the other dialogs here: no title, popup animation, translucent
        // background, and cancel on an outside touch.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

}
