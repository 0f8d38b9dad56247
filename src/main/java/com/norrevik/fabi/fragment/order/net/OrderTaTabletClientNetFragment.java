/*
 * Drives a tablet order screen that sends table actions to the POS as PdaSaleData commands through
 * PdaOrderApi2.createSale and applies the replies. The actions are split, merge order, switch
 * table, pay and update. Each sender returns early while isSubmitting is set, and sets it together
 * with a progress indicator before enqueueing. The static response handlers clear it and dismiss
 * the progress. Static methods that take the fragment as a parameter expose its private state to
 * the callback objects built here. Failed updates and network errors raise retryCount and open an
 * offline sync dialog past MAX_RETRY, while a confirmed payment ends in processPayment, which
 * stores, prints and resets the order.
 */
package com.norrevik.fabi.fragment.order.net;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BackgroundTask;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.adapter.order.SaleItemAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.delihub.DeliverySyncManager;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.bussiness.orderchange.PromotionBusiness;
import com.norrevik.fabi.bussiness.payment.PaymentMethodKinds;
import com.norrevik.fabi.bussiness.payorder.OrderSaleBusiness;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.customview.CustomerView;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.database.QrReconLogDao;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.fragment.dialog.DialogInfoSaleChangeFragment;
import com.norrevik.fabi.fragment.order.base.OrderMenuChoice;
import com.norrevik.fabi.fragment.order.base.PartnerVoucherDialog;
import com.norrevik.fabi.fragment.order.payment.ChosePaymentFragment;
import com.norrevik.fabi.fragment.order.posclient.orderaction.MergeTablePosClientFragment;
import com.norrevik.fabi.fragment.order.posclient.orderaction.RequestKDSClientFragment;
import com.norrevik.fabi.fragment.order.posclient.orderaction.SplitOrderPosClientFragment;
import com.norrevik.fabi.fragment.order.posclient.orderaction.SwitchTableAndMergeOrderPosClientFragment;
import com.norrevik.fabi.model.eventbus.ActionDataEvent;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PdaOrderApi2;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.PermissionUtil;
import com.norrevik.fabi.util.SaleIdUtil;
import com.norrevik.fabi.util.SaleSyncUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.PdaNetGResponse;

import listener.BillActionListener;
import text.TextJoiner;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.norrevik.fabi.util.PosHelper;

/**
 * Tablet order screen that sends each table action to the POS as a PdaSaleData command through
 * PdaOrderApi2.createSale, then updates the local order from the response.
 */
public class OrderTaTabletClientNetFragment extends OrderMenuChoice {
    public static final int MODE_NONE = 0;
    /**
     * Failures allowed before the offline sync dialog opens. The count is pre-incremented and
     * compared with >, so the dialog appears on the fourth counted failure (1, 2 and 3 pass; 4 > 3
     * opens it).
     */
    private static final int MAX_RETRY = 3;
    /**
     * Only resetRetryCount sets this back to zero.
     */
    private int retryCount = 0;
    /**
     * Guards against overlapping POS requests: senders return early while it is true, and the
     * response and failure handlers below set it back to false.
     */
    private boolean isSubmitting;
    /**
     * Zeroed at the start of each table update.
     */
    private int refreshCount = 0;


    public static OrderTaTabletClientNetFragment newInstance(Sale sale) {
        OrderTaTabletClientNetFragment fragment = new OrderTaTabletClientNetFragment();
        fragment.pendingOrder = sale;
        fragment.headerShown = true;
        return fragment;
    }

    /**
     * ExitConfirmTimer calls this when its countdown ends, so the exit warning armed in reloadData
     * expires and a later press warns again instead of sending.
     */
    public static void resetExitFlag(OrderTaTabletClientNetFragment fragment) {
        fragment.listReady = false;
    }

    public static void onRequestFailed(OrderTaTabletClientNetFragment fragment, ApiException exception) {
        fragment.isSubmitting = false;
        fragment.dismissProgress();
        ToastUtil.showToastText(exception.getMessage());
    }

