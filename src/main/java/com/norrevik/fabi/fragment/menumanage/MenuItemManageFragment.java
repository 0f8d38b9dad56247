/*
 * Shows the menu-management screen: a back button and four tabs for items, categories,
 * customizations and the sale interface, with tabs hidden when the current user lacks permission
 * to view them. The device settings read in onCreate pick one of two modes. On a POS mini, or on a
 * type-two device with the phone UI enabled, each tab starts a separate category activity with a
 * TYPE extra. Otherwise the host is treated as ManagementTabletActivity, and each tab swaps a
 * child fragment into R.id.frameitem and moves the highlight to itself. Click handling goes
 * through MenuItemClickListener objects built with this fragment and a code; the static methods
 * take the fragment as a parameter and use its private deviceConfig and managementActivity.
 */
package com.norrevik.fabi.fragment.menumanage;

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
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.menumanage.categoriesmanage.CategoriesManageFragment;
import com.norrevik.fabi.fragment.menumanage.customizationmanage.CustomizationManageFragment;
import com.norrevik.fabi.fragment.menumanage.itemmanage.ItemManageFragment;
import com.norrevik.fabi.fragment.menumanage.saleinterface.SaleInterfaceFragment;

import app.config.PosSettings;

import app.account.UserSession;

import ui.menuclick.MenuItemClickListener;

//fragment of management menu
public class MenuItemManageFragment extends BaseFragment {
    /**
     * Bound in onCreateView; every method that touches these views assumes onCreateView has
     * already run, because the fields are null before that.
     */
    private TextView headerText, itemsTab, categoriesTab, customizeTab, salesInterfaceTab;
    private ImageView backButton;
    /**
     * Set only in tablet mode; in phone/mini mode it stays null, so only the tablet branches of
     * the static methods may use it.
     */
    private ManagementTabletActivity managementActivity;
    /**
     * Settings captured once in onCreate, then reused for the mode check in onViewCreated and in
     * every static open method.
     */
    private PosSettings deviceConfig;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_menu_item_manage;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps this fragment object, and so its fields, across
        // configuration changes while its views are rebuilt.
        setRetainInstance(true);
        deviceConfig = App.getInstance().getPosConfig().getSettings();
        // This is the same mode test used throughout the class: true for a POS mini, or for a
        // type-two device with the phone UI on. The host is cast to the tablet activity only when
        // the test is false.
        if(!(deviceConfig.isPosMini() || (deviceConfig.isDeviceTypeTwo() && deviceConfig.isEnableUiPhone()))){
            managementActivity = (ManagementTabletActivity) activity;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call returns the inflated root; the views below are looked up in it and cached
        // in fields.
        View v =  super.onCreateView(inflater, container, savedInstanceState);
        backButton = (ImageView) v.findViewById(R.id.btn_icon1);
        headerText = (TextView) v.findViewById(R.id.header_text);
        itemsTab = (TextView) v.findViewById(R.id.items);
        salesInterfaceTab = (TextView) v.findViewById(R.id.sales_interface);
        categoriesTab = (TextView) v.findViewById(R.id.categories);
        customizeTab = (TextView) v.findViewById(R.id.customize);

        return v;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // A tab the user may not view is set GONE, so it takes no space and cannot be clicked.
        UserSession session = App.getInstance().getLocalDataStore();
        // Each listener gets this fragment plus a distinct code: 0 back, 1 items, 2 categories, 3
        // customize, 4 sale interface.
        backButton.setOnClickListener(new MenuItemClickListener(this, 0));

        //manage items
        itemsTab.setOnClickListener(new MenuItemClickListener(this, 1));
        if(session.hasPermission("POS_ITEM.VIEW")) itemsTab.setVisibility(View.VISIBLE);
        else itemsTab.setVisibility(View.GONE);

        //manage categories
        categoriesTab.setOnClickListener(new MenuItemClickListener(this, 2));
        // Either the global view permission or the store-level view permission is enough to show
        // categories.
        if(session.hasPermission("POS_ITEM_TYPE.VIEW") || session.hasPermission("POS_ITEM_TYPE.STORE_VIEW")) categoriesTab.setVisibility(View.VISIBLE);
        else categoriesTab.setVisibility(View.GONE);

        //manage customize
        customizeTab.setOnClickListener(new MenuItemClickListener(this, 3));

        //manage sale interface
        salesInterfaceTab.setOnClickListener(new MenuItemClickListener(this, 4));

        // Customize uses the same either-permission rule as categories; the sale-interface tab has
        // no permission check and depends only on the device mode below.
        if(session.hasPermission("POS_CUS.VIEW") || session.hasPermission("POS_CUS.STORE_VIEW")) customizeTab.setVisibility(View.VISIBLE);
        else customizeTab.setVisibility(View.GONE);

        headerText.setText(activity.getString(R.string.menu_manager));

        // In phone/mini mode no child fragment is shown here, because tabs open activities
        // instead; the sale-interface tab is hidden.
        if(deviceConfig.isPosMini() || (deviceConfig.isDeviceTypeTwo() && deviceConfig.isEnableUiPhone())){
            salesInterfaceTab.setVisibility(View.GONE);
        }else {
            // The host is cast again from getActivity(), replacing the value set in onCreate.
            managementActivity = (ManagementTabletActivity) getActivity();
            //display management fragment
            if(App.getInstance().getLocalDataStore().hasPermission("POS_ITEM.VIEW")) managementActivity.replaceFragment(R.id.frameitem, new ItemManageFragment(), false);
            // Marks items as the starting tab, to match the item fragment shown above.
            highlightTab(itemsTab);
        }
    }

