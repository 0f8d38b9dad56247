/*
 * Handles the two actions on a service-charge rule in the list. Selecting a rule opens the create
 * screen for it through the fragment's host activity, if the user holds the create permission.
 * Editing opens the fragment's expansion dialog for that rule.
 */
package com.norrevik.fabi.fragment.saleprogram.servicecharge;

import app.promotion.holder.ItemActionListener;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.model.promotion.PromotionRule;

public class ServiceChargeItemListener implements ItemActionListener {

    public ServiceChargeItemListener(final ServiceChargeFragment fragment) {
        this.fragment = fragment;
    }

    final ServiceChargeFragment fragment;

    @Override
    public final void onSelect(PromotionRule item) {
        // Without the permission no screen opens; only the permission toast shows.
        if (PosHelper.hasPermission("POS_SVC.CREATE")) {
            final ServiceChargeFragment instance;
            instance = fragment;
            CateActivity.openCreateServiceCharge(ServiceChargeFragment.getBaseActivity(instance), item);
        } else PosHelper.toast(R.string.mess_permission);
    }

    @Override
    public final void onEdit(PromotionRule item) {
        ServiceChargeFragment.showExpansionDialog(fragment, item);
    }
}
