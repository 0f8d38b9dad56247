/*
 * Lists every combo from the package table and reloads it when the view is built, on each resume,
 * and when search closes. Tapping a combo or the create button checks a permission and then opens
 * the combo editor through the activity, with that combo or with null. A search bar can be shown
 * over the list; its text goes to CombosSearchWatcher and is sent again after each resume.
 */
package com.norrevik.fabi.fragment.saleprogram.combosmanage;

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
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.adapter.combo.ComboManageAdapter;
import com.norrevik.fabi.database.PackageDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionDispatcher;
import com.norrevik.fabi.util.KeyboardUtils;

import combo.ComboDto;
import app.config.PosSettings;

import java.util.ArrayList;

public class CombosManageFragment extends BaseFragment {
    private RecyclerView comboList;
    private TextView createComboButton;
    private ComboManageAdapter comboAdapter;
    private PosSettings settings;
    /**
     * Filled in place by reloadCombos and never replaced, because comboAdapter keeps this same
     * list.
     */
    private ArrayList<ComboDto> combos = new ArrayList<>();
    private ImageView backIcon;
    private ImageView searchButton;
    private ImageView closeButton;
    private EditText searchInput;
    private View searchLayout;
    private TextView headerText;
    private View headerBar;
    private PackageDao comboDatabase;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_combo_manage;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps this instance, and with it the loaded combos, across configuration changes such as
        // rotation.
        setRetainInstance(true);
        comboDatabase = PackageDao.getInstance(activity);
        settings = PosHelper.settings();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        backIcon = view.findViewById(R.id.btn_icon1);
        headerText = view.findViewById(R.id.header_text);
        createComboButton = view.findViewById(R.id.create_combo);
        headerBar = view.findViewById(R.id.include7);
        searchButton = view.findViewById(R.id.search);
        searchButton.setVisibility(View.VISIBLE);
        comboList = view.findViewById(R.id.listRecyle);
        comboList.setLayoutManager(new LinearLayoutManager(activity));
        searchLayout = view.findViewById(R.id.layout_search);
        closeButton = view.findViewById(R.id.close);
        searchInput = view.findViewById(R.id.text_search);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The back icon shows on a POS mini, or on device type two with the phone UI enabled. For
        // example, a non-mini device of type two without the phone UI hides it.
        if (!settings.isPosMini() && (!settings.isDeviceTypeTwo() || !settings.isEnableUiPhone())) {
            backIcon.setVisibility(View.GONE);
        } else {
            backIcon.setVisibility(View.VISIBLE);
            backIcon.setOnClickListener(new CombosManageClickListener(this, 0));
        }
        createComboButton.setOnClickListener(new CombosManageClickListener(this, 1));
        headerText.setText(activity.getString(R.string.combos));
        headerBar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);
        // comboAdapter must exist before reloadCombos, which ends by notifying it; onResume also
        // reloads, but it runs only after this method.
        comboAdapter = new ComboManageAdapter(activity, combos, new OrderActionDispatcher(this, 9));
        comboList.setAdapter(comboAdapter);
        comboAdapter.notifyDataSetChanged();
        reloadCombos();
        searchButton.setOnClickListener(new CombosManageClickListener(this, 2));
        closeButton.setOnClickListener(new CombosManageClickListener(this, 3));
        searchInput.addTextChangedListener(new CombosSearchWatcher(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads on every return to this screen, so combos created or edited on the screen opened
        // from here appear in the list. Any search text still entered is applied again afterwards.
        reloadCombos();
        if (searchInput.length() > 0) {
            // Setting the same text fires CombosSearchWatcher on the reloaded list; setSelection
            // then moves the cursor back to the end.
            searchInput.setText(searchInput.getText().toString());
            searchInput.setSelection(searchInput.length());
        }
    }

    public static void goBack(CombosManageFragment combosManageFragment, View view) {
        combosManageFragment.activity.onBackPressFinishHidenKey(view);
    }

    public static void openCreateCombo(CombosManageFragment combosManageFragment) {
        // A new combo needs POS_COMBO.CREATE and opens the editor with null. openComboDetail opens
        // the same editor with the tapped combo under POS_COMBO.VIEW. Without the permission, only
        // a toast appears.
        if (PosHelper.hasPermission("POS_COMBO.CREATE")) {
            CateActivity.openCreateCombo(combosManageFragment.activity, null);
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    public static void showSearchLayout(CombosManageFragment combosManageFragment) {
        combosManageFragment.searchLayout.setVisibility(View.VISIBLE);
    }

    public static void closeSearch(CombosManageFragment combosManageFragment, View view) {
        // Clears the text before hiding the bar and reloading, so the full list shows again rather
        // than the last filtered one.
        combosManageFragment.searchInput.setText("");
        combosManageFragment.searchLayout.setVisibility(View.GONE);
        combosManageFragment.reloadCombos();
        KeyboardUtils.hideKeyboard(combosManageFragment.activity, view);
    }

    public static void openComboDetail(CombosManageFragment combosManageFragment, ComboDto comboDto) {
        if (PosHelper.hasPermission("POS_COMBO.VIEW")) {
            CateActivity.openCreateCombo(combosManageFragment.activity, comboDto);
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    public final void reloadCombos() {
        combos.clear();
        // Copies whatever getAll returns into the adapter's list.
        ArrayList packageDetailDtos = comboDatabase.getAll();
        combos.addAll(packageDetailDtos);
        comboAdapter.notifyDataSetChanged();
    }

    public static ComboManageAdapter getComboAdapter(CombosManageFragment combosManageFragment) {
        return combosManageFragment.comboAdapter;
    }
}
