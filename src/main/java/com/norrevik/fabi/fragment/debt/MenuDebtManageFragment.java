/*
 * Shows a small menu that leads to two debt screens: the transaction history and debt management.
 * On phone-style layouts (POS mini, or device type two with phone UI enabled), each button starts
 * a category activity and tells it which screen to open through a TYPE extra. Otherwise the
 * fragment lives inside ManagementTabletActivity. There, the buttons swap the activity's content
 * frame and mark the chosen button, and the transaction history is loaded as the default when the
 * view is created.
 */
package com.norrevik.fabi.fragment.debt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.phone.CatePhoneActivity;
import com.norrevik.fabi.activities.posmini.CatePosMiniActivity;
import com.norrevik.fabi.activities.tablet.ManagementTabletActivity;
import com.norrevik.fabi.fragment.BaseFragment;
import app.config.PosSettings;

public class MenuDebtManageFragment extends BaseFragment {
    private ImageView backButton;
    private TextView headerText, transactionButton, debtManagementButton;
    private PosSettings permissions;
    /**
     * Set only on non-phone layouts; every use is guarded by the same layout condition, so it is
     * never dereferenced while null.
     */
    private ManagementTabletActivity tabletActivity;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_menu_debt_manage;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = PosHelper.settings();
        // The cast assumes the host is ManagementTabletActivity whenever the layout is not
        // phone-style.
        if (!permissions.isPosMini() && !(permissions.isDeviceTypeTwo() && permissions.isEnableUiPhone()))
            tabletActivity = ((ManagementTabletActivity) activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        backButton = view.findViewById(R.id.btn_icon1);
        headerText = view.findViewById(R.id.header_text);
        transactionButton = view.findViewById(R.id.transaction);
        debtManagementButton = view.findViewById(R.id.debt_management);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        backButton.setOnClickListener(v -> handleBack(v));
        transactionButton.setOnClickListener(v -> openTransactions(v));
        debtManagementButton.setOnClickListener(v -> openDebtManagement(v));
        headerText.setText(activity.getString(R.string.debt_management));
        if (!permissions.isPosMini() && !(permissions.isDeviceTypeTwo() && permissions.isEnableUiPhone())) {
            // On tablet the transaction history opens immediately and its button starts
            // highlighted.
            tabletActivity.replaceFragment(R.id.frameitem, new DebtTransactionFragment(), false);
            transactionButton.setBackgroundColor(getResources().getColor(R.color.F6F6F6));
        }
    }

    void openTransactions(View view) {
        if (permissions.isPosMini() || permissions.isDeviceTypeTwo() && permissions.isEnableUiPhone()) {
            Context context = activity;
            PosSettings settings = PosHelper.settings();
            Intent intent;
            // Settings are fetched again here to pick which category activity class receives the
            // intent.
            if (settings.isPosMini()) {
                intent = new Intent(context, CatePosMiniActivity.class);
            } else if (settings.isDeviceTypeTwo() && settings.isEnableUiPhone()) {
                intent = new Intent(context, CatePhoneActivity.class);
            } else {
                intent = new Intent(context, CateActivity.class);
            }
            // The TYPE extra tells the started activity to show the debt transaction screen.
            intent.putExtra("TYPE", CateActivity.TYPE_DEBT_TRANSACTION);
            context.startActivity(intent);
        } else {
            // Both buttons are reset to white before the clicked view is highlighted, so exactly
            // one appears selected.
            transactionButton.setBackgroundColor(getResources().getColor(R.color.white));
            debtManagementButton.setBackgroundColor(getResources().getColor(R.color.white));
            view.setBackgroundColor(getResources().getColor(R.color.F6F6F6));
            tabletActivity.replaceFragment(R.id.frameitem, new DebtTransactionFragment(), false);
        }
    }

    void openDebtManagement(View view) {
        if (permissions.isPosMini() || permissions.isDeviceTypeTwo() && permissions.isEnableUiPhone()) {
            Context context = activity;
            PosSettings settings = PosHelper.settings();
            Intent intent;
            if (settings.isPosMini()) {
                intent = new Intent(context, CatePosMiniActivity.class);
            } else if (settings.isDeviceTypeTwo() && settings.isEnableUiPhone()) {
                intent = new Intent(context, CatePhoneActivity.class);
            } else {
                intent = new Intent(context, CateActivity.class);
            }
            // The same launch as openTransactions, but the TYPE extra selects the debt management
            // screen.
            intent.putExtra("TYPE", CateActivity.TYPE_DEBT_MANAGEMENT);
            context.startActivity(intent);
        } else {
            transactionButton.setBackgroundColor(getResources().getColor(R.color.white));
            debtManagementButton.setBackgroundColor(getResources().getColor(R.color.white));
            view.setBackgroundColor(getResources().getColor(R.color.F6F6F6));
            // A fresh fragment instance is created on every click, replacing whatever the frame
            // held.
            tabletActivity.replaceFragment(R.id.frameitem, new DebtManagementFragment(), false);
        }
    }

    void handleBack(View view) {
        activity.onBackPressFinishHidenKey(view);
    }
}
