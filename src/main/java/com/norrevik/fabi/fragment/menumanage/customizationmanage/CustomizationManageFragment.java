/*
 * Lists saved customizations from CustomizationDao and lets the user search them, open one, or
 * start a new one, with open and create each gated by POS_CUS permissions. reloadCustomizations
 * refills the list from onViewCreated and again on every onResume, so returning from the editor
 * shows fresh data. Non-empty search text filters through the adapter, while clearing or closing
 * the search reloads the full list. Phone layouts (POS mini, or device type two with the phone UI
 * enabled) show a back button, while other layouts require a ManagementTabletActivity host.
 */
package com.norrevik.fabi.fragment.menumanage.customizationmanage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.FragmentHost;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.tablet.ManagementTabletActivity;
import com.norrevik.fabi.adapter.customize.CustomizeManageAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.CustomizationDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.customization.WrappedCustomization;
import com.norrevik.fabi.util.KeyboardUtils;
import app.config.PosSettings;
import app.account.SavedSession;

import java.util.ArrayList;
import java.util.List;

public class CustomizationManageFragment extends BaseFragment {


    private PosSettings appSettings;
    /**
     * Handed to the adapter in onViewCreated, and then cleared and refilled in place by
     * reloadCustomizations rather than reassigned.
     */
    private ArrayList<WrappedCustomization> list = new ArrayList<>();
    private CustomizeManageAdapter adapter;
    /**
     * Set only on non-phone layouts, and stays null otherwise.
     */
    private ManagementTabletActivity tablet;

    private ImageView back, search, close;
    private TextView title, button;
    private View headerView, layoutSearch;
    private RecyclerView recycleView;

    private CustomizationDao customizationDao;
    private EditText edSearch;
    private View layoutCustomize;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_customize_manage;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps this fragment instance across configuration changes of the host activity.
        setRetainInstance(true);
        appSettings = App.getInstance().getPosConfig().getSettings();
        if (appSettings.isPosMini() || (appSettings.isDeviceTypeTwo() && appSettings.isEnableUiPhone())) {

        } else {
            // On these layouts the host activity must be a ManagementTabletActivity, or this cast
            // throws.
            tablet = (ManagementTabletActivity) activity;
        }
        customizationDao = CustomizationDao.getInstance(activity);

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        back = rootView.findViewById(R.id.btn_icon1);
        title = rootView.findViewById(R.id.header_text);
        button = rootView.findViewById(R.id.create_customize);
        headerView = rootView.findViewById(R.id.include7);
        search = rootView.findViewById(R.id.search);
        search.setVisibility(View.VISIBLE);

        recycleView = rootView.findViewById(R.id.listRecyle);
        recycleView.setLayoutManager(new LinearLayoutManager(activity));
        layoutSearch = rootView.findViewById(R.id.layout_search);
        close = rootView.findViewById(R.id.close);
        edSearch = rootView.findViewById(R.id.text_search);
        layoutCustomize = rootView.findViewById(R.id.layout_customization);

        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        reloadCustomizations();
    }

    public static void onBackClicked(CustomizationManageFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    public static void onCreateClicked(CustomizationManageFragment fragment) {
        SavedSession local = App.getInstance().getLocalDataStore();
        if (local.hasPermission("POS_CUS.CREATE")) {
            // Both create permissions lead to the same call, which passes null instead of an
            // existing customization.
            CateActivity.openCreateCustomization(fragment.activity, null);
        } else if (local.hasPermission("POS_CUS.STORE_CREATE_EDIT")) {
            CateActivity.openCreateCustomization(fragment.activity, null);
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    public static void showSearchLayout(CustomizationManageFragment fragment) {
        fragment.layoutSearch.setVisibility(View.VISIBLE);
    }

    public static void closeSearch(CustomizationManageFragment fragment, View view) {
        // Clearing the text already makes the search watcher reload, and the explicit reload below
        // runs as well, so the list is loaded twice.
        fragment.edSearch.setText("");
        fragment.layoutSearch.setVisibility(View.GONE);
        fragment.reloadCustomizations();
        KeyboardUtils.hideKeyboard(fragment.activity, view);
    }

    /**
     * Opens an existing customization in the editor when the user holds POS_CUS.VIEW or
     * POS_CUS.STORE_VIEW, and otherwise shows a permission toast.
     */
    public static void onViewCustomization(CustomizationManageFragment fragment, WrappedCustomization customization) {
        SavedSession local = App.getInstance().getLocalDataStore();
        if (local.hasPermission("POS_CUS.VIEW")) {
            CateActivity.openCreateCustomization(fragment.activity, customization);
        } else if (local.hasPermission("POS_CUS.STORE_VIEW")) {
            CateActivity.openCreateCustomization(fragment.activity, customization);
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    public static CustomizeManageAdapter getCustomizationAdapter(CustomizationManageFragment fragment) {
        return fragment.adapter;
    }


    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Uses the same phone-layout test as onCreate, and only these layouts show a back button.
        if (appSettings.isPosMini() || (appSettings.isDeviceTypeTwo() && appSettings.isEnableUiPhone())) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new CustomizationManageClickListener(this, 0));
        } else {
            back.setVisibility(View.GONE);
        }
        button.setOnClickListener(new CustomizationManageClickListener(this, 1));
        SavedSession local = App.getInstance().getLocalDataStore();
        // Shows the create area only to users who would pass the permission check in
        // onCreateClicked.
        if (local.hasPermission("POS_CUS.CREATE") || local.hasPermission("POS_CUS.STORE_CREATE_EDIT")) {
            layoutCustomize.setVisibility(View.VISIBLE);
        } else {
            layoutCustomize.setVisibility(View.GONE);
        }
        title.setText(activity.getString(R.string.customize));
        headerView.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        title.setTextColor(getResources().getColor(R.color.white));
        title.setGravity(Gravity.CENTER);

        // The adapter is built before reloadCustomizations, which calls notifyDataSetChanged on
        // it.
        adapter = new CustomizeManageAdapter(activity, list, new FragmentHost(this, 26));
        recycleView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        reloadCustomizations();

        // These action codes match CustomizationManageClickListener: 2 opens the search bar and 3
        // closes it.
        search.setOnClickListener(new CustomizationManageClickListener(this, 2));
        close.setOnClickListener(new CustomizationManageClickListener(this, 3));
        edSearch.addTextChangedListener(new CustomizationManageSearchWatcher(this));


    }

    public final void reloadCustomizations() {
        // Clears and refills the list from customizationDao.getAll(), so any earlier or filtered
        // contents are discarded.
        list.clear();
        List<WrappedCustomization> searchList = customizationDao.getAll();
        list.addAll(searchList);
        adapter.notifyDataSetChanged();
    }

}
