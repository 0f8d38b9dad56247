/*
 * Click listener class shared by the order menu's controls, where action picks the handler. Action
 * 0 clears the search box, 1 and 2 toggle the confirm view and log confirm or back events, 3
 * requests an edit, and 4 opens the people count. Actions 5 and 6 are refused with a toast while
 * the order has item changes, and 7 opens the sync drawer and may start a pending sync. Actions
 * 8–20 each call one OrderMenuChoice routine, and any other value opens custom sale input.
 */
package com.norrevik.fabi.fragment.order.base;

import android.view.View;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

public final class OrderMenuClickListener implements View.OnClickListener {

    /**
     * Fixed per instance, so each control gets its own listener built with its action number.
     */
    public final int action;
    public final OrderMenuChoice orderMenu;


    public OrderMenuClickListener(OrderMenuChoice menuChoice, int action) {
        this.action = action;
        this.orderMenu = menuChoice;
    }

    @Override
    public final void onClick(View v) {
        switch(this.action) {
            case 0:
                // setText fires any TextWatcher on searchInput just as a typed edit would.
                orderMenu.searchInput.setText("");
                break;
            case 1:
                // Cases 1 and 2 call the same toggle, and only the logged event name tells confirm
                // apart from back.
                orderMenu.toggleConfirmView();
                AnalyticsLogger.logSimpleEvent("POS_PRESS_CONFIRM_ORDER");
                break;
            case 2:
                orderMenu.toggleConfirmView();
                AnalyticsLogger.logSimpleEvent("POS_PRESS_BACK_CONFIRM_ORDER");
                break;
            case 3:
                // An edit is refused with a toast while the sale has a deferred edit.
                if (orderMenu.saleSession.getSale().hasDeferredEdit()) {
                    ToastUtil.showToastResId(R.string.defer_online_edit_no_print);
                } else {
                    orderMenu.onEditRequested();
                }
                break;
            case 4:
                orderMenu.showCountPeople(false);
                break;
            case 5:
                // The check runs against the current sale, and the popup opens only when
                // orderChange reports no item changes.
                if (orderMenu.orderChange.hasItemChanges(orderMenu.saleSession.getSale())) {
                    ToastUtil.showToastResId(R.string.not_modify_if_edit);
                } else {
                    orderMenu.showPopupMenu();
                }
                break;
            case 6:
                // This uses the same guard as case 5, so a refresh cannot discard pending item
                // changes.
                if (orderMenu.orderChange.hasItemChanges(orderMenu.saleSession.getSale())) {
                    ToastUtil.showToastResId(R.string.not_modify_if_edit);
                } else {
                    orderMenu.onOrderRefresh();
                }
                break;
            case 7:
                SynService.openDrawer();
                // A sync starts when one is already pending or when KeyboardUtils.isOnline returns
                // false. For example, pending and online gives a sync, not pending and offline
                // gives a sync, and not pending and online only opens the drawer.
                boolean posOffline = App.getInstance().isPendingSync();
                if (!posOffline) {
                    posOffline = !KeyboardUtils.isOnline();
                }

                if (posOffline) {
                    SynService.startPendingSync();
                }
                break;
            case 8:
                OrderMenuChoice.showOrderToken(orderMenu);
                break;
            case 9:
                OrderMenuChoice.onOrderHistoryClick(orderMenu);
                break;
            case 10:
                OrderMenuChoice.showShipFeeInput(orderMenu);
                break;
            case 11:
                OrderMenuChoice.showNoteDialog(orderMenu);
                break;
            case 12:
                OrderMenuChoice.onVoucherClick(orderMenu);
                break;
            case 13:
                OrderMenuChoice.showVatInput(orderMenu);
                break;
            case 14:
                OrderMenuChoice.showVoucherRemovalDialog(orderMenu);
                break;
            case 15:
                OrderMenuChoice.onDiscountPaymentClick(orderMenu);
                break;
            case 16:
                OrderMenuChoice.onAttachTableClick(orderMenu);
                break;
            case 17:
                OrderMenuChoice.showDeliveryChoice(orderMenu);
                break;
            case 18:
                OrderMenuChoice.showBookingInput(orderMenu);
                break;
            case 19:
                OrderMenuChoice.showSaleInfoDialog(orderMenu);
                break;
            case 20:
                OrderMenuChoice.onClearCartClick(orderMenu);
                break;
            default:
                // Covers 21 and any other unmatched value, including negative ones.
                OrderMenuChoice.showCustomSaleInput(orderMenu);
        }
    }
}
