/*
 * Lists the service charge rules saved in the local ServiceChargeDao, with a header, a search bar
 * and a create button. reloadList refills the shared list in place and refreshes the adapter. It
 * runs after view creation, on each resume and when the search is closed. Clicks go through
 * ServiceChargeClickListener2 with codes 0 (search icon), 1 (close search), 2 (back) and 3
 * (create). Typing goes through ServiceChargeSearchWatcher, and item events go through
 * ServiceChargeItemListener. The static helpers give those classes access to the fragment's
 * adapter, activity and actions.
 */
package com.norrevik.fabi.fragment.saleprogram.servicecharge;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.adapter.other.ServiceChargeAdapter;
import com.norrevik.fabi.database.ServiceChargeDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.dialog.DialogExpansionServiceChargeFragment;
import com.norrevik.fabi.model.promotion.PromotionRule;
import com.norrevik.fabi.util.KeyboardUtils;

import app.config.PosSettings;

import java.util.ArrayList;

public class ServiceChargeFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ImageView btnBack;
    private TextView headerText;
    private TextView createComboText;
    /**
     * The adapter holds this same list, so reloadList clears and refills it and never replaces it.
     */
    private ArrayList<PromotionRule> serviceCharges;
    private ServiceChargeAdapter adapter;
    private ServiceChargeDao serviceChargeDatabase;
    private View headerBar;
    private ImageView searchIcon;
    private View searchLayout;
    private ImageView closeSearchIcon;
    private EditText searchInput;
    private PosSettings posConfig;

    public ServiceChargeFragment() {
        this.serviceCharges = new ArrayList();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_service_charge;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        // The instance, with its list and adapter, is kept across configuration changes.
        this.setRetainInstance(true);
        this.serviceChargeDatabase = ServiceChargeDao.getInstance(this.activity);
        this.posConfig = PosHelper.settings();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.btnBack = view.findViewById(R.id.btn_icon1);
        this.headerText = view.findViewById(R.id.header_text);
        this.createComboText = view.findViewById(R.id.create_combo);
        this.headerBar = view.findViewById(R.id.include7);
        this.searchIcon = view.findViewById(R.id.search);
        this.searchIcon.setVisibility(View.VISIBLE);
        this.recyclerView = view.findViewById(R.id.listRecyle);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        this.searchLayout = view.findViewById(R.id.layout_search);
        this.closeSearchIcon = view.findViewById(R.id.close);
        this.searchInput = view.findViewById(R.id.text_search);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The back button is shown and wired only on a mini POS, or on device type two with the
        // phone UI enabled. On every other setup it is hidden and gets no listener.
        if (!this.posConfig.isPosMini() && (!this.posConfig.isDeviceTypeTwo() || !this.posConfig.isEnableUiPhone())) {
            this.btnBack.setVisibility(View.GONE);
        } else {
            this.btnBack.setVisibility(View.VISIBLE);
            this.btnBack.setOnClickListener(new ServiceChargeClickListener2(this,2));
        }

        this.createComboText.setOnClickListener(new ServiceChargeClickListener2(this,3));
        this.headerText.setText(this.activity.getString(R.string.service_charge));
        this.headerBar.setBackgroundColor(this.getResources().getColor(R.color.bg_home_bar));
        this.headerText.setTextColor(this.getResources().getColor(R.color.white));
        this.headerText.setGravity(Gravity.CENTER);
        this.adapter = new ServiceChargeAdapter(this.activity, this.serviceCharges, new ServiceChargeItemListener(this));
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        // The list is filled here and again in onResume, so the screen is current right after view
        // creation and after each resume.
        this.reloadList();
        this.searchIcon.setOnClickListener(new ServiceChargeClickListener2(this,0));
        this.closeSearchIcon.setOnClickListener(new ServiceChargeClickListener2(this,1));
        this.searchInput.addTextChangedListener(new ServiceChargeSearchWatcher(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.reloadList();
    }

    /**
     * Needs the adapter from onViewCreated, so it can only run after the view exists. onResume
     * comes after onViewCreated, so it meets this.
     */
    public final void reloadList() {
        this.serviceCharges.clear();
        ArrayList combos = this.serviceChargeDatabase.getAllServiceCharges();
        this.serviceCharges.addAll(combos);
        this.adapter.notifyDataSetChanged();
    }

    public static void onBackClick(ServiceChargeFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    public static void onCreateClick(ServiceChargeFragment fragment) {
        // Creating needs POS_SVC.CREATE, while the form's save checks POS_SVC.EDIT. The create
        // screen is opened with a null rule.
        if (PosHelper.hasPermission("POS_SVC.CREATE")) {
            CateActivity.openCreateServiceCharge(fragment.activity, null);
        } else {
            PosHelper.toast(R.string.mess_permission);
        }

    }

    public static ServiceChargeAdapter getAdapter(ServiceChargeFragment fragment) {
        return fragment.adapter;
    }

    public static void showSearch(ServiceChargeFragment fragment) {
        fragment.searchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Empties the query, hides the search bar, reloads the full list from the database and hides
     * the keyboard for the clicked view.
     */
    public static void clearSearch(ServiceChargeFragment fragment, View view) {
        fragment.searchInput.setText("");
        fragment.searchLayout.setVisibility(View.GONE);
        fragment.reloadList();
        KeyboardUtils.hideKeyboard(fragment.activity, view);
    }

    /**
     * Opens the detail dialog for the given rule on the activity's fragment manager, using this
     * fragment's tag.
     */
    public static void showExpansionDialog(ServiceChargeFragment fragment, PromotionRule serviceCharge) {
        DialogExpansionServiceChargeFragment dlg = DialogExpansionServiceChargeFragment.newInstance(serviceCharge);
        dlg.show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    public static BaseActivity getBaseActivity(ServiceChargeFragment fragment) {
        return fragment.activity;
    }
}
