/*
 * Shows a dialog that creates a new source or edits an existing one, then saves it to the server
 * and to the local source table. newInstance sets the source and the listener. onViewCreated then
 * fills the form from an existing source, or starts a blank AgData, and wires the click modes to
 * dismiss, saveSource and updateActiveStatus. saveSource copies the form and the session ids into
 * the source and enqueues the request. CreateSourceCallback then calls onSaveSuccess, which writes
 * the returned data locally and dismisses. Every dismiss makes the owning list reload from the
 * local table.
 */
package com.norrevik.fabi.fragment.source;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SourceDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import channel.AgData;
import channel.ChannelConfig;

import app.config.SessionInfo;
import app.account.UserSession;
import app.net.response.AgDataResponse;

public class CreateSourceManageFragment extends BaseDialogFragment {
    protected static final String TAG = CreateSourceManageFragment.class.getName();

    private TextView headerText;
    private ImageView btnIcon;
    private EditText sourceName;
    private EditText description;
    private SwitchCompat activeSwitch;
    private LinearLayout layoutExtra;

    private View rootView;

    private SourceRefreshListener listener;
    private SourceDao sourceDatabase;
    /**
     * This is the record being edited, or a fresh AgData in create mode. saveSource changes it in
     * place before sending it, so the form values stay on it even when the request fails.
     */
    private AgData source;

    private TextView amountCommission;
    private TextView payments;
    private TextView paymentMethod;
    private TextView amountOrder;
    private TextView voucher;
    private CheckBox customerInvoice;
    private CheckBox applyOrderOnline;
    private CheckBox trannoPartner;
    private LinearLayout layoutPaymentMethod;
    private LinearLayout layoutTranno;
    private View linePaymentMethod;
    private View lineTranno;

    /**
     * Mirrors the active switch as 1 or 0, and saveSource writes this value rather than the switch
     * state. A new source is saved with 1 unless the switch is clicked.
     */
    private int activeStatus = 1;
    /**
     * Set in onViewCreated, true only when a source was passed in. It chooses prepareNew with
     * createdBy or updatedBy in saveSource, and update or upsert in onSaveSuccess.
     */
    private boolean editMode = false;

    /**
     * Runs on each switch click. CompoundButton toggles before calling the click listener, so this
     * reads the new checked state.
     */
    public static void updateActiveStatus(CreateSourceManageFragment fragment) {
        if (fragment.activeSwitch.isChecked()) {
            fragment.activeStatus = 1;
        } else {
            fragment.activeStatus = 0;
        }
    }

    /**
     * Saving a new source also requires POS_SOURCE.EDIT. Nothing is sent when that permission is
     * missing or the name is empty.
     */
    public static void saveSource(CreateSourceManageFragment fragment) {
        if (!PosHelper.hasPermission("POS_SOURCE.EDIT")) {
            PosHelper.toast(R.string.mess_permission);
            return;
        }
        String sourceNameText = fragment.sourceName.getText().toString();
        String descriptionText = fragment.description.getText().toString();
        // TextUtils.isEmpty rejects only the empty string, so a name made only of spaces passes.
        if (TextUtils.isEmpty(sourceNameText)) {
            ToastUtil.showToastText(fragment.getResources().getString(R.string.name) + " " + fragment.getResources().getString(R.string.not_empty));
            return;
        }
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        UserSession userSession = App.getInstance().getLocalDataStore();
        fragment.source.setSourceName(sourceNameText);

        // A new source gets prepareNew and then createdBy. An edit skips prepareNew and only sets
        // updatedBy.
        if (!fragment.editMode) {
            fragment.source.prepareNew();
            fragment.source.setCreatedBy(userSession.getEmail());
        } else {
            fragment.source.setUpdatedBy(userSession.getEmail());
        }
        fragment.source.setDescription(descriptionText);
        fragment.source.setActive(fragment.activeStatus);
        // The company, brand and store ids come from the current session on every save,
        // overwriting whatever the loaded source carried.
        fragment.source.setCompanyUid(sessionInfo.getCompanyUid());
        fragment.source.setBrandUid(sessionInfo.getBrandUid());
        fragment.source.setStoreUid(sessionInfo.getStoreUid());
        AgData ag = fragment.source;
        // Progress is shown before the request is enqueued, and both outcomes in
        // CreateSourceCallback dismiss it.
        fragment.showProgress(fragment.activity);

        ApiRequest request = new ApiRequest();
        // Two separate CreateSourceCallback instances are passed, one serving as the success
        // listener and one as the error listener.
        request.enqueue2(App.createPosApi().saveSource(ag),
                new CreateSourceCallback(fragment),
                new CreateSourceCallback(fragment));
    }