    /**
     * Paints all four tabs white; callers run this before highlightTab, so only the clicked tab
     * ends up highlighted.
     */
    public final void resetTabColors(){
        itemsTab.setBackgroundColor(getResources().getColor(R.color.white));
        categoriesTab.setBackgroundColor(getResources().getColor(R.color.white));
        customizeTab.setBackgroundColor(getResources().getColor(R.color.white));
        salesInterfaceTab.setBackgroundColor(getResources().getColor(R.color.white));
    }

    public final void highlightTab(View v){
        v.setBackgroundColor(getResources().getColor(R.color.F6F6F6));
    }

    public static void openSaleInterface(MenuItemManageFragment fragment, View v){
        // Phone/mini mode starts a category activity carrying TYPE_SALE_INTERFACE instead of
        // swapping a fragment.
        if(fragment.deviceConfig.isPosMini() || (fragment.deviceConfig.isDeviceTypeTwo() && fragment.deviceConfig.isEnableUiPhone())){
            //open the category settings screen that fits the device
            Context context = fragment.activity;
            // Settings are read again from PosHelper to choose the activity class: a mini gets
            // CatePosMiniActivity, the phone UI gets CatePhoneActivity, and anything else gets
            // CateActivity.
            PosSettings settings = PosHelper.settings();
            Intent intent;
            if (settings.isPosMini()) {
                intent = new Intent(context, CatePosMiniActivity.class);
            } else if (settings.isDeviceTypeTwo() && settings.isEnableUiPhone()) {
                intent = new Intent(context, CatePhoneActivity.class);
            } else {
                intent = new Intent(context, CateActivity.class);
            }
            intent.putExtra("TYPE", CateActivity.TYPE_SALE_INTERFACE);
            context.startActivity(intent);
        }else {
            // Tablet mode: reset every tab, highlight the clicked one, then replace the content of
            // R.id.frameitem.
            fragment.resetTabColors();
            fragment.highlightTab(v);

            //display sale interface fragment
            fragment.managementActivity.replaceFragment(R.id.frameitem, new SaleInterfaceFragment(), false);
        }
    }

