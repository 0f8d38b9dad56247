/*
 * One adapter class serves the listener interfaces of several dialogs. It holds the target dialog
 * as a View.OnCreateContextMenuListener and casts it to the concrete type the action code selects.
 * Payment-method picks go to the deposit dialog for code 7 and to the select-method dialog
 * otherwise. Unit picks go to the add-unit dialog for code 1 and to the unit dialog otherwise. Key
 * presses go to the ship-fee dialog for code 0, the input-unit dialog for code 5, and the
 * count-people dialog for others. Menu clicks always go to the invoice-difference dialog.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.customview.KeyPressListener;
import com.norrevik.fabi.holder.payment.PaymentMethodPickListener;
import com.norrevik.fabi.holder.shift.CountListener;
import com.norrevik.fabi.holder.shift.CountPaymentListener;
import com.norrevik.fabi.model.other.UnitInfo;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;

import app.ui.item.ItemClickListener;
import printer.holder.PrinterDialogListener;

public final class MultiTargetDialogListener implements KeyPressListener, ItemClickListener, CountPaymentListener, PopupMenu.OnMenuItemClickListener, CountListener, PrinterDialogListener, PaymentMethodPickListener {
    public final int action;
    /**
     * Stored under a shared supertype so that any of the target dialogs fits; a target that does
     * not match its code makes the cast in a callback throw ClassCastException.
     */
    public final View.OnCreateContextMenuListener listener;

    public MultiTargetDialogListener(View.OnCreateContextMenuListener obj, int i) {
        this.action = i;
        this.listener = obj;
    }

    @Override
    public void onPaymentMethodPicked(PaymentMethod paymentMethod) {
        switch (this.action) {
            case 7:
                DialogSelectMethodDepositFragment.onPaymentMethodSelected((DialogSelectMethodDepositFragment) this.listener, paymentMethod);
                return;
            default:
                DialogSelectMethodFragment.onMethodSelected((DialogSelectMethodFragment) this.listener, paymentMethod);
                return;
        }
    }

    @Override
    public void onItemSelected(UnitInfo unitInfo) {
        switch (this.action) {
            case 1:
                DialogAddUnitFragment.selectUnit((DialogAddUnitFragment) this.listener, unitInfo);
                return;
            default:
                DialogUnitFragment.applyUnit((DialogUnitFragment) this.listener, unitInfo);
                return;
        }
    }

    @Override
    public void onKey(int i) {
        switch (this.action) {
            case 0:
                DialogAddShipFeeFragment.scrollFocusedInput((DialogAddShipFeeFragment) this.listener, i);
                return;
            case 5:
                DialogInputUnitFragment.focusInputField((DialogInputUnitFragment) this.listener, i);
                return;
            default:
                CountPeopleDialog.appendDigit((CountPeopleDialog) this.listener, i);
                return;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        DialogExplainInvoiceDiffFragment.onPaymentMethodSelected((DialogExplainInvoiceDiffFragment) this.listener, menuItem);
        // Returning true reports the menu click as handled.
        return true;
    }
}
