/*
 * Management screen for tablets. One integer extra named TYPE picks which management fragment
 * fills the framemenu container. start always opens the area type, and other types need a caller
 * to build its own intent. onCreate sets the content view first, then adds the fragment, then
 * colours the system bars, because the bar overlays are looked up inside that content view.
 */
package com.norrevik.fabi.activities.tablet;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;


import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.fragment.area.manage.MenuAreaManageFragment;
import com.norrevik.fabi.fragment.debt.MenuDebtManageFragment;
import com.norrevik.fabi.fragment.device.MenuDeviceManageFragment;
import com.norrevik.fabi.fragment.exportvat.MenuVATFragment;
import com.norrevik.fabi.fragment.menumanage.MenuItemManageFragment;
import com.norrevik.fabi.fragment.printer.MenuPrinterManageFragment;
import com.norrevik.fabi.fragment.report.ReportFragment;
import com.norrevik.fabi.fragment.saleprogram.MenuSaleProgramFragment;
import com.norrevik.fabi.fragment.tableorderdeposit.MenuDepositManagementFragment;
import androidx.core.content.ContextCompat;

public class ManagementTabletActivity extends BaseActivity {
    /**
     * Values read from the TYPE extra. Each value except 2 has a branch in onCreate, and a value
     * with no branch leaves framemenu empty.
     */
    public static final int TYPE_ITEM_MANAGE = 1;
    public static final int TYPE_RESERVED_2 = 2;
    public static final int TYPE_REPORT = 3;
    public static final int TYPE_SALE_PROGRAM = 4;
    public static final int TYPE_AREA = 5;
    public static final int TYPE_PRINTER = 6;
    public static final int TYPE_VAT = 7;
    public static final int TYPE_DEBT = 8;
    public static final int TYPE_DEVICE = 9;
    public static final int TYPE_DEPOSIT = 10;
    public static String KEY_OBJECT = "keyObject";
    /**
     * Holds the TYPE extra read in onCreate, or 0 if the intent has no such extra.
     */
    public int currentType = 0;

    /**
     * Always asks for TYPE_AREA, so this entry point only opens the area management fragment.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ManagementTabletActivity.class);
        intent.putExtra("TYPE", ManagementTabletActivity.TYPE_AREA);
        context.startActivity(intent);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_management_tablet;
    }

    @Override
    public final void setupSystemBars() {
        // Edge-to-edge and the overlay colours apply only on API 35 (VANILLA_ICE_CREAM) and above.
        // On older versions this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);

            // The overlay views are optional in the layout. If one is missing, its bar simply
            // keeps its default colour.
            View statusBarOverlay = findViewById(R.id.statusBarOverlay);
            int topColor = ContextCompat.getColor(this, R.color.colorPrimary);
            if (statusBarOverlay != null) {
                setStatusBarColor(statusBarOverlay, topColor, false);
            }

            View navigationBarOverlay = findViewById(R.id.navigationBarOverlay);
            int bottomColor = ContextCompat.getColor(this, R.color.white);
            if (navigationBarOverlay != null) {
                setNavigationBarColor(bottomColor, navigationBarOverlay);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout here so that framemenu and the bar overlays exist before the fragment is
        // added and setupSystemBars looks them up.
        setContentView(R.layout.activity_management_tablet);
        // With the default of 0 no branch below matches, so no fragment is added.
        currentType = getIntent().getIntExtra("TYPE", 0);
        if (currentType == TYPE_ITEM_MANAGE) {
            replaceFragment(R.id.framemenu, new MenuItemManageFragment(), false);
        } else if (currentType == TYPE_REPORT) {
            replaceFragment(R.id.framemenu, new ReportFragment(), false);
        } else if (currentType == TYPE_SALE_PROGRAM) {
            replaceFragment(R.id.framemenu, new MenuSaleProgramFragment(), false);

        } else if (currentType == TYPE_AREA) {
            replaceFragment(R.id.framemenu, new MenuAreaManageFragment(), false);

        } else if (currentType == TYPE_PRINTER) {
            replaceFragment(R.id.framemenu, new MenuPrinterManageFragment(), false);

        } else if (currentType == TYPE_VAT) {
            replaceFragment(R.id.framemenu, new MenuVATFragment(), false);
        } else if (currentType == TYPE_DEBT) {
            replaceFragment(R.id.framemenu, new MenuDebtManageFragment(), false);
        } else if (currentType == TYPE_DEVICE) {
            replaceFragment(R.id.framemenu, new MenuDeviceManageFragment(), false);
        } else if (currentType == TYPE_DEPOSIT) {
            replaceFragment(R.id.framemenu, new MenuDepositManagementFragment(), false);
        }
        // Runs after setContentView. Called earlier, findViewById would find no overlays and the
        // colours would be skipped.
        setupSystemBars();
    }

}
