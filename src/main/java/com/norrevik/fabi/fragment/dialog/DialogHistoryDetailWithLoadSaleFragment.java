/*
 * Shows one past sale in a dialog and runs the follow-up actions a cashier can take on it. The
 * factory methods put the sale and a confirm callback on the instance. onViewCreated then binds
 * the local sale, may reload it from the server, and requests its invoice status. Server
 * responses, clicks and popup-menu picks go to helper objects built with this fragment and a
 * numeric code; the public static methods take the fragment as their first argument and work on
 * its fields. The mutable bill and the vatInvoice drive both the displayed summary and which menu
 * items and actions are allowed.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.PopupMenu;

import app.account.UserSession;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.net.response.DmSaleResponse;
import invoice.VatInvoice;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.activities.posmini.OrderPosMiniActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.customview.LoadingErrorViewHelper;
import com.norrevik.fabi.customview.OrderSummaryView;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.fragment.order.base.DialogEditPayment;
import com.norrevik.fabi.fragment.shiftsale.SplitBillFragment;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.sale.AutoVatExportRequest;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleVatInvoice;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.SaleDialogs;
import com.norrevik.fabi.util.SalePosUtil;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;

public class DialogHistoryDetailWithLoadSaleFragment extends BaseDialogFragment {

    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * creates the fragment; onNoteUpdated uses it to schedule hideStatusRunnable.
     */
    private final Handler handler = new Handler();
    /**
     * The sale on screen. It is mutated in place by onBillSaved, onEditBill, setVatInvoice,
     * applyPayments and onVatUpdated rather than replaced, so every view binding reads the latest
     * state from this one object.
     */
    private Sale bill;
    /**
     * Stays null until setVatInvoice receives a non-null invoice. While null, the popup offers no
     * edit item, and a refund of a VAT-synced bill outside the FABI partner is refused.
     */
    private VatInvoice vatInvoice;
    /**
     * Invoked through onConfirm in onDone, just before the dialog closes.
     */
    private ActionCallback callback;
    private OrderSummaryView saleDetailView;
    private ImageView btnIcon1;
    private ImageView settingMoreIcon;
    /**
     * Read once in onCreate; the edit-payment and split-bill checks use this copy, while other
     * menu branches fetch the local data store again.
     */
    private UserSession permissions;
    /**
     * True only for bills created by newInstanceForNewBill. It forces the server reload, makes
     * onBillSaved persist the reloaded sale, and makes onError close the dialog.
     */
    private boolean isNewBill = false;
    private LoadingErrorViewHelper footer;
    private TextView headerText;

    private PosSettings settings;
    protected Toolbar toolbar;
    private View totalView;
    private TextView totalPriceText;
    private View saleDetailsView;

    /**
     * Posted 3 seconds after a successful save in onNoteUpdated. It is held as a field so
     * a pending post can be removed.
     */
    private final Runnable hideStatusRunnable = new FragmentActionRunnable(this, 4);

    /**
     * The fields are assigned directly instead of through fragment arguments, so a fragment the
     * system recreates has a null bill and callback and closes itself in onViewCreated.
     */
    public static DialogHistoryDetailWithLoadSaleFragment newInstance(Sale sale, ActionCallback callback) {
        DialogHistoryDetailWithLoadSaleFragment fragment = new DialogHistoryDetailWithLoadSaleFragment();
        fragment.bill = sale;
        fragment.callback = callback;
        return fragment;
    }

    /**
     * Only the transaction id is known locally. The rest of the sale comes from the getSale
     * reload, which isNewBill forces even when the store has no partner id.
     */
    public static DialogHistoryDetailWithLoadSaleFragment newInstanceForNewBill(String tranId, ActionCallback callback) {
        DialogHistoryDetailWithLoadSaleFragment fragment = new DialogHistoryDetailWithLoadSaleFragment();
        Sale sale = Sale.create();
        sale.setTranIdValue(tranId);
        fragment.bill = sale;
        fragment.callback = callback;
        fragment.isNewBill = true;
        return fragment;
    }

    /**
     * actionType is handed to the confirm dialog as is; handleMenuItem passes a Sale state
     * constant, or the literal 6 for a split, depending on the denied action.
     */
    public final void showReasonDialog(int actionType, String title) {
        new HistoryDetailConfirmDialog(this, activity, title, bill.getTranId(), actionType).show();
    }

    public final void showEditPayment() {
        // Code 7 tells the shared callback class that the result comes from the payment editor.
        DialogEditPayment.newInstance(bill, new HistoryDetailLoadSaleCallback(this, 7)).show(activity.getSupportFragmentManager(), BaseDialogFragment.className);
    }

    public final void showSplitBill() {
        // Only the sale's detail lines go to the split screen; its result comes back through
        // callback code 6.
        SplitBillFragment.newInstance(bill.getSaleDetails(), new HistoryDetailLoadSaleCallback(this, 6))
                .show(activity.getSupportFragmentManager(), BaseDialogFragment.className);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // settings is assigned here and again in onCreateView from PosHelper, so the layout choice
        // and onStart use the value read at view creation.
        settings = App.getInstance().getPosConfig().getSettings();
        permissions = App.getInstance().getLocalDataStore();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings = PosHelper.settings();
        // The POS-mini setting selects the phone layout; onStart sizes the window with the same
        // flag.
        int layoutId = settings.isPosMini() ? R.layout.fragment_dialog_history_sale_detail_phone : R.layout.fragment_dialog_history_sale_detail;

        // Inflated with no parent, so the root's own layout params are dropped and the window size
        // is set in onCreateDialog and onStart instead.
        View view = inflater.inflate(layoutId, null);
        toolbar = view.findViewById(R.id.toolbar);
        totalView = inflater.inflate(R.layout.adapter_saledetail_total, null);
        totalPriceText = totalView.findViewById(R.id.price);
        saleDetailsView = view.findViewById(R.id.sale_details);
        // Wraps the sale_details container; updateView, setVatInvoice and onVatUpdated redraw it
        // through bind with the current bill and invoice.
        saleDetailView = new OrderSummaryView(activity, saleDetailsView, true, 0);
        footer = new LoadingErrorViewHelper(view.findViewById(R.id.layout_footer));
        // Kept hidden until onViewCreated starts a server reload, which shows its loading state.
        footer.hide();

        headerText = view.findViewById(R.id.header_text);
        btnIcon1 = view.findViewById(R.id.btn_icon1);
        settingMoreIcon = view.findViewById(R.id.setting_more);
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // onCreateDialog already asks for match-parent in both directions; for the non-mini
            // layout the width is reset here to wrap content, so the dialog is only as wide as its
            // content.
            if (settings.isPosMini()) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // bill and callback are set only by the factory methods. Without them, dismissAllowingStateLoss() is called
        // instead of building the view.
        if (bill != null && callback != null) {
            // The local bill is drawn first, so the dialog has content before any server response
            // arrives.
            updateView();
            // The sale is reloaded from the server only when the store has a partner code or the
            // bill is new. Otherwise the local bill is shown as passed in. The footer's loading
            // state is cleared in onBillSaved or onError.
            if (!TextUtils.isEmpty(App.getInstance().getPosData().getExtraData().getPartnerId()) || isNewBill) {
                footer.showState(true);
                ApiRequest request = new ApiRequest();
                SessionInfo session = App.getInstance().getPosConfig();
                // Fetches the sale by company, brand and store uid plus tranId. Success uses
                // callback code 1 and failure code 2; both paths hide the footer again.
                request.enqueue(PosHelper.posApi().getSale(session.getCompanyUid(), session.getBrandUid(), session.getStoreUid(), bill.getTranId()),
                        new HistoryDetailLoadSaleCallback(this, 1), new HistoryDetailLoadSaleCallback(this, 2));
            }

            btnIcon1.setOnClickListener(new DialogHistoryDetailClickListener(this, 0));
            settingMoreIcon.setOnClickListener(new DialogHistoryDetailClickListener(this, 1));

            // The invoice-status request runs whether or not the sale is reloaded. The two
            // responses are independent and may arrive in either order, so each response path
            // rebinds the summary with whatever bill and invoice are current.
            new ApiRequest().enqueue(PosHelper.posApi().getInvoiceStatus(bill.getTranId()), new HistoryDetailLoadSaleCallback(this, 3), new HistoryDetailLoadSaleCallback(this, 4));
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        // requestFeature must run before the dialog's content is set, which is why the title is
        // removed here rather than in onStart.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    // Popup menu cho phép xoá hoá đơn
    public static void showPopupMenu(DialogHistoryDetailWithLoadSaleFragment dialog) {
        // The ids added here must match the branches in handleMenuItem, since the handler
        // dispatches on item id only.
        PosSettings configs = PosHelper.settings();
        // Every item is added with equal group, id and order, so the item id alone tells
        // handleMenuItem what was chosen and the ids also fix the on-screen order.
        PopupMenu popupMenu = new PopupMenu(dialog.activity, dialog.settingMoreIcon, Gravity.TOP);
        StoreConfig storeConfig = PosHelper.storeConfig();
        boolean momoAioEnabled = storeConfig.hasAutoCheckMomoAio();
        boolean showRefundMenu = false;
        // The MoMo check (id 0) needs the store's auto-check option and either an EDC device name
        // or the new MoMo payment setting.
        if (momoAioEnabled && (!TextUtils.isEmpty(configs.getEdcDevice()) || configs.isNewPaymentMomo())) {
            popupMenu.getMenu().add(0, 0, 0, App.getInstance().getStringRes(R.string.check_payment_momo_aio));
        }
        boolean notSyncVat = !dialog.bill.isSyncVat();

        if (dialog.vatInvoice != null) {
            int status = dialog.vatInvoice.getStatus();
            boolean isEditable = dialog.vatInvoice.isEditable();

            if (isEditable) {
                // Invoice status 1 gives the replace title, 2 gives reissue, and any other status
                // gives the plain edit title; all three use id 2.
                int menuTitle = status == 1 ? R.string.replace_electronic_invoice : status == 2 ? R.string.reissue_invoice : R.string.edit_bill;
                popupMenu.getMenu().add(2, 2, 2, App.getInstance().getStringRes(menuTitle));
            }

            // Example: status 0 on a bill not yet synced to VAT shows refund; status 2 hides it;
            // status 1 shows it even when synced. Without an invoice, refund appears only for an
            // unsynced bill in a store with an empty partner id.
            showRefundMenu = status == 1 || (status != 2 && notSyncVat);
        } else if (TextUtils.isEmpty(storeConfig.getPartnerId())) {
            showRefundMenu = notSyncVat;
        }

        if (showRefundMenu) {
            popupMenu.getMenu().add(1, 1, 1, App.getInstance().getStringRes(R.string.menu_refund));
        }
        // Edit payment, reprint request, reprint bill and order history are added whatever the
        // bill's state; permission is checked later in handleMenuItem.
        popupMenu.getMenu().add(4, 4, 4, App.getInstance().getStringRes(R.string.edit_payment));
        popupMenu.getMenu().add(5, 5, 5, App.getInstance().getStringRes(R.string.in_lai_phieu_yeu_cau));
        popupMenu.getMenu().add(6, 6, 6, App.getInstance().getStringRes(R.string.in_lai_hoa_don));
        popupMenu.getMenu().add(7, 7, 7, App.getInstance().getStringRes(R.string.order_history));
        if (!dialog.bill.isSyncVat()) {
            // VAT export (id 8) is offered only while the bill is not synced to VAT; split (id 9)
            // is added in every case.
            popupMenu.getMenu().add(8, 8, 8, App.getInstance().getStringRes(R.string.xuat_vat));
        }
        popupMenu.getMenu().add(9, 9, 9, App.getInstance().getStringRes(R.string.tach_don));

        popupMenu.setOnMenuItemClickListener(new HistoryDetailLoadSaleCallback(dialog, 5));
        popupMenu.show();
    }

    public static void onEditBill(DialogHistoryDetailWithLoadSaleFragment dialog) {
        // The dialog is dismissed before any check, so a refused edit leaves just the toast on
        // screen.
        dialog.dismiss();

        if (dialog.bill.isSyncedWithExtra()) {
            ToastUtil.showToastResId(R.string.split_two_vat_not_edit);
        } else if (dialog.vatInvoice == null || dialog.vatInvoice.isEditable()) {
            // A bill already marked edited whose item count number equals Sale.STATE_PRINTED is
            // refused.
            if (dialog.bill.getIsEdited() == 1 && dialog.bill.getStateActionBill() == Sale.STATE_PRINTED) {
                ToastUtil.showToastResId(R.string.edit_duplicate);
            } else {
                // The flag is set on the shared bill before the order screen opens, so the opened
                // order already counts as an edit and a later attempt is caught by the duplicate
                // check above.
                dialog.bill.setIsEdited(1);
                if (App.getInstance().getPosConfig().getSettings().isPosMini()) {
                    OrderPosMiniActivity.start(dialog.activity, dialog.bill);
                } else {
                    OrderActivity.startNewOrder(dialog.activity, dialog.bill);
                }
            }
        } else {
            ToastUtil.showToastResId(R.string.mess_del_vat);
        }
    }

    public static void onNoteUpdated(DialogHistoryDetailWithLoadSaleFragment dialog) {
        dialog.bill.getEmployeeNameOrEmpty();
        dialog.bill.getSourceFbIdValue();
        PayOrderManager manager = new PayOrderManager(dialog.activity);
        // trySaveSale returns "OK" on success; any other string is treated as an error text and
        // appended to the database error toast.
        String s = manager.trySaveSale(dialog.bill);
        if ("OK".equals(s)) {
            dialog.showProgress(dialog.activity);
            // Removing the pending post before posting again means repeated saves restart the
            // 3-second delay instead of stacking two posts.
            dialog.handler.removeCallbacks(dialog.hideStatusRunnable);
            dialog.handler.postDelayed(dialog.hideStatusRunnable, 3000L);
        } else {
            ToastUtil.showToastText(App.getInstance().getStringRes(R.string.db_error) + " : " + s);
        }
    }

    public final void setVatInvoice(VatInvoice invoice) {
        // A null invoice is ignored, so an earlier invoice stays in place.
        if (invoice != null) {
            this.vatInvoice = invoice;
            if (bill.getExtraSale() != null) {
                // The invoice's refId is copied onto the extra sale when one exists, keeping the
                // two in step before the summary is redrawn.
                bill.getExtraSale().setRefId(invoice.getRefId());
            }
            saleDetailView.bind(bill, vatInvoice);
        }
    }

    public static void handleMenuItem(DialogHistoryDetailWithLoadSaleFragment dialog, MenuItem it) {
        // Id 0 starts a MoMo payment sync: the transaction id doubles as the trace id, and the
        // payment id is the fixed MOMO_QR_AIO key.
        if (it.getItemId() == 0) {
            Sale bill = dialog.bill;
            PaymentTransaction2 paymentTransaction = new PaymentTransaction2();
            paymentTransaction.setTranId(bill.getTranId());
            paymentTransaction.setTraceId(bill.getTranId());
            paymentTransaction.setPaymentId("MOMO_QR_AIO");
            SynService.startPaymentSync(paymentTransaction);
        } else if (it.getItemId() == 1) { // hoan tra
            UserSession pos = App.getInstance().getLocalDataStore();
            // The lock-window check on the transaction date comes before any permission check, so
            // a locked bill is refused even for users with rights.
            if (!SalePosUtil.isWithinLockWindow(dialog.bill.getTranDate())) {
                ToastUtil.showToastResId(R.string.data_lock_validate_time);
            } else if (pos.hasPermission("BILL.DELETE")) {
                if (dialog.bill.getExtraSale() != null) {
                    // hoá đơn đã hoàn trả
                    new HistoryDetailActionDialog(dialog, dialog.activity, Sale.STATE_EDITED).show();
                } else {
                    // Without an extra sale the refund goes through refundBill, which applies the
                    // postpaid and VAT rules before asking for a note.
                    dialog.refundBill();
                }
            } else {
                // Users without BILL.DELETE are sent to the confirm dialog with the refund action
                // type instead.
                dialog.showReasonDialog(Sale.STATE_EDITED, App.getInstance().getStringRes(R.string.menu_refund));
            }
        } else if (it.getItemId() == 4) {
            // Uses the permissions read in onCreate, not a fresh lookup.
            if (!dialog.permissions.hasPermission("BILL.EDIT_PAYMENT")) {
                dialog.showReasonDialog(Sale.STATE_CLOSED, App.getInstance().getStringRes(R.string.edit_payment));
            } else {
                dialog.showEditPayment();
            }
        } else if (it.getItemId() == 3) {
            OrderActivity.startCopySale(dialog.activity, dialog.bill);
        } else if (it.getItemId() == 2) { // edit bill
            UserSession pos = App.getInstance().getLocalDataStore();
            if (!SalePosUtil.isWithinLockWindow(dialog.bill.getTranDate())) {
                ToastUtil.showToastResId(R.string.data_lock_validate_time);
            } else if (pos.hasPermission("BILL.EDIT")) {
                // dialog chọn sửa bill hay reopen
                if (dialog.bill.getExtraSale() != null) {
                    // hoá đơn đã hoàn trả
                    new HistoryDetailActionDialog(dialog, dialog.activity, Sale.STATE_PRINTED).show();
                } else {
                    // hoá đơn chưa hoàn trả
                    new HistoryDetailNoteDialog(dialog, dialog.activity).show();
                }
            } else {
                dialog.showReasonDialog(Sale.STATE_PRINTED, App.getInstance().getStringRes(R.string.edit_bill));
            }
        } else if (it.getItemId() == 6) {
            UserSession pos1 = App.getInstance().getLocalDataStore();
            if (pos1.hasPermission("BILL.REPRINT")) {
                // Users with BILL.REPRINT still need MANAGER_PERMISSION when the store requires a
                // PIN for reprints; otherwise they go to the confirm dialog with STATE_PAID.
                if (App.getInstance().getPosData().getExtraData().isRequirePinReprint() && !pos1.hasPermission("MANAGER_PERMISSION")) {
                    dialog.showReasonDialog(Sale.STATE_PAID, App.getInstance().getStringRes(R.string.in_lai_hoa_don));
                } else {
                    dialog.printBill();
                }
            } else {
                PosHelper.toast(R.string.mess_permission);
            }
        } else if (it.getItemId() == 7) {
            Sale bill = dialog.bill;

            boolean viewLog = PosHelper.hasPermission("POS_HISTORY.VIEW");
            if (!viewLog) {
                ToastUtil.showToastResId(R.string.mess_permission);
            } else {
                // The change log is opened with a new MultiCallbackHandler of code 4; this dialog
                // stays open underneath.
                DialogSaleChangeLogFragment f = DialogSaleChangeLogFragment.newInstance(bill,
                        new MultiCallbackHandler(4));
                f.show(dialog.activity.getSupportFragmentManager(), BaseDialogFragment.className);
            }
        } else if (it.getItemId() == 5) {
            // The reprint of the request ticket goes straight to SaleDialogs with no listener and
            // no permission check.
            SaleDialogs.showReprintDialog(dialog.activity, dialog.bill, null);
        } else if (it.getItemId() == 8) {
            if (PosHelper.hasPermission("EXPORT_VAT.EXPORT")) {
                // Both the bill's extra sale, which may be null, and the bill itself are passed to
                // the selection dialog.
                new DialogHistorySaleSelectDialog(dialog, dialog.activity, dialog.bill.getExtraSale(), dialog.bill).show();
            } else {
                PosHelper.toast(R.string.mess_permission);
            }
        } else if (it.getItemId() == 9) {
            StoreConfig storeConfig = PosHelper.storeConfig();
            // A VAT-synced bill can be split only in stores whose partner id is exactly "FABI";
            // otherwise the split is refused before the permission check.
            if (dialog.bill.isSyncVat() && !"FABI".equals(storeConfig.getPartnerId())) {
                ToastUtil.showToastResId(R.string.mess_del_vat);
            } else if (dialog.permissions.hasPermission("BILL.EDIT")) {
                dialog.showSplitBill();
            } else {
                dialog.showReasonDialog(6, App.getInstance().getStringRes(R.string.tach_don));
            }
        }
    }

    public final void refundBill() {
        StoreConfig storeConfig = PosHelper.storeConfig();
        // Postpaid-like bills cannot be refunded here at all.
        boolean refundable = !bill.isPostpaidLike();
        if (refundable) {
            boolean missingVatFlag = bill.isSyncVat() && !"FABI".equals(storeConfig.getPartnerId());
            // For a VAT-synced bill outside the FABI partner, refund needs an invoice with status
            // 1. Example: synced, partner empty, vatInvoice null gives the delete-VAT toast; with
            // status 1 the note dialog opens.
            if (missingVatFlag && (vatInvoice == null || vatInvoice.getStatus() != 1))
                ToastUtil.showToastResId(R.string.mess_del_vat);
            else {
                NoteInputDialog f = new NoteInputDialog(this, activity);
                f.show();
            }
        } else {
            ToastUtil.showToastResId(R.string.refun_bill_not_valid);
        }
    }

    public final void printBill() {
        new PayOrderManager(activity).reprintBill(bill);
    }

    public final void updateView() {
        // A null bill closes the dialog instead of drawing it.
        if (bill == null) {
            dismiss();
        } else {
            String title;
            if (TextUtils.isEmpty(bill.getTableNameOrEmpty())) {
                // Example: order 12, table "T3", cashier "Cashier" gives "#12 - T3 - TN: Cashier -
                // " plus the formatted total; with an empty table name the table part is left out.
                title = "#" + bill.getOrderNo() + " - TN: " + bill.getEmployeeNameOrEmpty();
            } else {
                title = "#" + bill.getOrderNo() + " - " + bill.getTableNameOrEmpty() + " - TN: " + bill.getEmployeeNameOrEmpty();
            }
            title = new StringBuilder(title).append(" - ").append(CurrencyFormat.formatWithCurrency(bill.getTotalAmount())).toString();
            headerText.setText(title);
            saleDetailView.bind(bill, vatInvoice);
        }
    }

    public static void applyPayments(DialogHistoryDetailWithLoadSaleFragment dialog, ArrayList methods, double received, double change) {
        // The localized payment-change marker is appended to the existing note before payOrder
        // runs, so the saved sale records the change.
        String saleNote = dialog.bill.getSaleNote() + " (" + App.getInstance().getStringRes(R.string.change_payment_method) + " ..)";
        dialog.bill.setSaleNote(saleNote);
        SalePosUtil.payOrder(dialog.bill, methods, received, change);
        // The dialog closes right after payOrder, without waiting for any result.
        dialog.dismiss();
    }

    /**
     * Static accessor for the helper classes that hold only a reference to the fragment.
     */
    public static Sale getBill(DialogHistoryDetailWithLoadSaleFragment dialog) {
        return dialog.bill;
    }

    public static void onBillSaved(DialogHistoryDetailWithLoadSaleFragment dialog, DmSaleResponse response) {
        Sale sale = response.getData();
        if (sale != null) {
            // The server data is copied into the existing bill object, so references to it
            // elsewhere see the reload; a null data field keeps the local bill.
            dialog.bill.copyWithItems(sale);
            if (dialog.isNewBill) {
                // Only a new bill is written to the shift sale store, since it has no full local
                // copy yet.
                SaleByShiftDataSource.getInstance().updateSale(dialog.bill);
            }
        }
        dialog.updateView();
        // The footer is hidden whether or not data came back.
        dialog.footer.hide();
    }

    public static void onError(DialogHistoryDetailWithLoadSaleFragment dialog, ApiException error) {
        dialog.footer.hide();
        ToastUtil.showToastText(error.getErrorMessage());
        if (dialog.isNewBill) {
            // A new bill only holds its transaction id, so a failed reload closes the dialog
            // instead of showing an empty sale.
            dialog.dismiss();
        }
    }

    public static void splitBill(DialogHistoryDetailWithLoadSaleFragment dialog, ArrayList items1, ArrayList items2) {
        Sale sale1 = Sale.copy(dialog.bill);
        Sale sale2 = Sale.copy(dialog.bill);
        sale1.setSaleItems(items1);
        sale2.setSaleItems(items2);
        Sale origin = dialog.bill;
        // Both halves get ids derived from the original; for original "ABC" they are "EDT_PABC_1"
        // and "EDT_PABC_2", and each keeps the original id as its origin.
        String traId1 = "EDT_P" + origin.getTranId() + "_1";
        String traId2 = "EDT_P" + origin.getTranId() + "_2";
        sale1.setTranId(traId1);
        sale2.setTranId(traId2);
        sale1.getExtraData().setProcessTime(0L);
        sale2.setOriginTranId(origin.getTranId());
        sale1.setOriginTranId(origin.getTranId());
        // Each half is recalculated from its own items before payments are created from the
        // original's payments.
        sale1.recalculateAll();
        sale1.createPayments(origin.getSalePayments());
        sale2.recalculateAll();
        sale2.createPayments(origin.getSalePayments());
        sale1.setStateActionBill(Sale.STATE_PRINTED);
        sale2.setStateActionBill(Sale.STATE_PRINTED);
        new PayOrderManager(App.getInstance());
        // A copy of the original is prepared and written in the same insert call as the two
        // halves.
        Sale refund = PayOrderManager.prepareSaleCopy(origin);
        // A failed insert only shows a toast; the dialog is dismissed in either case.
        if (!DataLogDataSource.getInstance().insertSplitSalePayment(refund, sale1, sale2)) {
            ToastUtil.showToastResId(R.string.db_error);
        }
        dialog.dismiss();
    }

    public static void sendVatUpdate(DialogHistoryDetailWithLoadSaleFragment dialog, SaleVatInvoice iv) {
        dialog.showProgress(dialog.activity);
        PosApiService api = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
        ApiRequest request = new ApiRequest();
        // The request carries the chosen invoice plus the bill's transaction, brand, store,
        // company and city identifiers.
        AutoVatExportRequest data = new AutoVatExportRequest();
        data.setExtraSale(iv);
        data.setTranId(dialog.bill.getTranId());
        data.setBrandUid(dialog.bill.getBrandUid());
        data.setStoreUid(dialog.bill.getStoreUid());
        data.setCompanyUid(dialog.bill.getCompanyUid());
        data.setCityUid(dialog.bill.getCityUid());
        // Success goes to DialogSaleItemCallback with the chosen invoice, failure to
        // HistoryDetailLoadSaleCallback 0. Both are expected to end the progress shown above.
        request.enqueue(api.syncSaleMinvoice(data), new DialogSaleItemCallback(dialog, iv), new HistoryDetailLoadSaleCallback(dialog, 0));
    }

    public static void onVatUpdated(DialogHistoryDetailWithLoadSaleFragment dialog, SaleVatInvoice iv, DmSaleResponse response) {
        // Progress is dismissed first, so it ends on both the success and error branches.
        dialog.dismissProgress();
        if (response.getData() != null) {
            ToastUtil.showToastResId(R.string.update_vat_succes);
            SaleByShiftDataSource dt = SaleByShiftDataSource.getInstance();
            // The bill is changed and saved locally only when the server returns data; on failure
            // it stays as it was.
            dialog.bill.setExtraSale(iv);
            dt.updateSale(dialog.bill);
            dialog.saleDetailView.bind(dialog.bill, dialog.vatInvoice);
        } else {
            ErrorMessage msg = response.getError();
            if (msg != null) {
                ToastUtil.showToastText(msg.getMessage());
            } else {
                PosHelper.toast(R.string.error_network);
            }
        }
    }

    public static void onDone(DialogHistoryDetailWithLoadSaleFragment dialog) {
        dialog.dismissProgress();
        // The confirm callback runs before dismissal, while the fragment and its bill are still in
        // place.
        dialog.callback.onConfirm();
        dialog.dismiss();
    }
}