    /**
     * An edit updates the existing local row, while a create upserts the returned record. It then
     * toasts, starts the sync service and dismisses, and onDismiss reloads the list.
     */
    public static void onSaveSuccess(CreateSourceManageFragment fragment, AgDataResponse response) {
        fragment.dismissProgress();
        if (fragment.editMode) {
            fragment.sourceDatabase.update(response.getData());
        } else {
            fragment.sourceDatabase.upsert(response.getData());
        }
        ToastUtil.showToastText("" + fragment.getResources().getString(R.string.success));
        AppEvents.startSyncService();
        fragment.dismiss();
    }

    /**
     * The system recreates dialog fragments through this no-argument constructor, which is why the
     * fields set by newInstance can be missing.
     */
    public CreateSourceManageFragment() {
    }

    /**
     * data may be null for create mode. Source and listener are set as plain fields, not through
     * arguments, so an instance recreated by the system has them unset and closes in
     * onViewCreated.
     */
    public static CreateSourceManageFragment newInstance(AgData data, SourceManageListener listener) {
        CreateSourceManageFragment fragment = new CreateSourceManageFragment();
        fragment.source = data;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO is fetched once here and reused by onSaveSuccess.
        sourceDatabase = SourceDao.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so no container layout params are applied to
        // its root.
        rootView = inflater.inflate(R.layout.fragment_create_source_manage, null);

        headerText = rootView.findViewById(R.id.header_text);
        btnIcon = rootView.findViewById(R.id.btn_icon1);
        // messageView and contentView are inherited fields. messageView becomes the save control
        // in onViewCreated.
        messageView = rootView.findViewById(R.id.setting_more);
        sourceName = rootView.findViewById(R.id.source_name);
        description = rootView.findViewById(R.id.description);
        activeSwitch = rootView.findViewById(R.id.active);
        contentView = rootView.findViewById(R.id.parent);
        layoutExtra = rootView.findViewById(R.id.layout_extra);
        amountCommission = rootView.findViewById(R.id.amount_commission);
        payments = rootView.findViewById(R.id.payments);
        paymentMethod = rootView.findViewById(R.id.payment_method);
        amountOrder = rootView.findViewById(R.id.amount_order);
        voucher = rootView.findViewById(R.id.voucher);
        customerInvoice = rootView.findViewById(R.id.customer_invoice);
        applyOrderOnline = rootView.findViewById(R.id.apply_order_online);
        trannoPartner = rootView.findViewById(R.id.tranno_partner);
        layoutPaymentMethod = rootView.findViewById(R.id.layout_payment_method);
        layoutTranno = rootView.findViewById(R.id.layout_tranno);
        linePaymentMethod = rootView.findViewById(R.id.line_payment_method);
        lineTranno = rootView.findViewById(R.id.line_tranno);

        hookTouchListeners(contentView);

        return rootView;
    }