    public static void onUpdateSaleError(OrderTaTabletClientNetFragment fragment, ApiException exception) {
        fragment.isSubmitting = false;
        ToastUtil.showToastText(exception.getMessage());
        fragment.dismissProgress();
        // The && stops before the increment when the host is not OrderActivity, so only failures
        // in OrderActivity are counted. The fourth counted failure opens the dialog with only an
        // OK button.
        if (fragment.activity instanceof OrderActivity && ++fragment.retryCount > MAX_RETRY) {
            OfflineSyncDialog dialog = new OfflineSyncDialog(fragment, fragment.activity);
            dialog.showOkOnly();
            dialog.show();
        }
    }

    public static void onNetworkError(OrderTaTabletClientNetFragment fragment, ApiException exception) {
        fragment.isSubmitting = false;
        // The message shows the count before this failure is added, e.g. "0/3" on the first error,
        // followed by the exception message.
        ToastUtil.showToastText(TextJoiner.join(fragment.activity.getString(R.string.error_network).replace("#count", fragment.retryCount + "/3"),
                " ").append(exception.getMessage()).toString());
        fragment.dismissProgress();
        // Unlike onUpdateSaleError, this counts every network failure whatever the host activity
        // is.
        if (++fragment.retryCount > MAX_RETRY) {
            OfflineSyncDialog dialog = new OfflineSyncDialog(fragment, fragment.activity);
            dialog.showOkOnly();
            dialog.show();
        }
    }

    /**
     * Sends SPLIT_SALE_IN_TABLE with two copies of the current order. The split part goes as
     * saleLogic and the remainder as sale, and the live order itself is not changed here.
     */
    public static void splitOrder(OrderTaTabletClientNetFragment fragment, ArrayList remainingItems, ArrayList splitItems) {
        if (fragment.isSubmitting) {
            return;
        }
        PdaSaleData pdaSaleData = new PdaSaleData();
        // the split-off part goes out as a new sale without an order number
        Sale splitSale = Sale.copy(fragment.saleSession.getOrder());
        splitSale.setOrderNo("");
        splitSale.setSaleItems(splitItems);
        // Only the split copy is recalculated here, before its service charge is applied. The
        // remaining copy just gets the remaining items.
        splitSale.recalculateAll();
        new PromotionBusiness(splitSale).applyServiceCharge(splitSale);
        Sale remainingSale = Sale.copy(fragment.saleSession.getOrder());
        remainingSale.setSaleItems(remainingItems);
        pdaSaleData.setCommand("SPLIT_SALE_IN_TABLE");
        // The revision sent is the live order's revLocal, read before either copy is stamped.
        pdaSaleData.getUserClient().setRevision(fragment.saleSession.getOrder().getRevLocal());
        OrderSaleBusiness.stampOrderInfo(splitSale);
        OrderSaleBusiness.stampOrderInfo(remainingSale);
        pdaSaleData.setSaleLogic(splitSale);
        pdaSaleData.setSale(remainingSale);
        pdaSaleData.setSessionOrder(SaleIdUtil.newRandomTimestamp());
        fragment.showProgress(fragment.activity);
        fragment.isSubmitting = true;
        PdaOrderApi2 pdaOrderApi = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
        new ApiRequest().enqueue(pdaOrderApi.createSale(pdaSaleData), new BillActionListener(13, fragment, splitSale),
                new OrderTaTabletClientNetListener(fragment, 2));
    }

    /**
     * A reply without data leaves the screen open with no message. With data, the order is marked
     * received if pending, and the screen closes.
     */
    public static void onUpdateSaleSuccess(OrderTaTabletClientNetFragment fragment, PdaNetGResponse resp) {
        fragment.isSubmitting = false;
        fragment.dismissProgress();
        if (resp.getData() != null) {
            SaleSyncUtils.markReceivedIfPending(fragment.saleSession.getOrder());
            fragment.onBack();
        }
    }

    /**
     * Copies the merge table id into the extra data's merge message, redraws the order, and then
     * logs the analytics event.
     */
    public static void onMergeTableDone(OrderTaTabletClientNetFragment fragment) {
        fragment.saleSession.getOrder().getExtraData().setMergeTableMessage(fragment.saleSession.getOrder().getMergeTableId());
        fragment.onOrderUpdated();
        AnalyticsLogger.logSimpleEvent("POS_MERGE_TABLE");
    }

