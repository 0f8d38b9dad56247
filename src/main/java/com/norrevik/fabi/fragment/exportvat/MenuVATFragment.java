/*
 * Builds the VAT menu: a back button plus two entries, one for the export list (ExportVATFragment)
 * and one for the VAT invoice list (VATInvoiceFragment), with clicks routed through
 * MenuVATClickListener using indexes 0, 1 and 2. On POS mini or on device type two with phone UI
 * enabled, each entry starts a category activity whose TYPE extra names the screen. On other
 * devices the host must be ManagementTabletActivity. There each entry swaps its fragment into
 * R.id.frameitem and highlights the clicked button, and onViewCreated preloads the export list
 * with the sales button highlighted.
 */
package com.norrevik.fabi.fragment.exportvat;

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
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.util.AppEvents;

import app.config.PosSettings;

public class MenuVATFragment extends BaseFragment {

    private ImageView btnIcon;
    private TextView headerText, salesButton, doiSoatButton;
    /**
     * Read once in onCreate; the layout choice in onViewCreated and both open methods test this
     * cached copy.
     */
    private PosSettings account;
    /**
     * Left null on POS mini and phone layouts; in the tablet layout the host activity must be a
     * ManagementTabletActivity or the cast fails.
     */
    private ManagementTabletActivity activity5;

    public MenuVATFragment() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_menu_vat;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
        account = App.getInstance().getPosConfig().getSettings();
        // Same test as in onViewCreated and the open methods: the tablet branch applies when
        // neither POS mini nor phone UI on device type two is active.
        if (!account.isPosMini() && !(account.isDeviceTypeTwo() && account.isEnableUiPhone())) {
            activity5 = (ManagementTabletActivity) activity;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        btnIcon = view.findViewById(R.id.btn_icon1);
        headerText = view.findViewById(R.id.header_text);
        salesButton = view.findViewById(R.id.sales);
        doiSoatButton = view.findViewById(R.id.doi_soat);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // Index 0 is the back button, 1 the sales entry and 2 the other entry, matching the three
        // targets wired below.
        btnIcon.setOnClickListener(new MenuVATClickListener(this, 0));
        salesButton.setOnClickListener(new MenuVATClickListener(this, 1));
        doiSoatButton.setOnClickListener(new MenuVATClickListener(this, 2));

        headerText.setText(activity.getString(R.string.xuat_vat));
        if (!account.isPosMini() && !(account.isDeviceTypeTwo() && account.isEnableUiPhone())) {
            // Cast again from getActivity so the reference matches the activity this view is
            // attached to.
            activity5 = (ManagementTabletActivity) getActivity();
            // The tablet layout opens with the export list shown and the sales entry highlighted,
            // without any click.
            activity5.replaceFragment(R.id.frameitem, new ExportVATFragment(), false);
            salesButton.setBackgroundColor(getResources().getColor(R.color.F6F6F6));
        }
    }

    void onBackClick(View view) {
        // Open single dialogs are closed before the activity handles the back press.
        AppEvents.postSingleDialog();
        activity.onBackPressFinishHidenKey(view);
    }

    void openExportVat(View view1) {
        // The outer test uses the cached account, while the inner choice reads
        // PosHelper.settings(). CateActivity is reached only when the fresh settings report
        // neither mode while the cached ones report one.
        if (account.isPosMini() || (account.isDeviceTypeTwo() && account.isEnableUiPhone())) {
            // Phone and POS mini layouts open the screen in its own activity
            PosSettings settings = PosHelper.settings();
            Intent intent;
            if (settings.isPosMini()) {
                intent = new Intent(activity, CatePosMiniActivity.class);
            } else if (settings.isDeviceTypeTwo() && settings.isEnableUiPhone()) {
                intent = new Intent(activity, CatePhoneActivity.class);
            } else {
                intent = new Intent(activity, CateActivity.class);
            }
            // TYPE_EXPORT_VAT in the TYPE extra names the screen the started activity should show.
            intent.putExtra("TYPE", CateActivity.TYPE_EXPORT_VAT);
            activity.startActivity(intent);
        } else {
            // Both entries are reset to white before the clicked view is highlighted, so only one
            // entry appears selected at a time.
            doiSoatButton.setBackgroundColor(getResources().getColor(R.color.white));
            salesButton.setBackgroundColor(getResources().getColor(R.color.white));
            view1.setBackgroundColor(getResources().getColor(R.color.F6F6F6));
            activity5.replaceFragment(R.id.frameitem, new ExportVATFragment(), false);
        }
    }

    /**
     * Mirrors openExportVat, but starts the activity with TYPE_VAT_INVOICE or embeds
     * VATInvoiceFragment.
     */
    void openVatInvoices(View view12) {
        if (account.isPosMini() || (account.isDeviceTypeTwo() && account.isEnableUiPhone())) {
            PosSettings settings = PosHelper.settings();
            Intent intent;
            if (settings.isPosMini()) {
                intent = new Intent(activity, CatePosMiniActivity.class);
            } else if (settings.isDeviceTypeTwo() && settings.isEnableUiPhone()) {
                intent = new Intent(activity, CatePhoneActivity.class);
            } else {
                intent = new Intent(activity, CateActivity.class);
            }
            intent.putExtra("TYPE", CateActivity.TYPE_VAT_INVOICE);
            activity.startActivity(intent);
        } else {
            doiSoatButton.setBackgroundColor(getResources().getColor(R.color.white));
            salesButton.setBackgroundColor(getResources().getColor(R.color.white));
            view12.setBackgroundColor(getResources().getColor(R.color.F6F6F6));
            activity5.replaceFragment(R.id.frameitem, new VATInvoiceFragment(), false);
        }
    }

}
