/*
 * Shows a read-only deposit coupon for one sale and lets staff move that deposit onto a dining
 * table. newInstance stores the sale, and onCreate fetches the deposit DAO and POS settings.
 * onCreateView binds the views, and onViewCreated fills them from the sale's extra data and wires
 * the click listeners. attachTable rewrites the sale for the chosen table, opens the order screen,
 * removes the deposit record from the local store and closes the dialog. The static helpers read
 * the fragment's private fields directly, so they rely on onCreate having run.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SaleDepositDao;
import com.norrevik.fabi.fragment.debt.SupportClickListener;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.SaleSyncUtils;

import channel.AgData;
import app.config.PosSettings;
import app.config.SessionInfo;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import text.TextJoiner;

public class DepositCouponDialogFragment extends BaseDialogFragment {
    protected static final String TAG = DepositCouponDialogFragment.class.getName();
    private View rootView;
    private String label = "";
    private SaleDepositDao database;
    private Handler handler = new Handler();
    /**
     * Copied from the sale's extra data in onViewCreated, together with saleTimeMillis.
     */
    private String paymentCode = "";
    private TextView headerText;
    private ImageView backButton;
    private TextView customerNameText;
    private TextView customerPhoneText;
    private TextView amountText;
    private TextView noteText;
    private TextView timeText;
    /**
     * The sale being shown, set only through newInstance. A fragment built any other way has a
     * null sale, and onViewCreated then leaves the detail fields empty.
     */
    private Sale sale;
    private boolean loaded = false;
    private TextView paymentMethodText;
    private PosSettings posSettings;
    private long saleTimeMillis = 0l;
    private TextView itemText;
    private View reprintButton;
    /**
     * Copy of the sale's detail lines. It is cleared before being refilled, so a second
     * onViewCreated does not duplicate entries.
     */
    protected ArrayList<SaleDetail2> items = new ArrayList<>();

    public static void openTablePicker(DepositCouponDialogFragment fragment) {
        // The BOOKING.MOVE permission and a supported device type are both required. A missing
        // permission shows a toast, while an unsupported device does nothing at all.
        if (PosHelper.hasPermission("BOOKING.MOVE")) {
            if (fragment.posSettings.isDeviceTypeSupported()) {
                // The picker is given an adapter around this fragment as its callback.
                PickTableDepositFragment.newInstance(new DialogFragmentCallbackAdapter(fragment))
                        .show(fragment.activity.getSupportFragmentManager(), TAG);
            }
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    public static void attachTable(DepositCouponDialogFragment depositCouponDialogFragment, DiningTable diningTable) {
        SessionInfo session = App.getInstance().getPosConfig();
        // The table's area, id, name and source are copied onto the sale. The source id set here
        // is the same one used for the tax lookup below.
        depositCouponDialogFragment.sale.setAreaId(diningTable.getAreaId());
        depositCouponDialogFragment.sale.setTableId(diningTable.getTableId());
        depositCouponDialogFragment.sale.setTableName(diningTable.getTableName());
        depositCouponDialogFragment.sale.setSourceDeli(diningTable.getSourceId());
        AgData bookingData = App.getInstance()
                .getPosStore()
                .getTax(diningTable.getSourceId());
        BookingsManagementFragment.applyAgData(depositCouponDialogFragment.sale, bookingData);
        depositCouponDialogFragment.sale.setSaleType("OTS");
        // Prices are updated before recalculateAll, so the totals are computed from the updated
        // prices.
        depositCouponDialogFragment.sale.updatePricesBySource();
        depositCouponDialogFragment.sale.recalculateAll();
        depositCouponDialogFragment.sale.setStoreUid(session.getStoreUid());
        // The RECEIVED sync update is applied before the order screen is opened with this same
        // sale object.
        SaleSyncUtils.applySaleUpdate(depositCouponDialogFragment.sale, "RECEIVED", false);
        OrderActivity.startOrderScreen(depositCouponDialogFragment.activity, depositCouponDialogFragment.sale);
        // The deposit record is removed from the local store by transaction id only after the
        // order screen has been started. The dialog closes after that.
        depositCouponDialogFragment.database.deleteByTranId(depositCouponDialogFragment.sale.getTranId());
        depositCouponDialogFragment.dismissDialog(false, false);
    }

    public static DepositCouponDialogFragment newInstance(Sale sale) {
        DepositCouponDialogFragment fragment = new DepositCouponDialogFragment();
        fragment.sale = sale;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in fields because attachTable and openTablePicker read them straight from the
        // fragment instance.
        database = SaleDepositDao.getInstance(App.getInstance());
        posSettings = PosHelper.settings();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_deposit_coupon, null);
        AppEvents.postSingleDialog();
        headerText = rootView.findViewById(R.id.header_text);
        backButton = rootView.findViewById(R.id.btn_icon1);
        messageView = rootView.findViewById(R.id.setting_more);
        contentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        customerNameText = rootView.findViewById(R.id.customer_name);
        customerPhoneText = rootView.findViewById(R.id.customer_phone);
        amountText = rootView.findViewById(R.id.amount);
        noteText = rootView.findViewById(R.id.note);
        timeText = rootView.findViewById(R.id.time);
        itemText = rootView.findViewById(R.id.item);
        paymentMethodText = rootView.findViewById(R.id.payment_method);
        reprintButton = rootView.findViewById(R.id.reprint);
        // The reprint button always starts hidden, although onViewCreated still gives it a
        // listener.
        reprintButton.setVisibility(View.GONE);
        // On unsupported device types the action button is hidden, which matches the device check
        // in openTablePicker.
        if (!posSettings.isDeviceTypeSupported()) {
            messageView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any failure while unregistering is swallowed, so the keyboard is still hidden.
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception ignore) {
        }
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent messageEvent) {
        // Only the SINGLE_DIALOG action closes this dialog; any other action is ignored.
        if ("SINGLE_DIALOG".equals(messageEvent.getAction())) {
            dismissDialog(false, false);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        PosHelper.setText(headerText, R.string.deposit_coupon);
        // With a null sale the detail fields keep their layout defaults. The listeners and the
        // delayed task are still set up.
        if (sale != null) {
            SaleData saleData = sale.getExtraData();
            customerNameText.setText(saleData.getCustomerName());
            customerPhoneText.setText(saleData.getCustomerPhone());
            amountText.setText(CurrencyFormat.formatWithCurrency(saleData.getDepositAmount()));
            paymentMethodText.setText(saleData.getDepositPaymentName());
            paymentCode = saleData.getDepositPaymentId();
            saleTimeMillis = saleData.getProcessTime();
            timeText.setText(DateUtils.formatRelativeDay(saleTimeMillis));
            noteText.setText(saleData.getDepositNote());
            items.clear();
            items.addAll(sale.getSaleDetails());
            // The item line is filled only when the sale has details. Otherwise it keeps its
            // layout text. Names are built up one detail at a time through TextJoiner, with ", "
            // appended after each name.
            if (!items.isEmpty()) {
                String itemNames = "";
                for (SaleDetail2 saleDetail : items) {
                    itemNames = TextJoiner.join(itemNames)
                            .append(saleDetail.getItemName())
                            .append(", ")
                            .toString();
                }
                itemText.setText(itemNames);
            }
        }
        backButton.setOnClickListener(new DepositCouponClickListener(this, 0));
        messageView.setOnClickListener(new DepositCouponClickListener(this, 1));
        reprintButton.setOnClickListener(new SupportClickListener(0));
        // The delayed task runs 700 ms later, on a handler bound to the calling thread's looper.
        new Handler().postDelayed(new DepositDelayedTask(this, 1), 700);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // The window has no title and uses the popup animation. Touches outside do not close it.
        PosHelper.windowAttributes(d, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        d.setCanceledOnTouchOutside(false);
        return d;
    }


}
