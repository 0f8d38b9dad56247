/*
 * Hosts one feature screen at a time in R.id.content, with one show* method per feature. Most
 * show* methods build their fragment only when currentFragment is empty and then place that cached
 * fragment. So on one instance, the first such call fixes which fragment later calls reuse. The
 * printer menu screen is instead built fresh on each call and never cached. Back, from the
 * hardware key or the toolbar home item, asks the cached fragment to reload before the activity
 * closes.
 */
package com.norrevik.fabi.activities.phone;

import android.os.Bundle;
import android.view.MenuItem;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.cashmanagerment.CashManagermentFragment;
import com.norrevik.fabi.fragment.debt.DebtManagementFragment;
import com.norrevik.fabi.fragment.debt.DebtReconciliationFragment;
import com.norrevik.fabi.fragment.debt.DebtTransactionFragment;
import com.norrevik.fabi.fragment.orderhistory.OrderHistoryFragment;
import com.norrevik.fabi.fragment.outofstock.OutOfFoodFragment;
import com.norrevik.fabi.fragment.printer.MenuPrinterManageFragment;
import com.norrevik.fabi.fragment.report.ReportTopItemClassFragment;
import com.norrevik.fabi.fragment.saleprogram.discountmember.DiscountMemberFragment;
import com.norrevik.fabi.fragment.setting.SettingNewFragment;

public class CatePhoneActivity extends CateActivity {

    /**
     * Shared by every show* method that checks it; back tells it before the activity closes.
     */
    public BaseFragment currentFragment;
    public int selectedIndex = 0;

    @Override
    public void showCashManagement() {
        // If another show* method already cached a fragment, that fragment is shown here instead
        // of a new cash management one.
        if (currentFragment == null) currentFragment = new CashManagermentFragment();
        replaceFragment(R.id.content, currentFragment, false);
    }

    @Override
    public void showDebtManagement() {
        if (currentFragment == null) currentFragment = new DebtManagementFragment();
        replaceFragment(R.id.content, currentFragment, false);
    }

    @Override
    public void showMenuPrinterManage() {
        // This fragment is not stored in currentFragment, so back does not call reloadData on it
        // and later show* calls do not reuse it.
        replaceFragment(R.id.content, new MenuPrinterManageFragment(), false);
    }

    @Override
    public void showDiscountMember() {
        if (currentFragment == null) currentFragment = new DiscountMemberFragment();
        replaceFragment(R.id.content, currentFragment, false);
    }

    @Override
    public void showOrderHistory() {
        if (currentFragment == null) currentFragment = new OrderHistoryFragment();
        replaceFragment(R.id.content, currentFragment, false);
    }

    @Override
    public void showReportTopItemClass() {
        if (currentFragment == null) currentFragment = new ReportTopItemClassFragment();
        replaceFragment(R.id.content, currentFragment, false);
    }

    @Override
    public void showSettingNew() {
        if (currentFragment == null) currentFragment = new SettingNewFragment();
        replaceFragment(R.id.content, currentFragment, false);
    }

    @Override
    public void showOutOfFood() {
        if (currentFragment == null) currentFragment = new OutOfFoodFragment();
        replaceFragment(R.id.content, currentFragment, false);
    }

    @Override
    public void showDebtTransaction() {

        if (currentFragment == null) currentFragment = new DebtTransactionFragment();
        replaceFragment(R.id.content, currentFragment, false);
    }

    @Override
    public void showDebtReconciliation() {
        if (currentFragment == null) currentFragment = new DebtReconciliationFragment();
        replaceFragment(R.id.content, currentFragment, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_no_homebar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here and also reported by getLayoutId, and both name the same
        // resource.
        setContentView(R.layout.activity_fragment_no_homebar);
    }

    @Override
    public void onBackPressed() {
        // A cached fragment's reloadData runs first; back then closes the activity, as on the
        // sibling hosts.
        if (currentFragment != null) {
            currentFragment.reloadData();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item reuses the back path, so the cached fragment reloads too. The
        // event is still passed to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
