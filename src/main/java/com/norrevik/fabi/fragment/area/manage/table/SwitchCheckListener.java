/*
 * Acts as one shared on/off listener for switches on many screens. The target is stored as an
 * Object and cast, according to kind, to the screen or view holder that owns the switch, and the
 * new state is forwarded to that owner. If a kind is paired with a target of the wrong type, the
 * first toggle throws ClassCastException, so every constructor call must match the cases below.
 * Kind 4 is handled inline by writing the state to shared preferences.
 */
package com.norrevik.fabi.fragment.area.manage.table;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.norrevik.fabi.fragment.area.manage.MenuAreaManageFragment;
import com.norrevik.fabi.fragment.order.orderaction.DialogAddDiscountPaymentFragment;
import com.norrevik.fabi.fragment.order.orderaction.DialogEditSaleDetailFragment;
import com.norrevik.fabi.fragment.paymentmethod.CreatePaymentMethodManageFragment;
import com.norrevik.fabi.fragment.printer.manage.PrintWarningIgnoreFragment;
import com.norrevik.fabi.fragment.saleprogram.discount.ApplyDiscountFragment;
import com.norrevik.fabi.fragment.saleprogram.discount.CreateDiscountFragment;
import com.norrevik.fabi.fragment.saleprogram.servicecharge.CreateServiceChargeFragment;
import com.norrevik.fabi.holder.order.OrderItemCheckHolder;

import holder.FoodbookSourceHolder;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Object target;

    // Selects which target type receives the change
    public final int kind;

    public SwitchCheckListener(Object target,
                        final int kind) {
        super();

        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton switchButton, boolean isOn) {
        switch (kind) {

            case 0:
                // This is the only case that also passes the switch view itself.
                CreateTableManageFragment.onSeatsChecked(((CreateTableManageFragment) target),
                        switchButton, isOn);
                break;

            // Kinds 1 and 2 pass no on/off state, only a call saying that the switch changed.
            case 1:
                ((DialogAddDiscountPaymentFragment) target).updateDiscountType();
                break;

            case 2:
                DialogEditSaleDetailFragment.onDiscountModeChanged(((DialogEditSaleDetailFragment) target));
                break;

            case 3:
                CreatePaymentMethodManageFragment.setActive(((CreatePaymentMethodManageFragment) target),
                        isOn);
                break;

            case 4:
                // If the fragment is detached, getContext returns null and the call inside the try
                // throws, so the change is dropped without notice.
                Context context3 = ((PrintWarningIgnoreFragment) target).getContext();
                try {
                    SharedPreferences prefs = context3.getSharedPreferences("PrintWarningPref", Context.MODE_PRIVATE);
                    // apply writes in the background and stores the state under a boolean key in
                    // the private preference file named above.
                    prefs.edit().putBoolean("PRINT_WARNING_ENABLED", isOn).apply();
                } catch(Exception etg) {
                }
                break;

            case 5:
                ApplyDiscountFragment.onAllCheckedChanged(((ApplyDiscountFragment) target),
                        isOn);
                break;

            case 6:
                CreateDiscountFragment.onAmountSwitchChanged(((CreateDiscountFragment) target),
                        isOn);
                break;

            case 7:
                CreateServiceChargeFragment.onAmountSwitchChanged(((CreateServiceChargeFragment) target),
                        isOn);
                break;

            case 8:
                OrderItemCheckHolder.applyCheck(((OrderItemCheckHolder) target),
                        isOn);
                break;

            case 10:
                MenuAreaManageFragment.onSwitchAreaChanged(((MenuAreaManageFragment) target),
                        isOn);
                break;

            // Every kind from 11 up, and any negative kind, treats target as a FoodbookSourceHolder.
            default:
                // Kind 9 has no case either, so it also arrives here.
                FoodbookSourceHolder.setSourceEnabled(((FoodbookSourceHolder) target),
                        isOn);
                break;
        }
    }
}