    public static void onSwitchTableSuccess(OrderTaTabletClientNetFragment fragment, PdaNetGResponse resp) {
        fragment.isSubmitting = false;
        fragment.dismissProgress();
        if (resp.getData() != null) {
            fragment.onBack();
        }
    }

    public static void onActionFailed(OrderTaTabletClientNetFragment fragment, ApiException exception) {
        fragment.isSubmitting = false;
        fragment.dismissProgress();
        ToastUtil.showToastText(exception.getMessage());
    }

    public static void showAddCustomerDialog(OrderTaTabletClientNetFragment fragment) {
        DebitWarningDialog dialog = new DebitWarningDialog(fragment, fragment.activity);
        dialog.setOkText(R.string.them_khach_hang);
        dialog.show();
    }

    /**
     * With data, a non-cancelable waiting dialog for the current order opens and the method
     * returns. Otherwise the reply's error message is shown as a toast with " M_M" appended.
     */
    public static void onWaitingPosResponse(OrderTaTabletClientNetFragment fragment, PdaNetGResponse resp) {
        fragment.isSubmitting = false;
        fragment.dismissProgress();
        if (resp.getData() != null) {
            DialogFragment df = DialogWaitingPosFragment.newInstance(fragment.saleSession.getOrder());
            df.show(fragment.activity.getSupportFragmentManager(), fragment.tag);
            df.setCancelable(false);
            return;
        }
        ToastUtil.showToastText(resp.getError().getMessage() + " M_M");
    }

    /**
     * The waiting dialog here shows the sale passed in, not the session order. A reply without
     * data is ignored silently.
     */
    public static void onSplitOrderResponse(OrderTaTabletClientNetFragment fragment, Sale sale, PdaNetGResponse resp) {
        fragment.isSubmitting = false;
        fragment.dismissProgress();
        if (resp.getData() != null) {
            DialogFragment df = DialogWaitingPosFragment.newInstance(sale);
            df.show(fragment.activity.getSupportFragmentManager(), fragment.tag);
            df.setCancelable(false);
        }
    }

    /**
     * An order whose local revision is above zero and that has an order number is finalised at
     * once through processPayment. Any other order waits in a non-cancelable dialog that gets a
     * FragmentHolder for this fragment. For example, a new order with revLocal 0 always goes to
     * the dialog.
     */
    public static void onPayOrderResponse(OrderTaTabletClientNetFragment fragment, PdaNetGResponse resp) {
        fragment.isSubmitting = false;
        fragment.dismissProgress();
        if (resp.getData() != null) {
            if (fragment.saleSession.getOrder().getRevLocal() > 0 && !TextUtils.isEmpty(fragment.saleSession.getOrder().getOrderNo())) {
                fragment.processPayment();
                return;
            }
            DialogFragment df = DialogWaitingPayOrderPosFragment.newInstance(fragment.saleSession.getOrder(), new FragmentHolder(fragment));
            df.show(fragment.activity.getSupportFragmentManager(), fragment.tag);
            df.setCancelable(false);
            return;
        }
        ToastUtil.showToastText("Error data response null: ");
    }

    /**
     * Uses the same field roles as splitOrder: the current order goes as sale and the chosen order
     * as saleLogic.
     */
    public static void mergeOrderSale(OrderTaTabletClientNetFragment fragment, Sale selectedOrder) {
        if (fragment.isSubmitting) {
            return;
        }
        PdaSaleData pdaSaleData = new PdaSaleData();
        pdaSaleData.setCommand("MERGE_ORDER_SALE");
        pdaSaleData.getUserClient().setRevision(fragment.saleSession.getOrder().getRevLocal());
        pdaSaleData.setSale(fragment.saleSession.getOrder());
        pdaSaleData.setSaleLogic(selectedOrder);
        pdaSaleData.setSessionOrder(SaleIdUtil.newRandomTimestamp());
        fragment.showProgress(fragment.activity);
        fragment.isSubmitting = true;
        PdaOrderApi2 pdaOrderApi = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
        new ApiRequest().enqueue(pdaOrderApi.createSale(pdaSaleData), new OrderTaTabletClientNetListener(fragment, 3),
                new ErrorLogListener(fragment));
    }

    public static void resetRetryCount(OrderTaTabletClientNetFragment fragment) {
        fragment.retryCount = 0;
    }