    /**
     * Same two-mode dispatch, using TYPE_ITEM_MANAGE; in tablet mode the tab is highlighted either
     * way, but the item fragment appears only with POS_ITEM.VIEW.
     */
    public static void openItemManage(MenuItemManageFragment fragment, View v){
        if(fragment.deviceConfig.isPosMini() || (fragment.deviceConfig.isDeviceTypeTwo() && fragment.deviceConfig.isEnableUiPhone())){
            //open the category settings screen that fits the device
            Context context = fragment.activity;
            PosSettings settings = PosHelper.settings();
            Intent intent;
            if (settings.isPosMini()) {
                intent = new Intent(context, CatePosMiniActivity.class);
            } else if (settings.isDeviceTypeTwo() && settings.isEnableUiPhone()) {
                intent = new Intent(context, CatePhoneActivity.class);
            } else {
                intent = new Intent(context, CateActivity.class);
            }
            intent.putExtra("TYPE", CateActivity.TYPE_ITEM_MANAGE);
            context.startActivity(intent);
        }else {
            fragment.resetTabColors();
            fragment.highlightTab(v);

            //display management fragment
            if(App.getInstance().getLocalDataStore().hasPermission("POS_ITEM.VIEW")) fragment.managementActivity.replaceFragment(R.id.frameitem, new ItemManageFragment(), false);
        }
    }

    /**
     * Same dispatch, using TYPE_CATEGORIES_MANAGE; permission is enforced only through the tab's
     * visibility set in onViewCreated.
     */
    public static void openCategoriesManage(MenuItemManageFragment fragment, View v){
        if(fragment.deviceConfig.isPosMini() || (fragment.deviceConfig.isDeviceTypeTwo() && fragment.deviceConfig.isEnableUiPhone())){
            //open the category settings screen that fits the device
            Context context = fragment.activity;
            PosSettings settings = PosHelper.settings();
            Intent intent;
            if (settings.isPosMini()) {
                intent = new Intent(context, CatePosMiniActivity.class);
            } else if (settings.isDeviceTypeTwo() && settings.isEnableUiPhone()) {
                intent = new Intent(context, CatePhoneActivity.class);
            } else {
                intent = new Intent(context, CateActivity.class);
            }
            intent.putExtra("TYPE", CateActivity.TYPE_CATEGORIES_MANAGE);
            context.startActivity(intent);
        }else {
            fragment.resetTabColors();
            fragment.highlightTab(v);

            //display categories fragment
            fragment.managementActivity.replaceFragment(R.id.frameitem, new CategoriesManageFragment(), false);
        }
    }

    /**
     * Same dispatch, using TYPE_CUSTOMIZATION_MANAGE; as with categories, permission is enforced
     * only through the tab's visibility.
     */
    public static void openCustomizationManage(MenuItemManageFragment fragment, View v){
        if(fragment.deviceConfig.isPosMini() || (fragment.deviceConfig.isDeviceTypeTwo() && fragment.deviceConfig.isEnableUiPhone())){
            //open the category settings screen that fits the device
            Context context = fragment.activity;
            PosSettings settings = PosHelper.settings();
            Intent intent;
            if (settings.isPosMini()) {
                intent = new Intent(context, CatePosMiniActivity.class);
            } else if (settings.isDeviceTypeTwo() && settings.isEnableUiPhone()) {
                intent = new Intent(context, CatePhoneActivity.class);
            } else {
                intent = new Intent(context, CateActivity.class);
            }
            intent.putExtra("TYPE", CateActivity.TYPE_CUSTOMIZATION_MANAGE);
            context.startActivity(intent);
        }else {
            fragment.resetTabColors();
            fragment.highlightTab(v);

            //display customize manage fragment
            fragment.managementActivity.replaceFragment(R.id.frameitem, new CustomizationManageFragment(), false);
        }
    }

    /**
     * Hands the clicked view to the host activity's back routine.
     */
    public static void onBackClicked(MenuItemManageFragment fragment, View v) {
        fragment.activity.onBackPressFinishHidenKey(v);
    }
}
