/*
 * Shows one sale's details in an OrderSummaryView, with a popup menu to print a food check or
 * provisional invoice, or to start a payment session. The three factories set the sale, the
 * listener, the print flag or temp mode, and onCreateView passes the flag and mode to the summary
 * view. onViewCreated builds the header, binds the sale and requests the tran's invoice status
 * through SaleDetailResponseHandler; setPayment rebinds once a VatInvoice is supplied. printBill
 * checks permission and the store's print limit, stamps the sale with device, employee and totals,
 * queues a print job, logs the print locally and starts sync.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payorder.SaleSessionAutoTrigger;
import com.norrevik.fabi.bussiness.payorder.SaleSessionUiFlow;
import com.norrevik.fabi.customview.LoadingErrorViewHelper;
import com.norrevik.fabi.customview.OrderSummaryView;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.account.UserSession;
import app.config.SessionInfo;
import invoice.VatInvoice;
import app.config2.PrintAction;

public class DialogSaleDetailFragment extends BaseDialogFragment {
    protected static final String TAG = DialogSaleDetailFragment.class.getName();

    /**
     * Temp mode puts the provisional invoice label in front of the header and is passed to
     * OrderSummaryView.
     */
    private static final int MODE_TEMP = 1;

    private VatInvoice payment;
    private ConfirmCallback2 listener;
    private ImageView backButton;
    private TextView headerText;
    private View saleDetailsView, rootView;
    private OrderSummaryView detailsView;
    private Sale sale;
    private boolean printEnabled;
    /**
     * 0 is the default mode; only newInstanceForTempInvoice sets MODE_TEMP.
     */
    private int mode = 0;
    private ImageView moreButton;

    public static DialogSaleDetailFragment newInstance(Sale sale, ConfirmCallback2 listener) {
        DialogSaleDetailFragment fragment = new DialogSaleDetailFragment();
        fragment.sale = sale;
        fragment.listener = listener;
        return fragment;
    }

    public static DialogSaleDetailFragment newInstanceWithPrint(Sale sale, ConfirmCallback2 listener, boolean printEnabled) {
        DialogSaleDetailFragment fragment = new DialogSaleDetailFragment();
        fragment.sale = sale;
        // printEnabled stays false unless set here, and it is read once, when onCreateView builds
        // the summary view.
        fragment.printEnabled = printEnabled;
        fragment.listener = listener;
        return fragment;
    }

    public static DialogSaleDetailFragment newInstanceForTempInvoice(Sale sale, ConfirmCallback2 listener) {
        DialogSaleDetailFragment fragment = new DialogSaleDetailFragment();
        fragment.listener = listener;
        fragment.sale = sale;
        fragment.mode = MODE_TEMP;
        return fragment;
    }

    public final void setPayment(VatInvoice payment) {
        // A null payment is ignored and the previous binding stays. This needs sale and
        // detailsView, so it only works after onCreateView; the payment's ref id is stored on the
        // sale before rebinding.
        if (payment != null) {
            this.payment = payment;
            sale.getExtraSale().setRefId(payment.getRefId());
            detailsView.bind(this.sale, this.payment);
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int rid = R.layout.fragment_dialog_history_sale_detail;
        // Both layouts must contain every id looked up below.
        if (PosHelper.isPhoneLayout()) {
            rid = R.layout.fragment_dialog_history_sale_detail_phone;
        }
        rootView = inflater.inflate(rid, null);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        backButton = (ImageView) rootView.findViewById(R.id.btn_icon1);
        moreButton = (ImageView) rootView.findViewById(R.id.setting_more);
        LoadingErrorViewHelper helper = new LoadingErrorViewHelper(rootView.findViewById(R.id.layout_footer));
        helper.hide();
        contentView = rootView.findViewById(R.id.parent);
        saleDetailsView = rootView.findViewById(R.id.sale_details);
        detailsView = new OrderSummaryView(activity, saleDetailsView, this.printEnabled, this.mode);
        return rootView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // finish runs on every dismiss, including the forced one in onViewCreated when a listener
        // exists but the sale is missing.
        if (listener != null) {
            listener.finish();
        }
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        // Without a sale or listener, dismissAllowingStateLoss() is called and nothing is bound or requested.
        if (sale == null || listener == null) {
            dismissAllowingStateLoss();
            return;
        }

        String message;
        // Example: order 12, table T5, employee E gives "#12 - T5 - TN: E"; with no table it gives
        // "#12 - TN: E".
        if (TextUtils.isEmpty(sale.getTableNameOrEmpty())) {
            message = "#" + sale.getOrderNo() + " - " + "TN: " + sale.getEmployeeNameOrEmpty();
        } else {
            message = "#" + sale.getOrderNo() + " - " + sale.getTableNameOrEmpty() + " - TN: " + sale.getEmployeeNameOrEmpty();
        }
        if (mode == MODE_TEMP) {
            // In temp mode the provisional invoice label comes first, followed by "- ".
            message = getString(R.string.phieu_tam_tinh) + "- " + message;
        }
        headerText.setText(message);
        detailsView.bind(this.sale, payment);

        backButton.setOnClickListener(new SaleDetailClickListener(this, 0));
        moreButton.setOnClickListener(new SaleDetailClickListener(this, 1));
        // The sale is bound before this request is queued, so the details show without waiting for
        // the invoice status.
        new ApiRequest().enqueue2(
                PosHelper.posApi().getInvoiceStatus(sale.getTranId()),
                new SaleDetailResponseHandler(this),
                new SaleDetailResponseHandler(this));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static void onMenuItemSelected(DialogSaleDetailFragment dialog, MenuItem item) {
        // The ids match those added in showPopupMenu: 1 prints a food check, 2 prints a
        // provisional invoice and 3 starts a payment session. Any other id does nothing.
        if (item.getItemId() == 1) {
            dialog.printBill("PRINT_FOODCHECK");
            return;
        }
        if (item.getItemId() == 2) {
            dialog.printBill("PRINT_TEMPRICE");
            return;
        }
        if (item.getItemId() == 3) {
            SaleSessionUiFlow.startSaleSession(new SaleDetailPaymentCallback(dialog), dialog.sale);
        }
    }

    public static void showPopupMenu(DialogSaleDetailFragment fragment) {
        PopupMenu popupMenu = new PopupMenu(fragment.activity, fragment.moreButton, Gravity.TOP);
        StoreConfig config = PosHelper.storeConfig();
        // The store's print type decides which print items appear. With any other type and a
        // non-normal operation model, the more button is hidden.
        if ("CHECK_LIST".equals(config.getPrintType())) {
            popupMenu.getMenu().add(1, 1, 1, R.string.food_check);
        } else if ("PROVISIONAL_INVOICE".equals(config.getPrintType())) {
            popupMenu.getMenu().add(2, 2, 2, R.string.phieu_tam_tinh);
        } else if ("CHECK_LIST_AND_PROVISIONAL_INVOICE".equals(config.getPrintType())) {
            popupMenu.getMenu().add(1, 1, 1, R.string.food_check);
            popupMenu.getMenu().add(2, 2, 2, R.string.phieu_tam_tinh);
        } else if (!config.isNormalOperationModel()) {
            fragment.moreButton.setVisibility(View.GONE);
        }
        // The payment session item is added for the normal operation model whatever the print
        // type.
        if (config.isNormalOperationModel()) {
            popupMenu.getMenu().add(3, 3, 3, R.string.create_payment_session);
        }
        // Menu clicks go to a SaleDetailResponseHandler, the same class that handles the invoice
        // status reply.
        popupMenu.setOnMenuItemClickListener(new SaleDetailResponseHandler(fragment));
        popupMenu.show();
    }

    public final void printBill(String type) {
        // Without the temporary payment permission, only a toast is shown and the sale is left
        // untouched.
        if (!PosHelper.hasPermission("POS_PAYMENT.TEMPORARY")) {
            ToastUtil
                    .showToastResId(R.string.mess_permission);
            return;
        }
        SaleData deviceCode = sale.getExtraData();
        StoreConfig storeConfig = PosHelper.storeConfig();
        // A limit of 0 or less means no limit. Otherwise printing is refused once the count
        // reaches the limit: with limit 3, a count of 3 is blocked and a count of 2 may print.
        if (storeConfig.getPrintLimit() > 0 && storeConfig.getPrintLimit() <= deviceCode.getCheckListCount()) {
            ToastUtil.showToastResId(R.string.number_print_check_list_limit);
        } else {
            UserSession session = App.getInstance().getLocalDataStore();
            SessionInfo posConfig = App.getInstance().getPosConfig();
            // Before printing, the sale is stamped with this device and the logged-in user, and
            // its totals are redistributed and recalculated.
            sale.getExtraData().setModifyTableMessage(sale.getExtraData().getModifyTableMessage() + " - View Bill In table");
            sale.setDeviceCode(posConfig.getDeviceCode());
            sale.setEmployeeName(session.getDisplayName());
            sale.setEmployeeId(session.getId());
            SaleCalculator.distributeTotals(sale);
            sale.recalculateAll();
            // A sale without a table gets its start time set to now, and a sale not yet printed
            // gets its transaction time set to now.
            if (!sale.hasTable()) {
                sale.setStartDate(System.currentTimeMillis());
            }
            if (!sale.isPrinted()) {
                sale.setTranDate(System.currentTimeMillis());
            }
            // A sale with no detail lines is not printed, counted or logged, though the stamps
            // above stay on it.
            if (!sale.getSaleDetails().isEmpty()) {
                showProgress(activity);

                FragmentActionRunnable runnable = new FragmentActionRunnable(this, 7);
                // FragmentActionRunnable with code 7 is posted on the more button to run about one
                // second later.
                moreButton.postDelayed(runnable, 1000L);
                SynService.printJob(new PrintAction(sale, type));

                // The count is raised after the job is queued, so the limit check above sees it on
                // the next print.
                deviceCode.setCheckListCount(deviceCode.getCheckListCount() + 1);
                // Passes 1 for a provisional invoice print and 0 for a food check.
                deviceCode.setPrintPriceTempIfUnset("PRINT_TEMPRICE".equals(type) ? 1 : 0);
                sale.setIsEdited(1);
                App.getInstance();
                DataLogDataSource dataSource = DataLogDataSource.getInstance();
                // Both log entries carry the print type; the change entry is marked PRINTED.
                dataSource.insertPrintCheckList(sale, type);
                dataSource.insertSaleChangeAfterPrint(sale, "PRINTED", type);
                SaleSessionAutoTrigger.triggerSaleSession(sale, type);
                // Sync starts last, after the sale is marked as edited and the logs are written.
                AppEvents.startSyncService();
            }
        }
    }
}