    public static void clearSubmitting(OrderTaTabletClientNetFragment fragment) {
        fragment.isSubmitting = false;
    }

    /**
     * Only the target table id travels in param; the whole current order goes as sale, together
     * with its local revision.
     */
    public static void switchTable(OrderTaTabletClientNetFragment fragment, DiningTable table) {
        if (fragment.isSubmitting) {
            return;
        }
        PdaSaleData pdaSaleData = new PdaSaleData();
        pdaSaleData.getUserClient().setRevision(fragment.saleSession.getOrder().getRevLocal());
        pdaSaleData.setCommand("SWITCH_TABLE");
        pdaSaleData.setParam(table.getTableId());
        pdaSaleData.setSale(fragment.saleSession.getOrder());
        pdaSaleData.setSessionOrder(SaleIdUtil.newRandomTimestamp());
        fragment.showProgress(fragment.activity);
        fragment.isSubmitting = true;
        PdaOrderApi2 pdaOrderApi = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
        new ApiRequest().enqueue(pdaOrderApi.createSale(pdaSaleData), new OrderTaTabletClientNetListener(fragment, 10),
                new OrderTaTabletClientNetListener(fragment, 1));
    }


    /**
     * Every branch clears the order and redraws. Printed orders, fully paid orders and any order
     * in OrderActivity pass true to clearOrder, and all others pass false. The customer view is
     * then emptied.
     */
    @Override
    public final void onRefresh() {
        if (saleSession.getOrder().isPrinted()) {
            saleSession.clearOrder(true);
            onOrderUpdated();
        } else if (saleSession.getOrder().isPaymentComplete() || activity instanceof OrderActivity) {
            saleSession.clearOrder(true);
            onOrderUpdated();
        } else {
            saleSession.clearOrder(false);
            onOrderUpdated();
        }
        customView.bindCustomer(null);
        // The customer-facing QR is cleared only when the configured display QR type is
        // TYPE_DORVAFEN_QR. The fullscreen video action is posted in every case.
        if ("TYPE_DORVAFEN_QR".equals(App.getInstance().getPosConfig().getDisplayQrType())) {
            AppEvents.postWindowAction("CLEAR_QR");
        }
        AppEvents.postWindowAction("VIDEO_FULLSCREEN");
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // kickState 1 is set by attachTableToSale just before finishing, so an order handed to a
        // new screen is not recorded as an edit and the cart is not cleared here.
        if (kickState != 1) {
            // An unfinished change session is closed with true, and the edit is recorded when
            // orderAction exists.
            if (!orderChange.isSubmitted()) {
                orderChange.finishChange(saleSession.getOrder(), true);
                Objects.toString(orderAction);
                if (orderAction != null) orderAction.recordEdit(saleSession.getOrder());
            }
            // On client devices the cached copy of the sale is also dropped when the screen goes
            // away.
            if (PosHelper.isClientDevice()) {
                PayOrderManager payOrderManager = new PayOrderManager(activity);
                payOrderManager.clearCachedSale(saleSession.getOrder());
            }
            AppEvents.postCustomerEvent();
        }
        // These window actions run even when kickState is 1.
        AppEvents.postWindowAction("VIDEO_FULLSCREEN");
        if ("TYPE_DORVAFEN_QR".equals(App.getInstance().getPosConfig().getDisplayQrType())) {
            AppEvents.postWindowAction("CLEAR_QR");
        }
    }


    /**
     * Only DIALOG_WAITING_PRINT_POS events with a non-empty JSON payload are handled. The socket
     * message's command must equal this order's tranId, so replies for other orders are ignored. A
     * match takes the order number from param, finalises payment, and posts BackgroundTask 12
     * after 500 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPdaInternet(ActionDataEvent e) {
        if ("DIALOG_WAITING_PRINT_POS".equals(e.getAction())) {
            String data = e.getData();
            if (!TextUtils.isEmpty(data)) {
                SocketMessage socketMessage = (SocketMessage) App.getInstance().getGson()
                        .fromJson(data, SocketMessage.class);
                if (socketMessage.getCommand().equals(saleSession.getOrder().getTranId())) {
                    Sale sale = saleSession.getOrder();
                    sale.setOrderNo(socketMessage.getParam());
                    processPayment();
                    handler.postDelayed(new BackgroundTask(12), 500);
                }

            }
        }
    }


    @Override
    public final int getLayoutId() {
        return R.layout.fragment_order_ta_tablet;
    }


    /**
     * getBusinessManager, getBusinessHelper and getBusiness all return the same saleSession
     * object.
     */
    public static SaleCartManager getBusinessManager(OrderTaTabletClientNetFragment fragment) {
        return fragment.saleSession;
    }

