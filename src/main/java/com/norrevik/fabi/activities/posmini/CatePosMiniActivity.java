/*
 * Shows one point-of-sale screen per launch. onCreate reads the integer TYPE extra from the
 * launching intent and places the matching management, report, settings or editor fragment into
 * R.id.content through the inherited replaceFragment. Editor types also take a serializable model
 * object from EXTRA_OBJECT and pass it to that fragment's newInstance factory. System bars are
 * styled on API 35 and later, right after the parent's onCreate. The toolbar home button leads to
 * onBackPressed.
 */
package com.norrevik.fabi.activities.posmini;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.EdgeToEdge;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.fragment.InfoFragment;
import com.norrevik.fabi.fragment.area.manage.area.AreaManageFragment;
import com.norrevik.fabi.fragment.area.manage.table.TableManageFragment;
import com.norrevik.fabi.fragment.canteen.CanTeenManagementPhoneFragment;
import com.norrevik.fabi.fragment.cashmanagerment.CashManagermentFragment;
import com.norrevik.fabi.fragment.debt.DebtManagementFragment;
import com.norrevik.fabi.fragment.debt.DebtReconciliationFragment;
import com.norrevik.fabi.fragment.debt.DebtTransactionFragment;
import com.norrevik.fabi.fragment.debt.MenuDebtManageFragment;
import com.norrevik.fabi.fragment.delimanagement.DeliManagementFragment;
import com.norrevik.fabi.fragment.login.DeviceInfoFragment;
import com.norrevik.fabi.fragment.menumanage.MenuItemManageFragment;
import com.norrevik.fabi.fragment.menumanage.categoriesmanage.CategoriesManageFragment;
import com.norrevik.fabi.fragment.menumanage.categoriesmanage.CreateCategoriesManageFragment;
import com.norrevik.fabi.fragment.menumanage.customizationmanage.CreateCustomizationManageFragment;
import com.norrevik.fabi.fragment.menumanage.customizationmanage.CustomizationManageFragment;
import com.norrevik.fabi.fragment.menumanage.itemmanage.CreateItemManageFragment;
import com.norrevik.fabi.fragment.menumanage.itemmanage.ItemManageFragment;
import com.norrevik.fabi.fragment.orderhistory.OrderHistoryFragment;
import com.norrevik.fabi.fragment.outofstock.OutOfFoodFragment;
import com.norrevik.fabi.fragment.paymentmethod.PaymentMethodManageFragment;
import com.norrevik.fabi.fragment.printer.MenuPrinterManageFragment;
import com.norrevik.fabi.fragment.printer.PrintSampleFragment;
import com.norrevik.fabi.fragment.printer.manage.CommandPrinterManagerFragment;
import com.norrevik.fabi.fragment.printer.manage.CreatePrinterPosMiniFragment;
import com.norrevik.fabi.fragment.printer.manage.PrinterByStoreFragment;
import com.norrevik.fabi.fragment.printer.manage.PrinterManageFragment;
import com.norrevik.fabi.fragment.printer.positon.PositionPrinterManageFragment;
import com.norrevik.fabi.fragment.report.DashBoadsFragment;
import com.norrevik.fabi.fragment.report.ReportFragment;
import com.norrevik.fabi.fragment.report.ReportOverViewFragment;
import com.norrevik.fabi.fragment.report.ReportPaymentMethodFragment;
import com.norrevik.fabi.fragment.report.ReportSaleSumarryFragment;
import com.norrevik.fabi.fragment.report.ReportTopCategoriesFragment;
import com.norrevik.fabi.fragment.report.ReportTopItemClassFragment;
import com.norrevik.fabi.fragment.report.ReportTopItemFragment;
import com.norrevik.fabi.fragment.report.ReportTopPromotionFragment;
import com.norrevik.fabi.fragment.report.ReportTopSourceFragment;
import com.norrevik.fabi.fragment.saleprogram.combosmanage.CombosManageFragment;
import com.norrevik.fabi.fragment.saleprogram.combosmanage.CreateComboManageFragment;
import com.norrevik.fabi.fragment.saleprogram.discount.CreateDiscountFragment;
import com.norrevik.fabi.fragment.saleprogram.discount.DiscountFragment;
import com.norrevik.fabi.fragment.saleprogram.discountpayment.CreateDiscountPaymentFragment;
import com.norrevik.fabi.fragment.saleprogram.discountpayment.DiscountPaymentFragment;
import com.norrevik.fabi.fragment.saleprogram.promotion.PromotionFragment;
import com.norrevik.fabi.fragment.saleprogram.servicecharge.CreateServiceChargeFragment;
import com.norrevik.fabi.fragment.saleprogram.servicecharge.ServiceChargeFragment;
import com.norrevik.fabi.fragment.setting.SettingPosMiniFragment;
import com.norrevik.fabi.fragment.shiftsale.HistoryShiftFragment;
import com.norrevik.fabi.fragment.shiftsale.ShiftFragment;
import com.norrevik.fabi.fragment.shiftsale.ShiftReportFragment;
import com.norrevik.fabi.fragment.shiftsale.ShiftReportOfflineFragment;
import com.norrevik.fabi.fragment.source.SourceManageFragment;
import com.norrevik.fabi.model.customization.WrappedCustomization;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.promotion.PromotionDetail;
import com.norrevik.fabi.model.promotion.PromotionRule;

