/*
 * Shows the printer settings menu: a back button and five rows, each wired to MenuClickListener
 * with codes 0 to 5 in screen order. On tablet-style setups it loads the printer list into the
 * activity's frameitem container at start and greys that row. Later, the click listener calls
 * resetItemBackgrounds and then highlightItem, so the grey row stays in step with the screen
 * shown.
 */
package com.norrevik.fabi.fragment.printer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.PosSettings;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.tablet.ManagementTabletActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.printer.manage.PrinterManageFragment;

public class MenuPrinterManageFragment extends BaseFragment {
    private ImageView backButton;
    private TextView headerText;
    private View headerBar;
    private TextView createPrinterButton;
    private TextView positionPrinterButton;
    private TextView printSampleButton;
    private TextView printOrderLogButton;
    private TextView printWarningIgnoreButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_menu_printer_manage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The rows must be found here, before onViewCreated attaches listeners to them.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        backButton = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        headerBar = rootView.findViewById(R.id.include7);
        createPrinterButton = rootView.findViewById(R.id.create_printer);
        positionPrinterButton = rootView.findViewById(R.id.position_printer);
        printSampleButton = rootView.findViewById(R.id.print_sample);
        printOrderLogButton = rootView.findViewById(R.id.menu_print_order_log);
        printWarningIgnoreButton = rootView.findViewById(R.id.menu_print_warning_ignore);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // These codes must match MenuClickListener's switch: 0 back, 1 printers, 2 positions, 3
        // sample, 4 order log, 5 warning ignore.
        backButton.setOnClickListener(new MenuClickListener(this, 0));
        createPrinterButton.setOnClickListener(new MenuClickListener(this, 1));
        positionPrinterButton.setOnClickListener(new MenuClickListener(this, 2));
        printSampleButton.setOnClickListener(new MenuClickListener(this, 3));
        printOrderLogButton.setOnClickListener(new MenuClickListener(this, 4));
        printWarningIgnoreButton.setOnClickListener(new MenuClickListener(this, 5));

        headerText.setText(((BaseActivity)getActivity()).getString(R.string.cau_hinh_mayin));

        // This is the same tablet test as MenuClickListener, but it reads settings from the app's
        // POS config rather than PosHelper.
        PosSettings posConfig = App.getInstance().getPosConfig().getSettings();
        if (!posConfig.isPosMini() && !(posConfig.isDeviceTypeTwo() && posConfig.isEnableUiPhone())) {
            ((ManagementTabletActivity)getActivity()).replaceFragment(R.id.frameitem, new PrinterManageFragment(), false);
            // The starting highlight matches the printer list loaded just above. Non-tablet setups
            // start with no row highlighted.
            highlightItem(createPrinterButton);
        }
    }

    /**
     * Sets each of the five rows white. Callers then grey the chosen row with highlightItem.
     */
    public void resetItemBackgrounds() {
        createPrinterButton.setBackgroundColor(getResources().getColor(R.color.white));
        positionPrinterButton.setBackgroundColor(getResources().getColor(R.color.white));
        printSampleButton.setBackgroundColor(getResources().getColor(R.color.white));
        printOrderLogButton.setBackgroundColor(getResources().getColor(R.color.white));
        printWarningIgnoreButton.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Greys whatever view is passed. The click listener passes the clicked row.
     */
    public void highlightItem(View view) {
        view.setBackgroundColor(getResources().getColor(R.color.F6F6F6));
    }
}
