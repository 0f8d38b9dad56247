/*
 * Shows one past sale from a shift and lets staff refund, edit, reprint, change payment, export or
 * update a VAT invoice, view change history or copy the bill. onViewCreated fills the header from
 * the bill given to newInstance, then requests the sale and its invoice status. setSale and
 * setVatInvoice store a fetched sale or invoice, rebind OrderSummaryView and, for the invoice,
 * rebuild the options menu, which onCreateOptionsMenu prunes by bill, invoice and store partner.
 * Menu actions check the lock window and permissions, then either run at once or open a confirm
 * dialog carrying an action code that runAction dispatches. The layout mode decides whether a
 * missing bill closes the screen and whether changes reload here or in HistoryOneShiftActivity.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.HistoryOneShiftActivity;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.activities.posmini.OrderPosMiniActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.customview.LoadingErrorViewHelper;
import com.norrevik.fabi.customview.OrderSummaryView;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.fragment.dialog.DialogSaleChangeLogFragment;
import com.norrevik.fabi.fragment.order.base.DialogEditPayment;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.sale.AutoVatExportRequest;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleVatInvoice;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.SaleDialogs;
import com.norrevik.fabi.util.SalePosUtil;
import com.norrevik.fabi.util.ToastUtil;

import app.account.SavedSession;
import app.account.UserSession;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.net.response.DmSaleResponse;
import invoice.VatInvoice;
import com.norrevik.fabi.util.PosHelper;

import java.util.ArrayList;

public class HistoryDetaillFragment extends BaseFragment {
    protected Toolbar toolbar;
    private TextView totalLabel;
    private TextView totalPrice;
    private View saleDetails;
    private View totalView;
    private OrderSummaryView detailsView;
    private LoadingErrorViewHelper footerView;
    /**
     * The sale on screen; set by newInstance, replaced by setSale, and null when the fragment was
     * created without one.
     */
    private Sale bill;
    /**
     * Null until setVatInvoice gets one; while null, onCreateOptionsMenu hides the edit item and
     * openEditOrder skips the editable check.
     */
    private VatInvoice vatInvoice;
    private SavedSession permissionChecker;
    /**
     * Read once in onCreate; its partner id decides several menu items and the refund rule for
     * bills with extra sale data.
     */
    private StoreConfig store;
    private PosApiService saleService;
    private PosSettings shiftSession;
    /**
     * Assigned only outside the phone-style layout, and finishOrReload reads it only in that same
     * case, so the cast in onCreate must hold there.
     */
    private HistoryOneShiftActivity oneShiftActivity;
    /**
     * Posted 3000 ms after a save or VAT update; every place that posts it removes any pending
     * copy first, so at most one is queued.
     */
    private final Runnable refreshTask = new ShiftFragmentRunnable(this, 1);

    /**
     * Checks run in order and the first failing one shows its toast and stops: split VAT bill,
     * non-editable invoice, then an already edited bill.
     */
    public static void openEditOrder(HistoryDetaillFragment historyDetaillFragment) {
        if (historyDetaillFragment.bill.isSyncedWithExtra()) {
            ToastUtil.showToastResId(R.string.split_two_vat_not_edit);
            return;
        }
        if (historyDetaillFragment.vatInvoice != null && !historyDetaillFragment.vatInvoice.isEditable()) {
            ToastUtil.showToastResId(R.string.mess_del_vat);
            return;
        }
        // A bill that was already edited and whose state action is Sale.STATE_EDITED cannot be
        // opened for editing again.
        if (historyDetaillFragment.bill.getIsEdited() == 1 && historyDetaillFragment.bill.getStateActionBill() == Sale.STATE_EDITED) {
            ToastUtil.showToastResId(R.string.edit_duplicate);
            return;
        }
        // Marks the bill as edited before handing this same Sale object to the order screen.
        historyDetaillFragment.bill.setIsEdited(1);
        // POS mini opens its own order screen; every other setup uses OrderActivity.
        if (App.getInstance().getPosConfig().getSettings().isPosMini()) {
            OrderPosMiniActivity.start(historyDetaillFragment.activity, historyDetaillFragment.bill);
        } else {
            OrderActivity.startNewOrder(historyDetaillFragment.activity, historyDetaillFragment.bill);
        }
    }

    public static void deleteBill(HistoryDetaillFragment historyDetaillFragment) {
        historyDetaillFragment.bill.getEmployeeNameOrEmpty();
        historyDetaillFragment.bill.getSourceFbIdValue();
        // Only the exact string "OK" counts as success; any other result, null included, is
        // appended to the database error text in a toast.
        String trySaveSale = new PayOrderManager(historyDetaillFragment.activity).trySaveSale(historyDetaillFragment.bill);
        if ("OK".equals(trySaveSale)) {
            historyDetaillFragment.showProgress(historyDetaillFragment.activity);
            // Clears a pending refresh so repeated saves within 3 seconds end in a single refresh.
            historyDetaillFragment.handler.removeCallbacks(historyDetaillFragment.refreshTask);
            historyDetaillFragment.handler.postDelayed(historyDetaillFragment.refreshTask, 3000L);
            return;
        }
        ToastUtil.showToastText(App.getInstance().getStringRes(R.string.db_error) + " : " + trySaveSale);
    }

    public static HistoryDetaillFragment newInstance(Sale sale) {
        HistoryDetaillFragment historyDetaillFragment = new HistoryDetaillFragment();
        // The sale is kept only in the field, not in the arguments bundle, so a fragment recreated
        // by the framework starts with a null bill, which onViewCreated handles.
        historyDetaillFragment.bill = sale;
        return historyDetaillFragment;
    }

    public static void finishOrReload(HistoryDetaillFragment historyDetaillFragment) {
        historyDetaillFragment.dismissProgress();
        // Phone-style layout (POS mini, or device type two with phone UI) reloads this screen;
        // otherwise the host shift activity refreshes its order list.
        if (historyDetaillFragment.shiftSession.isPosMini() || (historyDetaillFragment.shiftSession.isDeviceTypeTwo() && historyDetaillFragment.shiftSession.isEnableUiPhone())) {
            historyDetaillFragment.reloadData();
        } else {
            historyDetaillFragment.oneShiftActivity.refreshOrders();
        }
    }

    public static void onVatUpdated(HistoryDetaillFragment historyDetaillFragment, SaleVatInvoice saleVatInvoice, DmSaleResponse dmSaleResponse) {
        historyDetaillFragment.dismissProgress();
        // Non-null data means the server accepted the invoice, so the new extra sale is stored on
        // the bill, the summary rebound and a delayed refresh queued.
        if (dmSaleResponse.getData() != null) {
            ToastUtil.showToastResId(R.string.update_vat_succes);
            historyDetaillFragment.bill.setExtraSale(saleVatInvoice);
            historyDetaillFragment.detailsView.bind(historyDetaillFragment.bill, historyDetaillFragment.vatInvoice);
            historyDetaillFragment.showProgress(historyDetaillFragment.activity);
            historyDetaillFragment.handler.removeCallbacks(historyDetaillFragment.refreshTask);
            historyDetaillFragment.handler.postDelayed(historyDetaillFragment.refreshTask, 3000L);
            return;
        }
        // On failure the server's error message wins; with no error object the generic network
        // toast is shown.
        ErrorMessage error = dmSaleResponse.getError();
        if (error != null) {
            ToastUtil.showToastText(error.getMessage());
        } else {
            PosHelper.toast(R.string.error_network);
        }
    }

    public static void reloadFooter(HistoryDetaillFragment historyDetaillFragment) {
        historyDetaillFragment.loadVatInfo();
        // Removes the retry listener after retrying; setSale sets a new one if the sale comes back
        // null again.
        historyDetaillFragment.footerView.setRetryListener(null);
    }

    public static void changePayment(HistoryDetaillFragment historyDetaillFragment, ArrayList arrayList, double d, double d2) {
        // The note keeps its old text with the change label appended, e.g. a note of "Table 4"
        // becomes "Table 4 : " plus the localized change-payment text.
        historyDetaillFragment.bill.setSaleNote(historyDetaillFragment.bill.getSaleNote() + " : " + App.getInstance().getStringRes(R.string.change_payment_method));
        SalePosUtil.payOrder(historyDetaillFragment.bill, arrayList, d, d2);
    }

    public static void updateVatInvoice(HistoryDetaillFragment historyDetaillFragment, SaleVatInvoice saleVatInvoice) {
        historyDetaillFragment.showProgress(historyDetaillFragment.activity);
        PosApiService posApiService = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
        ApiRequest apiRequest = new ApiRequest();
        // The request identifies the sale by its own transaction, company, store, brand and device
        // values rather than those of the current session.
        AutoVatExportRequest request = new AutoVatExportRequest();
        request.setExtraSale(saleVatInvoice);
        request.setTranId(historyDetaillFragment.bill.getTranId());
        request.setCompanyUid(historyDetaillFragment.bill.getCompanyUid());
        request.setStoreUid(historyDetaillFragment.bill.getStoreUid());
        request.setBrandUid(historyDetaillFragment.bill.getBrandUid());
        request.setDeviceCode(historyDetaillFragment.bill.getDeviceCode());
        apiRequest.enqueue2(posApiService.syncSaleMinvoice(request), new HistoryDetailDataCallback(historyDetaillFragment, saleVatInvoice), new HistoryDetailCallback(historyDetaillFragment, 5));
    }

    // Runs the requested bill action once it has been allowed
    public static void runAction(HistoryDetaillFragment historyDetaillFragment, int i) {
        // A bill with extra sale data goes through the loyalty dialog first, passing the same
        // action code on.
        if (historyDetaillFragment.bill.getExtraSale() != null) {
            new HistoryLoyaltyDialog(historyDetaillFragment, historyDetaillFragment.activity, i).show();
            return;
        }
        // The sale state constants act as action codes, matching the menu: STATE_EDITED refunds,
        // STATE_PRINTED edits, STATE_PAID prints and STATE_CLOSED changes payment.
        if (Sale.STATE_EDITED == i) {
            historyDetaillFragment.showRefundDialog();
            return;
        }
        if (Sale.STATE_PRINTED == i) {
            historyDetaillFragment.showEditDialog();
            return;
        }
        if (Sale.STATE_PAID == i) {
            historyDetaillFragment.printBill();
            return;
        }
        if (Sale.STATE_CLOSED == i) {
            historyDetaillFragment.showPaymentDialog();
        }
    }

    public static Sale getBill(HistoryDetaillFragment historyDetaillFragment) {
        return historyDetaillFragment.bill;
    }

    public final void showConfirmDialog(int i, String str) {
        // The dialog gets the transaction id and the action code so the chosen action can run once
        // it is confirmed.
        new HistoryConfirmDialog(this, this.activity, str, this.bill.getTranId(), i).show();
    }

    public final void showEditDialog() {
        new HistoryNoteDialog(this, this.activity).show();
    }

    public final void showPaymentDialog() {
        DialogEditPayment.newInstance(this.bill, new HistoryDetailCallback(this, 0)).show(this.activity.getSupportFragmentManager(), this.tag);
    }

    public final void loadVatInfo() {
        ApiRequest apiRequest = new ApiRequest();
        SessionInfo config = App.getInstance().getPosConfig();
        // Fetches the full sale by the session's company, brand and store and the bill's
        // transaction id.
        apiRequest.enqueue2(saleService.getSale(config.getCompanyUid(), config.getBrandUid(), config.getStoreUid(), this.bill.getTranId()), new HistoryDetailCallback(this, 1), new HistoryDetailCallback(this, 2));
    }

    public final void setSale(Sale sale) {
        // A fetched sale replaces the bill and the footer is hidden; null leaves the old bill and
        // shows the error state with a retry action.
        if (sale != null) {
            this.bill = sale;
            this.detailsView.bind(sale, this.vatInvoice);
            this.footerView.hide();
            return;
        }
        this.footerView.showState(false);
        this.footerView.setRetryListener(new FragmentClickListener(this, 0));
    }

    public final void setVatInvoice(VatInvoice vatInvoice) {
        if (vatInvoice != null) {
            this.vatInvoice = vatInvoice;
            // Assumes the bill already has extra sale data whenever an invoice arrives; its
            // reference id is copied onto it.
            this.bill.getExtraSale().setRefId(vatInvoice.getRefId());
            this.detailsView.bind(this.bill, this.vatInvoice);
            AppCompatActivity appCompatActivity = this.activity;
            if (appCompatActivity != null) {
                // Rebuilds the menu so titles and items reflect the invoice type and editability.
                appCompatActivity.invalidateOptionsMenu();
            }
        }
    }

    public final void showRefundDialog() {
        // Postpaid-like bills can never be refunded.
        if (this.bill.isPostpaidLike()) {
            ToastUtil.showToastResId(R.string.refun_bill_not_valid);
            return;
        }
        // With extra sale data and a partner id other than the one literal compared here, refund
        // needs an invoice of VAT type 1; no invoice or any other type is refused.
        if (this.bill.hasExtraSaleData() && !"FABI".equals(this.store.getPartnerId())) {
            VatInvoice vatInvoice = this.vatInvoice;
            if (vatInvoice == null || vatInvoice.getVatType() != 1) {
                ToastUtil.showToastResId(R.string.mess_del_vat);
                return;
            }
        }
        new HistoryNoteDialog2(this, this.activity).show();
    }

    public final void printBill() {
        new PayOrderManager(this.activity).reprintBill(this.bill);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_history_sale_detail;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        this.shiftSession = App.getInstance().getPosConfig().getSettings();
        // The cast assumes the host is HistoryOneShiftActivity whenever the phone-style layout is
        // off.
        if (!this.shiftSession.isPosMini() && (!this.shiftSession.isDeviceTypeTwo() || !this.shiftSession.isEnableUiPhone())) {
            this.oneShiftActivity = (HistoryOneShiftActivity) this.activity;
        }
        this.store = PosHelper.storeConfig();
        this.permissionChecker = App.getInstance().getLocalDataStore();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // No bill means no menu at all.
        if (this.bill == null) {
            return;
        }
        menuInflater.inflate(R.menu.menu_refund, menu);
        // The edit item is looked up before any removal, so its title is set even when a later
        // step removes it.
        MenuItem findItem = menu.findItem(R.id.edit);
        String stringRes = App.getInstance().getStringRes(R.string.edit_bill);
        if (this.bill.isPostpaidLike()) {
            menu.removeItem(R.id.refund);
            menu.removeItem(R.id.edit);
        }
        // Refund stays only when the bill is not VAT-synced, unless an invoice overrides it: type
        // 1 keeps it, type 2 removes it, other types keep the synced rule; with no invoice, any
        // partner id removes it.
        boolean isSyncVat = this.bill.isSyncVat();
        boolean keepRefundForInvoice = true;
        boolean keepRefund = !isSyncVat;
        if (this.vatInvoice != null) {
            int vatType = this.vatInvoice.getVatType();
            if (vatType == 1) {
                stringRes = App.getInstance().getStringRes(R.string.replace_electronic_invoice);
            } else if (vatType == 2) {
                stringRes = App.getInstance().getStringRes(R.string.reissue_invoice);
                keepRefundForInvoice = false;
            } else {
                keepRefundForInvoice = keepRefund;
            }
            keepRefund = keepRefundForInvoice;
        } else {
            StoreConfig storeConfig = this.store;
            if (storeConfig != null && !TextUtils.isEmpty(storeConfig.getPartnerId())) {
                keepRefund = false;
            }
        }
        if (!keepRefund) {
            menu.removeItem(R.id.refund);
        }
        // Title is "edit bill" by default, "replace electronic invoice" for type 1 and "reissue
        // invoice" for type 2.
        findItem.setTitle(stringRes);
        // Without a partner, the VAT export item always goes and edit needs an invoice; with a
        // partner, edit needs an editable invoice, export is hidden once synced, and payment
        // change is always hidden.
        if (TextUtils.isEmpty(this.store.getPartnerId())) {
            if (this.vatInvoice == null) {
                menu.removeItem(R.id.edit);
            }
            menu.removeItem(R.id.xuat_vat);
        } else {
            if (this.vatInvoice != null) {
                if (!this.vatInvoice.isEditable()) {
                    menu.removeItem(R.id.edit);
                }
            } else if (this.vatInvoice == null) {
                menu.removeItem(R.id.edit);
            }
            if (this.bill.isSyncVat()) {
                menu.removeItem(R.id.xuat_vat);
            }
            menu.removeItem(R.id.edit_payment);
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent, so the layout's root layout params are not applied.
        View inflate = layoutInflater.inflate(R.layout.fragment_history_sale_detail, null);
        this.toolbar = (Toolbar) inflate.findViewById(R.id.toolbar);
        this.totalLabel = (TextView) inflate.findViewById(R.id.cart_total_label);
        this.totalPrice = (TextView) inflate.findViewById(R.id.cart_price);
        this.totalView = layoutInflater.inflate(R.layout.adapter_saledetail_total, null);
        this.saleDetails = inflate.findViewById(R.id.sale_details);
        this.detailsView = new OrderSummaryView(this.activity, this.saleDetails, true, 0);
        this.footerView = new LoadingErrorViewHelper(inflate.findViewById(R.id.layout_footer));
        // The footer starts blank; later calls switch it to loading, error or hidden.
        this.footerView.showBlank();
        return inflate;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            this.activity.onBackPressed();
        } else {
            UserSession userSession;
            if (menuItem.getItemId() == R.id.refund) {
                // Refund and edit are refused outside the lock window for the bill's transaction
                // date, before any permission check.
                if (!SalePosUtil.isWithinLockWindow(this.bill.getTranDate())) {
                    ToastUtil.showToastResId(R.string.data_lock_validate_time);
                    return super.onOptionsItemSelected(menuItem);
                } else if (this.permissionChecker.hasPermission("BILL.DELETE")) {
                    if (this.bill.getExtraSale() != null) {
                        new HistoryLoyaltyDialog(this, this.activity, Sale.STATE_EDITED).show();
                    } else {
                        showRefundDialog();
                    }
                } else {
                    showConfirmDialog(Sale.STATE_EDITED, App.getInstance().getStringRes(R.string.menu_refund));
                }
            } else if (menuItem.getItemId() == R.id.reprint_order) {
                SaleDialogs.showReprintDialog(this.activity, this.bill, null);
            } else if (menuItem.getItemId() == R.id.print) {
                userSession = App.getInstance().getLocalDataStore();
                if (!userSession.hasPermission("BILL.REPRINT")) {
                    PosHelper.toast(R.string.mess_permission);
                } else if (!this.store.isRequirePinReprint() || userSession.hasPermission("MANAGER_PERMISSION")) {
                    printBill();
                } else {
                    showConfirmDialog(Sale.STATE_PAID, App.getInstance().getStringRes(R.string.in_lai_hoa_don));
                }
            } else if (menuItem.getItemId() == R.id.edit) {
                userSession = App.getInstance().getLocalDataStore();
                if (!SalePosUtil.isWithinLockWindow(this.bill.getTranDate())) {
                    ToastUtil.showToastResId(R.string.data_lock_validate_time);
                    return super.onOptionsItemSelected(menuItem);
                } else if (userSession.hasPermission("BILL.EDIT")) {
                    if (this.bill.getExtraSale() != null) {
                        new HistoryLoyaltyDialog(this, this.activity, Sale.STATE_PRINTED).show();
                    } else {
                        showEditDialog();
                    }
                } else {
                    showConfirmDialog(Sale.STATE_PRINTED, App.getInstance().getStringRes(R.string.edit_bill));
                }
            } else if (menuItem.getItemId() == R.id.edit_payment) {
                // Without the payment permission the change goes through the confirm dialog; with
                // it the payment dialog opens directly.
                if (!this.permissionChecker.hasPermission("BILL.EDIT_PAYMENT")) {
                    showConfirmDialog(Sale.STATE_CLOSED, App.getInstance().getStringRes(R.string.change_payment_method));
                } else {
                    showPaymentDialog();
                }
            } else if (menuItem.getItemId() == R.id.history) {
                Sale sale = this.bill;
                // The change log and VAT export are refused with a permission toast instead of
                // offering a confirm dialog.
                if (PosHelper.hasPermission("POS_HISTORY.VIEW")) {
                    DialogSaleChangeLogFragment.newInstance(sale, new MultiCallbackHandler(4)).show(this.activity.getSupportFragmentManager(), this.tag);
                } else {
                    ToastUtil.showToastResId(R.string.mess_permission);
                }
            } else if (menuItem.getItemId() == R.id.xuat_vat) {
                if (PosHelper.hasPermission("EXPORT_VAT.EXPORT")) {
                    new HistoryDetailDialog(this, this.activity, this.bill.getExtraSale(), null).show();
                } else {
                    PosHelper.toast(R.string.mess_permission);
                }
            } else if (menuItem.getItemId() == R.id.copy_bill) {
                OrderActivity.startCopySale(this.activity, this.bill);
            }
            return super.onOptionsItemSelected(menuItem);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        this.saleService = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
        // A missing bill closes the phone-style screen; in the shift activity the footer shows
        // loading and nothing else is set up.
        if (this.bill == null) {
            if (this.shiftSession.isPosMini() || (this.shiftSession.isDeviceTypeTwo() && this.shiftSession.isEnableUiPhone())) {
                this.activity.finish();
                return;
            } else {
                this.footerView.showLoading();
                return;
            }
        }
        this.activity.setSupportActionBar(this.toolbar);
        // Only the phone-style layout shows an up arrow, handled by the home branch in
        // onOptionsItemSelected.
        if (this.shiftSession.isPosMini() || (this.shiftSession.isDeviceTypeTwo() && this.shiftSession.isEnableUiPhone())) {
            this.activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.totalPrice.setText(CurrencyFormat.formatWithCurrency(this.bill.getTotalAmount()));
        // Order 12 with no customer name shows "#12 - TN: " plus the employee name; with a
        // customer name it goes between, as "#12 - " name " - TN: " employee.
        this.totalLabel.setText(TextUtils.isEmpty(this.bill.getExtraData().getCustomerName()) ? "#" + this.bill.getOrderNo() + " - TN: " + this.bill.getEmployeeNameOrEmpty() : "#" + this.bill.getOrderNo() + " - " + this.bill.getExtraData().getCustomerName() + " - TN: " + this.bill.getEmployeeNameOrEmpty());
        // Two requests run here: the sale fetch, then the invoice status of the same transaction.
        loadVatInfo();
        new ApiRequest().enqueue2(PosHelper.posApi().getInvoiceStatus(this.bill.getTranId()), new HistoryDetailCallback(this, 3), new HistoryDetailCallback(this, 4));
    }
}