    public static SaleCartManager getBusinessHelper(OrderTaTabletClientNetFragment fragment) {
        return fragment.saleSession;
    }

    public static SaleCartManager getBusiness(OrderTaTabletClientNetFragment fragment) {
        return fragment.saleSession;
    }

    public static CustomerView getOrderView(OrderTaTabletClientNetFragment fragment) {
        return fragment.customView;
    }

    /**
     * When the tracker reports item changes on the current order, only a toast is shown and the
     * print menu stays closed.
     */
    @Override
    public final void onEditRequested() {
        if (orderChange.hasItemChanges(saleSession.getOrder())) {
            ToastUtil.showToastResId(R.string.not_modify_if_edit);
        } else {
            showPrintMenu();
        }
    }

    public static SaleItemAdapter getOrderAdapter(OrderTaTabletClientNetFragment fragment) {
        return fragment.orderAdapter;
    }

    public static OrderChangeTracker2 getOrderChangeManager(OrderTaTabletClientNetFragment fragment) {
        return fragment.orderChange;
    }

    public static BaseActivity getActivity2(OrderTaTabletClientNetFragment fragment) {
        return fragment.activity;
    }


    @Override
    public final void onCartItemsChanged(ArrayList<SalePayment> payments, int printBillReceipt,
            double paidAmount, double changeAmount) {
        // The order's payment list is emptied and then given the new list before the order is
        // printed.
        saleSession.getOrder().getSalePayments().clear();
        saleSession.getOrder().setSalePayments(payments);
        saleSession.printOrder();
        SaleData saleData = saleSession.getOrder().getExtraData();
        // Received cash and change are stored only when the payments include cash.
        if (KeyboardUtils.hasCashPayment(payments)) {
            saleData.setMoneyReceived(paidAmount);
            saleData.setExcessCash(changeAmount);
        }
        String paymentMethodId = "";
        // Only the first EDC-like payment is taken. The loop breaks right after remove, so the
        // for-each iterator is never advanced after the list was changed, which would otherwise
        // throw ConcurrentModificationException.
        for (SalePayment p : payments) {
            String methodId = p.getPaymentMethodId();
            if (PaymentMethodKinds.isEdcLike(p.getIndex(), methodId)) {
                paymentMethodId = p.getPaymentMethodId();
                payments.remove(p);
                break;
            }
        }
        // With an EDC-like method, the payment dialog takes over. Otherwise the print-bill flag is
        // saved and the order is sent at once through payOrder.
        if (!TextUtils.isEmpty(paymentMethodId)) {
            // hand the matched payment method over to the payment dialog
            ChosePaymentFragment.newInstance(
                    saleSession, paymentMethodId, saleSession.getOrder(), new BusinessPaymentListener(this)
            ).show(activity.getSupportFragmentManager(), tag);
        } else {
            saleData.setPrintBill(printBillReceipt);
            payOrder();
        }
    }

