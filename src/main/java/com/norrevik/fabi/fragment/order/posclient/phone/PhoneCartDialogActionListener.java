/*
 * A single adapter for the phone cart dialog's promotion, discount, delivery, context-menu and
 * popup-menu callbacks, each forwarded to a fragment method. Only onItemSelected reads the integer
 * action code, which decides which context action receives the choice. The other callbacks behave
 * the same for any code.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import com.norrevik.fabi.dialog.fragment.ItemSelectedCallback;
import com.norrevik.fabi.fragment.dialog.DeliveryCallback;
import com.norrevik.fabi.fragment.dialog.PromotionSelectListener;
import com.norrevik.fabi.fragment.order.orderaction.PromotionPickListener;
import com.norrevik.fabi.model.delivery.NamedAmount;
import com.norrevik.fabi.model.promotion.PromotionDetail;
import com.norrevik.fabi.model.promotion.PromotionRule;

public final class PhoneCartDialogActionListener implements DeliveryCallback, ItemSelectedCallback, PromotionSelectListener, PromotionPickListener, PopupMenu.OnMenuItemClickListener {
    public final int action;
    public final PhoneCartDialogFragment fragment;

    public PhoneCartDialogActionListener(PhoneCartDialogFragment phoneCartDialogFragment, int i) {
        this.action = i;
        this.fragment = phoneCartDialogFragment;
    }

    @Override
    public void onPromotionPicked(PromotionDetail promotionDetail) {
        this.fragment.applyDiscountPayment(promotionDetail);
    }

    @Override
    public void onPromotionSelected(PromotionRule promotionRule) {
        this.fragment.applyServiceCharge(promotionRule);
    }

    @Override
    public void onItemSelected(int pos, int id) {
        // Code 1 sends the chosen item id to the voucher handler, and every other code sends it to
        // the ship-fee handler. The position argument is not used.
        switch (this.action) {
            case 1:
                this.fragment.handleVoucherContextAction(id);
                return;
            default:
                this.fragment.handleShipFeeContextAction(id);
                return;
        }
    }

    @Override
    public void onDeliverySelected(NamedAmount namedAmount) {
        this.fragment.applyShipFee(namedAmount);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        PhoneCartDialogFragment fragment = this.fragment;
        fragment.getClass();
        // Menu id 1 prints with "PRINT_FOODCHECK" and id 2 with "PRINT_TEMPRICE". Any other id
        // does nothing, and false is returned in every case.
        if (item.getItemId() == 1) {
            fragment.printReceipt("PRINT_FOODCHECK");
        } else if (item.getItemId() == 2) {
            fragment.printReceipt("PRINT_TEMPRICE");
        }
        return false;
    }
}
