/*
 * Shared no-op or toast callback for many listener interfaces, with behaviour picked by an int
 * type. Most interface methods do nothing. Errors become toasts, and types 2 and 9 also print the
 * stack trace. A success performs work only for type 8, which wipes the session and local database
 * and logs the user out.
 */
package com.norrevik.fabi.fragment.debt;

import app.net.response.DmItemResponse;
import app.config.SessionInfo;
import app.account.UserSession;
import listener.ItemActionListener;
import report.ReportClickListener;
import report.ReportMarker;
import service.ServiceItemListener;
import viewholder.ViewHolderListener;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.fragment.dialog.ConfirmCallback2;
import com.norrevik.fabi.fragment.dialog.DialogMarker;
import com.norrevik.fabi.fragment.dialog.DialogResultListener;
import com.norrevik.fabi.fragment.dialog.LocationGrabAction;
import com.norrevik.fabi.fragment.dialog.SaleDialogListener;
import com.norrevik.fabi.fragment.o2o.OrderO2OMarker;
import com.norrevik.fabi.fragment.paymentmethod.FragmentMarker;
import com.norrevik.fabi.fragment.printer.positon.PositionPrinterCallback;
import com.norrevik.fabi.holder.combo.DayClickListener;
import com.norrevik.fabi.holder.debt.PaymentListener;
import com.norrevik.fabi.holder.order.OrderAdapterCallback;
import com.norrevik.fabi.holder.order.OrderDetailMarker;
import com.norrevik.fabi.holder.order.OrderTableCallback;
import com.norrevik.fabi.holder.order.QuantityChangeListener;
import com.norrevik.fabi.holder.shift.CategoryClickListener;
import com.norrevik.fabi.holder.shift.ShiftItemListener2;
import com.norrevik.fabi.holder.shift.SourceListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

public final class MultiCallbackHandler implements
        ErrorListener, SaleDialogListener, DialogResultListener, LocationGrabAction, PaymentListener,
        ShiftItemListener2, ConfirmCallback2, SuccessListener, ViewHolderListener, DayClickListener,
        OrderO2OMarker, OrderAdapterCallback, OrderDetailMarker, OrderTableCallback, FragmentMarker, DialogMarker,
        QuantityChangeListener, PositionPrinterCallback, ItemActionListener, CategoryClickListener, SourceListener, ReportMarker,
        ReportClickListener, ServiceItemListener {

    /**
     * Fixed for the object's lifetime; it selects the branches in onError and onResponse.
     */
    public final int type;

    /**
     * The fragment argument is not stored; this constructor only sets type 0.
     */
    public MultiCallbackHandler(TransactionDebtByCustomerFragment fragment) {
        this.type = 0;
    }

    public MultiCallbackHandler(int type) {
        this.type = type;
    }

    /**
     * The empty overrides from here to onChanged satisfy the interfaces, so these events are
     * ignored.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void finish() {
    }

    @Override
    public void onChanged() {
    }

    @Override
    public void onError(ApiException error) {
        // Cases 0, 2, 9, 13, 14 and 22 show getErrorMessage; any other type falls to default,
        // which shows getMessage instead.
        switch (type) {
            case 22:
                ToastUtil.showToastText(error.getErrorMessage());
                break;
            case 14:
                ToastUtil.showToastText(error.getErrorMessage());
                break;
            case 13:
                ToastUtil.showToastText(error.getErrorMessage());
                break;
            case 9:
                // Types 2 and 9 also print the trace before the toast.
                error.printStackTrace();
                ToastUtil.showToastText(error.getErrorMessage());
                break;
            case 2:
                error.printStackTrace();
                ToastUtil.showToastText(error.getErrorMessage());
                break;
            case 0:
                ToastUtil.showToastText(error.getErrorMessage());
                break;
            default:
                ToastUtil.showToastText(error.getMessage());
                break;

        }
    }

    @Override
    public void onResponse(Object response) {
        // Every response is cast to DmItemResponse whatever the type, so a different response
        // class throws ClassCastException even when no case matches.
        DmItemResponse resp = (DmItemResponse) response;
        switch (type) {
            // Only type 8 acts on success; for every other type a response is ignored.
            case 8:
                // Clear data
                SessionInfo.clear();
                // Session data and the local database are cleared before logout, so nothing from
                // the old account stays behind.
                DatabaseHelper.clearAllData();
                // Log out
                UserSession.logout("Device info");
                break;
        }
    }
}