    /**
     * Sends PAY_ORDER with the item diff, the printers for display and the order. It stops with a
     * toast unless PermissionUtil.isShiftExpired returns true, and it does nothing while another
     * request is pending.
     */
    public final void payOrder() {
        if (!PermissionUtil.isShiftExpired()) {
            ToastUtil.showToastResId(R.string.shift_id_message_wrong);
            return;
        }
        if (isSubmitting) {
            return;
        }
        PdaSaleData pdaSaleData = new PdaSaleData();
        pdaSaleData.setCommand("PAY_ORDER");
        OrderSaleBusiness.stampOrderInfo(saleSession.getOrder());
        SaleData saleData = saleSession.getOrder().getExtraData();

        // A debt payment without a customer id is not sent. DelayedActionRunnable with code 3 runs
        // after 500 ms instead, and isSubmitting stays false.
        if (saleSession.getOrder().hasDebtPayment() && TextUtils.isEmpty(saleData.getCustomerId())) {
            handler.postDelayed(new DelayedActionRunnable(this, 3), 500L);
            return;
        }
        // For an order without a table, the tracker is reloaded with a copy of the order just
        // before the diff below is built from it.
        if (!saleSession.getOrder().hasTable()) {
            Sale temp = Sale.copy(saleSession.getOrder());
            orderChange.loadOrder(temp);
        }
        pdaSaleData.setSaleChange(orderChange.buildItemDiff(saleSession.getOrder()));
        pdaSaleData.setPrinterList(PrinterDao.getInstance(App.getInstance()).getPrintersForDisplay());
        pdaSaleData.setSale(saleSession.getOrder());
        pdaSaleData.setSessionOrder(SaleIdUtil.newRandomTimestamp());
        showProgress(activity);
        isSubmitting = true;
        PdaOrderApi2 pdaOrderApi = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
        ApiRequest apiRequestPOS = new ApiRequest();
        // The order's local revision is zeroed after it was put into the request. This command
        // sets no user-client revision.
        if (resetRevLocal) {
            saleSession.getOrder().setRevLocal(0L);
        }
        apiRequestPOS.enqueue(pdaOrderApi.createSale(pdaSaleData), new OrderTaTabletClientNetListener(this, 6),
                new OrderTaTabletClientNetListener(this, 7));
    }


    /**
     * With pending changes, the first press only warns and arms listReady for 1.5 s through
     * ExitConfirmTimer, and a second press inside that window sends the update. For example,
     * presses at 0 s and 1 s send; presses at 0 s and 2 s warn twice. Without pending changes,
     * when confirmOrderTable is on and a tabled order has a non-empty diff, a dialog lists the
     * changes first; every other case sends directly.
     */
    @Override
    public final void reloadData() {
        if (hasPendingChanges()) {
            if (!listReady) {
                ToastUtil.showToastText(getString(R.string.exit_table_notdine));
                listReady = true;
                new ExitConfirmTimer(OrderTaTabletClientNetFragment.this, 1500L, 1500L).start();
            } else {
                updateSaleInTable();
            }
        } else {
            if (appConfig.isConfirmOrderTable()) {
                ArrayList items = orderChange.buildItemDiff(saleSession.getOrder());
                if (!items.isEmpty() && saleSession.getOrder().hasTable()) {
                    DialogInfoSaleChangeFragment.newInstance(items, new OrderTaTabletClientNetListener(this, 0)
                    ).show(activity.getSupportFragmentManager(), tag);
                } else {
                    updateSaleInTable();
                }
            } else {
                updateSaleInTable();
            }
        }
    }

    public final void updateSaleInTable() {
        // An unsaved order (a new one, revision 0) without lines in OrderActivity has nothing to
        // send on the table, so the screen just closes.
        if (saleSession.getOrder().getRevLocal() == 0 && !saleSession.getOrder().hasItems() && activity instanceof OrderActivity) {
            onBack();
            return;
        }
        if (isSubmitting) {
            return;
        }
        // The last-order marker is updated before the diff and the stamp are built from the order.
        saleSession.getOrder().updateLastOrder();
        PdaSaleData pdaSaleData = new PdaSaleData();

        PrinterDao printerDao = PrinterDao.getInstance(App.getInstance());
        pdaSaleData.setSaleChange(orderChange.buildItemDiff(saleSession.getOrder()));
        // Printers go with the update only when configOrder is 0.
        if (appConfig.configOrder == 0) {
            pdaSaleData.setPrinterList(printerDao.getPrintersForDisplay());
        }
        // The revision is copied into the user client before the possible reset below, so the
        // request keeps the previous value.
        pdaSaleData.getUserClient().setRevision(saleSession.getOrder().getRevLocal());
        pdaSaleData.setCommand("UPDATE_SALE_IN_TABLE");
        OrderSaleBusiness.stampOrderInfo(saleSession.getOrder());
        pdaSaleData.setSessionOrder(SaleIdUtil.newRandomTimestamp());
        pdaSaleData.setSale(saleSession.getOrder());
        showProgress(activity);
        isSubmitting = true;
        refreshCount = 0;
        PdaOrderApi2 pdaOrderApi = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
        ApiRequest apiRequestPOS = new ApiRequest();
        if (resetRevLocal) {
            saleSession.getOrder().setRevLocal(0L);
        }
        apiRequestPOS.enqueue(pdaOrderApi.createSale(pdaSaleData), new OrderTaTabletClientNetListener(this, 4),
                new OrderTaTabletClientNetListener(this, 5));
    }


