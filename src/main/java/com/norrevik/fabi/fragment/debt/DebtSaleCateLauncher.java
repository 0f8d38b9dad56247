/*
 * Opens the sale screen to record a sale on credit for a given customer. It picks one of three
 * activity variants from device settings and passes the customer with the debt-by-customer type.
 */
package com.norrevik.fabi.fragment.debt;

import android.content.Context;
import android.content.Intent;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.phone.CatePhoneActivity;
import com.norrevik.fabi.activities.posmini.CatePosMiniActivity;
import com.norrevik.fabi.holder.debt.DebtListener;
import app.config.PosSettings;
import debt.Customer;

public class DebtSaleCateLauncher implements DebtListener {
    final DebtManagementFragment fragment;

    public DebtSaleCateLauncher(DebtManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void openCateActivity(Customer customer) {
        final Context context = DebtManagementFragment.getBaseActivity(fragment);
        final PosSettings settings = PosHelper.settings();

        // POS mini takes priority. Otherwise the phone activity is used only when device type two
        // and phone UI are both enabled. For example, not mini, type two, phone UI off gives
        // CateActivity.
        final Intent intent = settings.isPosMini()
                ? new Intent(context, CatePosMiniActivity.class)
                : settings.isDeviceTypeTwo() && settings.isEnableUiPhone()
                    ? new Intent(context, CatePhoneActivity.class)
                    : new Intent(context, CateActivity.class);
        intent.putExtra(CateActivity.EXTRA_OBJECT, customer);
        // EXTRA_OBJECT carries the customer and "TYPE" tells the target activity the sale is a
        // debt by customer.
        intent.putExtra("TYPE", CateActivity.TYPE_DEBT_BY_CUSTOMER);
        context.startActivity(intent);
    }
}
