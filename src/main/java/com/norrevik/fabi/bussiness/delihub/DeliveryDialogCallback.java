/*
 * Listener whose behaviour depends on the kind fixed when it is built, with the presenter as
 * owner. The presenter is read as a FoodbookOrderView, and its progressDialog, activity and order
 * fields are used directly. Location selections go back to sendDeliveryRequest. Successful cancel
 * responses change the held order's status locally and then rebind its views. The popup-menu
 * branch ignores kind and works only from the item id.
 */
package com.norrevik.fabi.bussiness.delihub;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.activities.posmini.OrderPosMiniActivity;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.OnlineOrderCache;
import com.norrevik.fabi.fragment.dialog.AhamoveCallback;
import com.norrevik.fabi.fragment.dialog.AhamoveSelectListener;
import com.norrevik.fabi.model.ahamove.Delivery;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.ToastUtil;

import app.account.UserSession;
import app.config.SessionInfo;
import app.config2.PrintAction;
import app.net.response.StringResponse;
import text.TextJoiner;

/**
 * Shared listener for {@link OrderDetailPresenter}, switched by kind:
 * <ul>
 *   <li>errors: kinds 0 and 3 hide the progress dialog and show a network error;
 *       other kinds call {@code onDeliveryResult(null)}</li>
 *   <li>location dialog selection: kind 5 uses the selected partner, other kinds Grab Express</li>
 *   <li>responses: kind 2 succeeds when there is no error, other kinds when data is present;
 *       on success the order is marked AHA_CANCELLED</li>
 *   <li>popup menu: item 1 prints a temporary bill, item 2 opens the deferred online edit</li>
 * </ul>
 */