    /**
     * Does nothing once the order is paid. Vouchers are cleared and VAT, totals and campaign are
     * recalculated before the sale is stored and printed, so the bill uses the recalculated
     * values.
     */
    public final void processPayment() {
        if (!saleSession.getOrder().isPaymentComplete()) {
            saleSession.getOrder().clearVouchers();
            saleSession.getOrder().calculateVatReverse();
            SaleCalculator.distributeTotals(saleSession.getOrder());
            saleSession.getOrder().recalculateCampaign();
            StoreConfig storeConfig = App.getInstance().getPosData().getExtraData();
            // sttOrder is set to 1 before the order is saved or split.
            saleSession.getOrder().setSttOrder(1);
            // Orders without a table close their change session here with false, after recording
            // the edit if the tracker had not submitted it yet.
            if (!saleSession.getOrder().hasTable()) {
                Sale temp = Sale.copy(saleSession.getOrder());
                orderChange.loadOrder(temp);
                if (!orderChange.isSubmitted()) {
                    Objects.toString(orderAction);
                    if (orderAction != null) {
                        orderAction.recordEdit(saleSession.getOrder());
                    }
                }
                orderChange.finishChange(saleSession.getOrder(), false);
            }
            // When the store allows split bills in VAT mode three or four and the order mixes VAT
            // rates, the order is split by VAT and each part is inserted. printBillSplit then
            // picks what prints: 0 prints the whole bill and every part, 1 and 3 print only the
            // whole bill, 2 prints only the parts, and any other value prints nothing.
            if (storeConfig.canSplitBillInVatModeThreeOrFour() && saleSession.getOrder().hasMixedVat()) {
                ArrayList<Sale> saleArrayList = ConverUtil.splitByVat(saleSession.getOrder());
                SaleByShiftDataSource.getInstance().insertSales(saleArrayList);
                if (saleSession.getOrder().isExtraDataFlagOne()) {
                    DeliverySyncManager.confirmDelivery(saleSession.getOrder());
                }
                PayOrderManager payOrderManager = new PayOrderManager(activity);
                if (storeConfig.getPrintBillSplit() == 0 || storeConfig.getPrintBillSplit() == 1 || storeConfig.getPrintBillSplit() == 3) {
                    payOrderManager.printBill(saleSession.getOrder());
                }
                if (storeConfig.getPrintBillSplit() == 2 || storeConfig.getPrintBillSplit() == 0) {
                    for (Sale saleCopy : saleArrayList) {
                        payOrderManager.printBill(saleCopy);
                    }
                }
                payOrderManager.clearCachedSale(saleSession.getOrder());
            } else {
                // Otherwise the single sale is saved and its bill printed once.
                SaleByShiftDataSource.getInstance().saveSale(saleSession.getOrder());
                if (saleSession.getOrder().isExtraDataFlagOne()) {
                    DeliverySyncManager.confirmDelivery(saleSession.getOrder());
                }
                PayOrderManager payOrderManager = new PayOrderManager(activity);
                payOrderManager.printBill(saleSession.getOrder());
                payOrderManager.clearCachedSale(saleSession.getOrder());
            }
            // Every paid order is marked as billed in the QR reconciliation log and a bill event
            // is posted, whichever branch saved it.
            QrReconLogDao.getInstance(App.getInstance()).markSaleBilled(saleSession.getOrder());
            AppEvents.postBill();
            // OrderActivity closes after billing; elsewhere onRefresh resets the screen for the
            // next order.
            if (activity instanceof OrderActivity) {
                activity.finish();
            } else {
                onRefresh();
            }
            if (App.getInstance().getPosConfig().getStoreConfig().isVatWarning()) {
                App.getInstance().getSoundManager().stopPlaying();
            }
        }
    }