    /**
     * Reloads the owning list on every dismiss, including close and tap outside; a recreated
     * dialog, which has no listener, only hides the keyboard. The cast holds because newInstance
     * only accepts a SourceManageListener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            ((SourceManageListener) listener).fragment.reloadSources();
        }
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Recreated by the system without newInstance's source and listener: closes instead of
        // saving an edit as a new source.
        if (listener == null) {
            dismiss();
            return;
        }
        // A non-null source means edit mode. Create mode replaces the null with a new AgData, so
        // saveSource always has an object to fill.
        if (source != null) {
            editMode = true;
            headerText.setText(getResources().getString(R.string.edit_source));
            sourceName.setText(source.getName());
            description.setText(source.getDescription());
            source.getSourceId();
            // The stored flag seeds both activeStatus and the switch, so saving without touching
            // the switch keeps the previous value.
            activeStatus = source.getActive();
            if (activeStatus == 1) {
                activeSwitch.setChecked(true);
            } else {
                activeSwitch.setChecked(false);
            }
            // Locked sources cannot have their name or description edited
            if (source.getIsLocked() == 1) {
                sourceName.setEnabled(false);
                description.setEnabled(false);
            }
            // Only a sale channel (partner config) has channel settings; a plain source skips them.
            if (source.hasChannelConfig()) {
                ChannelConfig channelConfig = source.getChannelConfig();
                layoutExtra.setVisibility(View.VISIBLE);
                // The rate is held as a fraction: 0.25 becomes 25.0 before formatting and is then
                // followed by a percent sign.
                amountCommission.setText(CurrencyFormat.formatPlainAmount(channelConfig.getCommissionRate() * 100.0) + "%");
                // Postpaid shows the payment method and transaction rows with their divider lines,
                // and prepaid hides them. Any other payment type leaves those rows and the
                // payments text as the layout defines them.
                if ("POSTPAID".equals(channelConfig.getPaymentType())) {
                    payments.setText(App.getInstance().getString(R.string.postpaid));
                    layoutPaymentMethod.setVisibility(View.VISIBLE);
                    layoutTranno.setVisibility(View.VISIBLE);
                    lineTranno.setVisibility(View.VISIBLE);
                    linePaymentMethod.setVisibility(View.VISIBLE);
                } else if ("PREPAID".equals(channelConfig.getPaymentType())) {
                    payments.setText(App.getInstance().getString(R.string.prepaid));
                    layoutPaymentMethod.setVisibility(View.GONE);
                    layoutTranno.setVisibility(View.GONE);
                    lineTranno.setVisibility(View.GONE);
                    linePaymentMethod.setVisibility(View.GONE);
                }
                paymentMethod.setText(channelConfig.getPaymentMethod());
                // Percent-type marketing values show as a plain number with %, and every other
                // type shows as a currency amount.
                if (Promotion.PERCENT_TYPE.equals(channelConfig.marketingType)) {
                    amountOrder.setText(CurrencyFormat.formatPlainAmount(channelConfig.marketingValue) + "%");
                } else {
                    amountOrder.setText(CurrencyFormat.formatWithCurrency(channelConfig.marketingValue));
                }
                voucher.setText(channelConfig.getVoucher());
                customerInvoice.setChecked(channelConfig.isCustomerInvoice());
                applyOrderOnline.setChecked(channelConfig.isApplyOrderOnline());
                trannoPartner.setChecked(channelConfig.isTrannoPartner());
            }
        } else {
            // In create mode the save control is labelled create, and layoutExtra is never made
            // visible.
            messageView.setText(App.getInstance().getStringRes(R.string.create));
            source = new AgData();
            headerText.setText(getResources().getString(R.string.create_source));
            editMode = false;
        }
        // Listeners are attached last, after source and editMode are settled, so a click never
        // reaches saveSource with a null source.
        btnIcon.setOnClickListener(new CreateSourceClickListener(this, 0));
        messageView.setOnClickListener(new CreateSourceClickListener(this, 1));
        activeSwitch.setOnClickListener(new CreateSourceClickListener(this, 2));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window gets no title and a popup animation. Tapping outside cancels the dialog,
        // which still goes through onDismiss and the list reload.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

}