import app.config2.PrinterDevice2;

import app.report2.Shift;

import combo.ComboDto;
import androidx.core.content.ContextCompat;


/**
 * Single-container activity that shows one management, report or editor screen in R.id.content,
 * chosen by the TYPE intent extra in onCreate.
 */
public class CatePosMiniActivity extends CateActivity {
    /**
     * Value used when the intent has no TYPE extra. 0 matches none of the branches in onCreate, so
     * such a launch leaves R.id.content without a fragment from this class.
     */
    public static final int DEFAULT_TYPE;

    static {
        DEFAULT_TYPE = 0;
    }

    /**
     * Holds the screen type read in onCreate. It starts at DEFAULT_TYPE, is overwritten once in
     * onCreate, and stays public and readable after creation.
     */
    public int intentType = DEFAULT_TYPE;

    /**
     * The layout must contain R.id.content, which every branch of onCreate and every show method
     * targets. It may also hold the two bar overlay views that setupSystemBars looks up.
     */
    @Override
    public final int getLayoutId() {
        return R.layout.activity_fragment_no_homebar;
    }

    /**
     * Runs only on API 35 or newer, where it enables edge-to-edge drawing and colours the status
     * bar overlay with colorPrimary and the navigation bar overlay with white. On older versions
     * the method does nothing.
     */
    @Override
    public final void setupSystemBars() {
        if (Build.VERSION.SDK_INT >= 35) {
            EdgeToEdge.enable(this);

            // Each overlay is looked up by id and skipped when it is null, so a layout without
            // either view does not throw here.
            View statusBarOverlay = findViewById(R.id.statusBarOverlay);
            int statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary);
            if (statusBarOverlay != null) {
                // The view comes first here, then the colour, then a false flag.
                setStatusBarColor(statusBarOverlay, statusBarColor, false);
            }

            View navigationBarOverlay = findViewById(R.id.navigationBarOverlay);
            int navigationBarColor = ContextCompat.getColor(this, R.color.white);
            if (navigationBarOverlay != null) {
                // The argument order is the reverse of setStatusBarColor above: colour first, then
                // view. Swapping them would not match this call.
                setNavigationBarColor(navigationBarColor, navigationBarOverlay);
            }
        }
    }


    /**
     * The steps run in a fixed order: the parent's onCreate first, then bar styling, then the TYPE
     * lookup that picks the fragment. Each TYPE value appears in exactly one branch, so reordering
     * the else-if chain does not change which screen is shown. Every replaceFragment call in this
     * class passes false as its last argument.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupSystemBars();
        // For example, TYPE 45 with a PrinterDevice2 under EXTRA_OBJECT opens
        // CreatePrinterPosMiniFragment for that printer. With no TYPE at all, intentType becomes 0
        // and the chain below ends without adding a fragment.
        intentType = getIntent().getIntExtra("TYPE", DEFAULT_TYPE);

        // The TYPE extra selects which screen is shown in the content container
        if (intentType == 1) {
            // List and management screens are created with their no-argument constructors and need
            // no extra beyond TYPE.
            replaceFragment(R.id.content, new MenuItemManageFragment(), false);
        } else if (intentType == 5) {
            replaceFragment(R.id.content, new PaymentMethodManageFragment(), false);
        } else if (intentType == 7) {
            // Types 7, 47, 48, 54, 61, 63, 66, 69, 70 and 73 delegate to the show methods below.
            // onCreate and any later caller of those methods therefore get the same fragment for
            // each.
            showSettingNew();
        } else if (intentType == 10) {
            replaceFragment(R.id.content, new ShiftFragment(), false);
        } else if (intentType == 35) {
            replaceFragment(R.id.content, new SourceManageFragment(), false);
        } else if (intentType == 38) {
            replaceFragment(R.id.content, new DashBoadsFragment(), false);
        } else if (intentType == 44) {
            replaceFragment(R.id.content, new InfoFragment(), false);
        } else if (intentType == 47) {
            showOrderHistory();
        } else if (intentType == 48) {
            showCashManagement();
        } else if(intentType == 54) {
            showMenuPrinterManage();
        } else if (intentType == 52) {
            replaceFragment(R.id.content, new HistoryShiftFragment(), false);
        } else if (intentType == 2) {
            replaceFragment(R.id.content, new ItemManageFragment(), false);
        } else if (intentType == 24) {
            replaceFragment(R.id.content, new CategoriesManageFragment(), false);
        } else if (intentType == 26) {
            replaceFragment(R.id.content, new CustomizationManageFragment(), false);
        } else if (intentType == 18) {
            replaceFragment(R.id.content, new PrinterManageFragment(), false);
        } else if (intentType == 39) {
            replaceFragment(R.id.content, new CommandPrinterManagerFragment(), false);
        } else if (intentType == 45) {
            // Each editor branch reads EXTRA_OBJECT and casts it to the class its fragment
            // expects. If the extra is absent, getSerializableExtra returns null and that null is
            // passed on to newInstance. An object of a different class throws ClassCastException
            // at the cast.
            PrinterDevice2 printerDevice2 = (PrinterDevice2) getIntent().getSerializableExtra(EXTRA_OBJECT);
            replaceFragment(R.id.content, CreatePrinterPosMiniFragment.newInstance(printerDevice2), false);
        } else if (intentType == 46) {
            replaceFragment(R.id.content, new PositionPrinterManageFragment(), false);
        } else if (intentType == 3) {
            // Same pattern as the printer editor, with an ItemDetail passed to
            // CreateItemManageFragment.newInstance.
            ItemDetail itemDetail = (ItemDetail) getIntent().getSerializableExtra(EXTRA_OBJECT);
            replaceFragment(R.id.content, CreateItemManageFragment.newInstance(itemDetail), false);
        } else if (intentType == 36) {
            ItemType data = (ItemType) getIntent().getSerializableExtra(EXTRA_OBJECT);
            replaceFragment(R.id.content, CreateCategoriesManageFragment.newInstance(data), false);
        } else if (intentType == 23) {
            WrappedCustomization data = (WrappedCustomization) getIntent().getSerializableExtra(EXTRA_OBJECT);
            replaceFragment(R.id.content, CreateCustomizationManageFragment.newInstance(data), false);
        } else if (intentType == 30) {
            replaceFragment(R.id.content, new DiscountPaymentFragment(), false);
        } else if (intentType == 28) {
            replaceFragment(R.id.content, new PromotionFragment(), false);
        } else if (intentType == 25) {
            replaceFragment(R.id.content, new CombosManageFragment(), false);
        } else if (intentType == 19) {
            // The combo editor receives a ComboDto from the same EXTRA_OBJECT key. The caller must
            // attach the class that matches the TYPE it sends, because the key is shared by all
            // editor types.
            ComboDto comboDto = (ComboDto) getIntent().getSerializableExtra(EXTRA_OBJECT);
            replaceFragment(R.id.content, CreateComboManageFragment.newInstance(comboDto), false);
        } else if (intentType == 29) {
            replaceFragment(R.id.content, new DiscountFragment(), false);
        } else if (intentType == 20) {
            // Types 20, 21 and 22 read three different promotion-related classes from the same
            // key, so the extra's class must match the TYPE value sent.
            Promotion data = (Promotion) getIntent().getSerializableExtra(EXTRA_OBJECT);
            replaceFragment(R.id.content, CreateDiscountFragment.newInstance(data), false);
        } else if (intentType == 21) {
            PromotionDetail data = (PromotionDetail) getIntent().getSerializableExtra(EXTRA_OBJECT);
            replaceFragment(R.id.content, CreateDiscountPaymentFragment.newInstance(data), false);
        } else if (intentType == 22) {
            PromotionRule data = (PromotionRule) getIntent().getSerializableExtra(EXTRA_OBJECT);
            replaceFragment(R.id.content, CreateServiceChargeFragment.newInstance(data), false);
        } else if (intentType == 31) {
            replaceFragment(R.id.content, new ServiceChargeFragment(), false);
        } else if (intentType == 33) {
            replaceFragment(R.id.content, new AreaManageFragment(), false);
        } else if (intentType == 34) {
            replaceFragment(R.id.content, new TableManageFragment(), false);
        } else if (intentType == 13) {
            replaceFragment(R.id.content, new ReportFragment(), false);
        } else if (intentType == 14) {
            replaceFragment(R.id.content, new ReportPaymentMethodFragment(), false);
        } else if (intentType == 15) {
            replaceFragment(R.id.content, new ReportSaleSumarryFragment(), false);
        } else if (intentType == 16) {
            replaceFragment(R.id.content, new ReportTopItemFragment(), false);
        } else if (intentType == 40) {
            replaceFragment(R.id.content, new ReportTopCategoriesFragment(), false);
        } else if (intentType == 41) {
            replaceFragment(R.id.content, new ReportTopPromotionFragment(), false);
        } else if (intentType == 42) {
            replaceFragment(R.id.content, new ReportTopSourceFragment(), false);
        } else if (intentType == 50) {
            replaceFragment(R.id.content, new DeviceInfoFragment(), false);
        } else if (intentType == 37) {
            Shift shift = (Shift) getIntent().getSerializableExtra(EXTRA_OBJECT);
            // The close flag is read as a boxed Boolean, so a missing EXTRA_SHIFT_CLOSE gives null
            // rather than false.
            Boolean isShiftClose = (Boolean) getIntent().getSerializableExtra(EXTRA_SHIFT_CLOSE);
            replaceFragment(R.id.content, ShiftReportFragment.newInstance(shift, isShiftClose), false);
        } else if (intentType == 53) {
            Shift shift = (Shift) getIntent().getSerializableExtra(EXTRA_OBJECT);
            // The offline shift report receives only the Shift. Unlike type 37, no close flag is
            // read.
            replaceFragment(R.id.content, ShiftReportOfflineFragment.newInstance(shift), false);
        } else if (intentType == 55) {
            replaceFragment(R.id.content, new ReportOverViewFragment(), false);
        }else if (intentType == 61) {
            showOutOfFood();
        } else if (intentType == 63) {
            showDeliManagement();
        } else if (intentType == 66) {
            showDebtReconciliation();
        } else if (intentType == 69) {
            showReportTopItemClass();
        } else if (intentType == 72) {
            replaceFragment(R.id.content, new MenuDebtManageFragment(), false);
        } else if (intentType == 70) {
            showDebtManagement();
        } else if (intentType == 73) {
            showDebtTransaction();
        } else if (intentType == 81) {
            replaceFragment(R.id.content, new PrinterByStoreFragment(), false);
        } else if (intentType == 77) {
            replaceFragment(R.id.content, new CanTeenManagementPhoneFragment(), false);
        } else if (intentType == 92) {
            replaceFragment(R.id.content, new PrintSampleFragment(), false);
        } else if (intentType == 86) {
            // Type 86 shows the same ShiftFragment as type 10.
            replaceFragment(R.id.content, new ShiftFragment(), false);
        }
    }


    /**
     * The home button triggers onBackPressed. Because the switch only breaks, the call still falls
     * through to super, so the parent's handling and return value apply to every item, home
     * included.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each show method below replaces R.id.content with a newly created fragment. onCreate calls
     * them for the matching TYPE values. As public overrides they can also be called after
     * creation, and each call swaps the displayed screen.
     */
    @Override
    public final void showOrderHistory() {
        replaceFragment(R.id.content, new OrderHistoryFragment(), false);
    }

    @Override
    public final void showCashManagement() {
        replaceFragment(R.id.content, new CashManagermentFragment(), false);
    }

    @Override
    public final void showMenuPrinterManage() {
        replaceFragment(R.id.content, new MenuPrinterManageFragment(), false);
    }

    /**
     * Debt reconciliation, management and transaction screens each have their own method. Types
     * 66, 70 and 73 reach them, while type 72 builds MenuDebtManageFragment directly in onCreate.
     */
    @Override
    public final void showDebtReconciliation() {
        replaceFragment(R.id.content, new DebtReconciliationFragment(), false);
    }

    @Override
    public final void showDeliManagement() {
        replaceFragment(R.id.content, new DeliManagementFragment(), false);
    }

    @Override
    public final void showDebtManagement() {
        replaceFragment(R.id.content, new DebtManagementFragment(), false);
    }

    @Override
    public final void showDebtTransaction() {
        replaceFragment(R.id.content, new DebtTransactionFragment(), false);
    }

    /**
     * Reached from onCreate by TYPE 7.
     */
    @Override
    public final void showSettingNew() {
        replaceFragment(R.id.content, new SettingPosMiniFragment(), false);
    }

    /**
     * Reached from onCreate by TYPE 61.
     */
    @Override
    public final void showOutOfFood() {
        replaceFragment(R.id.content, new OutOfFoodFragment(), false);
    }

    /**
     * Reached from onCreate by TYPE 69, alongside the other top-item reports that onCreate builds
     * directly.
     */
    @Override
    public final void showReportTopItemClass() {
        replaceFragment(R.id.content, new ReportTopItemClassFragment(), false);
    }
}