    @Override
    public final void openTableSwitch() {
        SwitchTableAndMergeOrderPosClientFragment.newInstance(saleSession.getOrder(), "TYPE_SWITCH_TABLE", new TableItemListener(this)
        ).show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public final void openMergeTable() {
        MergeTablePosClientFragment
                .newInstance(saleSession.getOrder(), new OrderTaTabletClientNetListener(this, 9)
                ).show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Merging is refused while a voucher is in use or the cart is not checked out. The same two
     * checks guard openSplitOrder.
     */
    @Override
    public final void openMergeOrder() {
        if (saleSession.hasVoucher()) {
            ToastUtil.showToastResId(R.string.dang_su_dung_voucher);
            return;
        }
        if (!saleSession.isCheckedOut()) {
            ToastUtil.showToastResId(R.string.cart_not_empty);
            return;
        }
        SwitchTableAndMergeOrderPosClientFragment.newInstance(saleSession.getOrder(), "TYPE_MERGE_ORDER", new SaleItemListener(this)
        ).show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public final void onOrderRefresh() {
        // The KDS request dialog opens only for a checked-out cart; otherwise a toast is shown.
        if (saleSession.isCheckedOut()) {
            RequestKDSClientFragment.newInstance(saleSession.getOrder(), saleSession.getOrder().getSaleDetails(), new OrderActionAdapter(this)
            ).show(activity.getSupportFragmentManager(), tag);
        } else {
            PosHelper.toast(R.string.mess_tach_don);
        }
    }

    @Override
    public final void openSplitOrder() {
        if (saleSession.hasVoucher()) {
            ToastUtil.showToastResId(R.string.dang_su_dung_voucher);
            return;
        }
        if (!saleSession.isCheckedOut()) {
            ToastUtil.showToastResId(R.string.cart_not_empty);
            return;
        }
        SplitOrderPosClientFragment.newInstance(saleSession.getOrder().getSaleDetails(), new OrderTaTabletClientNetListener(this, 8)
        ).show(activity.getSupportFragmentManager(), tag);

    }

    /**
     * Opens payment only with the POS_PAYMENT.PMT permission and a checked-out cart. As in
     * payOrder, PermissionUtil.isShiftExpired must return true. An order with an unpaid table that
     * lacks extra-data flag one gets PartnerVoucherDialog instead. Otherwise payments are cleared
     * and ChosePaymentFragment opens with no preset method.
     */
    @Override
    public final void onPreRefresh() {
        if (PosHelper.hasPermission("POS_PAYMENT.PMT")) {
            if (!saleSession.isCheckedOut()) {
                return;
            }
            if (!PermissionUtil.isShiftExpired()) {
                ToastUtil.showToastResId(R.string.shift_id_message_wrong);
                return;
            }
            if (saleSession.getOrder().hasUnpaidTable() && !saleSession.getOrder().isExtraDataFlagOne()) {
                new PartnerVoucherDialog(OrderTaTabletClientNetFragment.this, activity).show();
                return;
            }
            saleSession.getOrder().getSalePayments().clear();
            ChosePaymentFragment.newInstance(saleSession, null, saleSession.getOrder(), new BusinessManagerPaymentListener(this)
            ).show(activity.getSupportFragmentManager(), tag);
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }


    /**
     * sale2 is built from the current order before the session is cleared with discounts reset. It
     * carries the chosen table's name into a new client order screen. In OrderActivity, kickState
     * is set to 1 before finish so that onDestroy skips its edit recording and cart cleanup.
     */
    @Override
    public final void attachTableToSale(DiningTable selected) {
        super.attachTableToSale(selected);
        if (activity instanceof OrderActivity) {
            KeyboardUtils.hideKeyboard(activity, null);
        }
        Sale sale = saleSession.getOrder();
        Sale sale2 = new Sale(sale);
        sale2.setTableName(selected.getDisplayName());
        saleSession.resetDiscounts();
        saleSession.clearOrder(false);
        onOrderUpdated();
        customView.refresh();
        if (activity instanceof OrderActivity) {
            kickState = 1;
            activity.finish();
        }
        OrderActivity.startClientNetOrder(activity, sale2);
        ToastUtil.showToastResId(R.string.attact_table_succ);
    }


    /**
     * After the base view setup, the KDS request and attach-table buttons are hidden on this
     * screen.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestKdsButton.setVisibility(View.GONE);
        attachTableButton.setVisibility(View.GONE);
    }
}