public final class DeliveryDialogCallback implements ErrorListener, PopupMenu.OnMenuItemClickListener,
        SuccessListener, AhamoveSelectListener, AhamoveCallback {

    /**
     * Holding the owner as OrderDetailPresenter but reading it as FoodbookOrderView depends on the
     * presenter being a FoodbookOrderView.
     */
    public final OrderDetailPresenter owner; public final int kind;

    public DeliveryDialogCallback(OrderDetailPresenter owner, int kind) { this.owner = owner; this.kind = kind; }

    @Override
    public void onAhamoveSelected(Delivery delivery) {
        switch (kind) {
            case 5:
                // Only kind 5 keeps the dialog's partner; with any other kind the same selection
                // is sent as GRAB_EXPRESS, whatever partner was picked.
                owner.sendDeliveryRequest(delivery.getDeliveryPartner(), delivery.getServiceType(),
                        delivery.getDeliveryVoucher(), delivery.getPayer(), delivery.getDeliveryRequests());
                break;
            default:
                owner.sendDeliveryRequest("GRAB_EXPRESS", delivery.getServiceType(),
                        delivery.getDeliveryVoucher(), delivery.getPayer(), delivery.getDeliveryRequests());
                break;
        }
    }

    @Override
    public void onError(ApiException error) {
        switch (kind) {
            case 0: {
                FoodbookOrderView v = owner;
                // The progress dialog may never have been created, so it is dismissed only when
                // present.
                if (v.progressDialog != null) v.progressDialog.dismiss();
                PosHelper.toastWithError(error, TextJoiner.join(v.activity.getString(R.string.error_network), "\n"));
                break;
            }
            case 3: {
                FoodbookOrderView v = owner;
                if (v.progressDialog != null) v.progressDialog.dismiss();
                PosHelper.toastWithError(error, TextJoiner.join(v.activity.getString(R.string.error_network), "\n"));
                break;
            }
            // Other kinds show no toast; they pass null to onDeliveryResult and leave the reaction
            // to the presenter.
            default:
                owner.onDeliveryResult(null);
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        FoodbookOrderView v = owner;
        // The temporary bill is built from the order held by the view and needs the
        // POS_PAYMENT.TEMPORARY permission; without it only a toast is shown.
        if (id == 1) { // print temporary bill
            Sale sale = ConverUtil.fromFoodbookOrder(v.order);
            if (!PosHelper.hasPermission("POS_PAYMENT.TEMPORARY")) {
                ToastUtil.showToastResId(R.string.mess_permission);
            } else {
                // The device id, employee name and id come from the current session, and totals
                // are accumulated and then recalculated before anything is printed.
                UserSession session = App.getInstance().getLocalDataStore();
                sale.setDeviceCode(App.getInstance().getPosConfig().getDeviceId());
                sale.setEmployeeName(session.getDisplayName());
                sale.setEmployeeId(session.getId());
                SaleCalculator.accumulateTotals(sale);
                sale.recalculateAll();
                // A sale with no details prints nothing, writes no check-list entry and starts no
                // sync.
                if (!sale.getSaleDetails().isEmpty()) {
                    SynService.printJob(new PrintAction(sale, "PRINT_TEMPRICE"));
                    DataLogDataSource.getInstance().insertPrintCheckList(sale, "PRINT_TEMPRICE");
                    AppEvents.startSyncService();
                }
            }
        } else if (item.getItemId() == 2) { // deferred online edit
            BaseActivity activity = v.activity;
            OrderDetail order = v.order;
            // A blocked edit logs the blocked analytics event and shows a toast; no screen opens.
            if (!DeferOnlineEditHelper.isDeferEditable(order)) {
                AnalyticsLogger.logReasonEvent("POS_DEFER_ONLINE_EDIT", "blocked");
                ToastUtil.showToastResId(R.string.defer_online_edit_not_allowed);
            } else {
                // The edit sale is rebuilt from the cached online order found by foodbook code,
                // not from the order the view holds.
                Sale sale = ConverUtil.fromFoodbookOrder(OnlineOrderCache.getInstance(App.getInstance())
                        .findByCode(order.getFoodbookCode()).getDmSale());
                SessionInfo config = App.getInstance().getPosConfig();
                sale.setDeviceCode(config.getDeviceId());
                SaleCalculator.accumulateTotals(sale);
                sale.setDeferOnlineEditCode(order.getFoodbookCode());
                AnalyticsLogger.logReasonEvent("POS_DEFER_ONLINE_EDIT", "open");
                // The POS-mini setting decides which order screen receives the sale.
                if (config.getSettings().isPosMini()) OrderPosMiniActivity.start(activity, sale);
                else OrderActivity.startNewOrder(activity, sale);
                ToastUtil.showToastResId(R.string.defer_online_edit_hint);
            }
        }
        // false is returned for every item, including the two that are handled.
        return false;
    }

    @Override
    public void onResponse(Object data) {
        switch (kind) {
            // Kind 2 counts a response with no error as success and rebinds only the driver
            // section; the default branch needs non-null data and also rebinds the buttons.
            case 2: {
                StringResponse r = (StringResponse) data;
                FoodbookOrderView v = owner;
                if (v.progressDialog != null) v.progressDialog.dismiss();
                if (r.getError() == null) {
                    // The local status is set before the rebind calls, so they read AHA_CANCELLED
                    // from the same order object.
                    v.order.setStatus("AHA_CANCELLED");
                    ToastUtil.showToastText(App.getInstance().getStringRes(R.string.success));
                    v.bindDriver();
                } else {
                    ErrorMessage error = r.getError();
                    if (error != null) {
                        ToastUtil.showToastText(error.getMessage());
                    } else {
                        ToastUtil.showToastResId(R.string.error_network);
                    }
                }
                break;
            }
            default: {
                StringResponse r = (StringResponse) data;
                FoodbookOrderView v = owner;
                if (v.progressDialog != null) v.progressDialog.dismiss();
                // A response with neither data nor error falls back to the generic network-error
                // text.
                if (r.getData() != null) {
                    v.order.setStatus("AHA_CANCELLED");
                    ToastUtil.showToastText(App.getInstance().getStringRes(R.string.success));
                    v.bindButtons();
                    v.bindDriver();
                } else {
                    ErrorMessage error = r.getError();
                    if (error != null) {
                        ToastUtil.showToastText(error.getMessage());
                    } else {
                        ToastUtil.showToastResId(R.string.error_network);
                    }
                }
                break;
            }
        }
    }
}
