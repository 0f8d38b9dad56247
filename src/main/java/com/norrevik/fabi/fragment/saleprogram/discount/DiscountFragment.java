/*
 * Lists stored discounts and lets the user search them, open one, or start a new one. Promotions
 * are read from DiscountDao into discountItems, the list handed to DiscountListAdapter.
 * reloadDiscounts refills that list in place and notifies the adapter; it runs after view setup
 * and on every resume. Views are looked up in onCreateView and wired in onViewCreated, where the
 * adapter is built, so reloadDiscounts must not run before onViewCreated. Clicks go through
 * DiscountClickListener by index and search edits through DiscountSearchWatcher, and opening or
 * creating a discount first checks a permission.
 */
package com.norrevik.fabi.fragment.saleprogram.discount;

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

import app.config.PosSettings;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.adapter.promotion.DiscountListAdapter;
import com.norrevik.fabi.database.DiscountDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionDispatcher;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;

public class DiscountFragment extends BaseFragment {

    // region DAO + DATA MODEL
    private DiscountDao discountDatabase;
    /**
     * The list given to the adapter; reloads clear and refill it rather than assigning a new list
     * to the field.
     */
    private ArrayList<Promotion> discountItems = new ArrayList<>();
    /**
     * Null until onViewCreated; a reloadDiscounts call before then would throw
     * NullPointerException.
     */
    private DiscountListAdapter discountAdapter;
    // endregion

    // region VIEWS
    private RecyclerView discountList;
    private View searchLayout, headerBar;
    private EditText searchInput;
    private ImageView searchIcon, closeIcon, btnIcon;
    private TextView headerText, createComboText;
    /**
     * Session settings from PosHelper, read in onViewCreated to decide whether the back icon
     * shows.
     */
    private PosSettings loginSession;
    // endregion

    // region Fragment Lifecycle

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
        // The DAO and settings are fetched here, ahead of view creation, so that onViewCreated and
        // reloadDiscounts can use them.
        discountDatabase = DiscountDao.getInstance(activity);
        loginSession = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);

        btnIcon = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        createComboText = rootView.findViewById(R.id.create_combo);
        headerBar = rootView.findViewById(R.id.include7);

        searchIcon = rootView.findViewById(R.id.search);
        // Nothing here hides the search icon again; the search layout itself appears only after
        // the icon is tapped.
        searchIcon.setVisibility(View.VISIBLE);

        discountList = rootView.findViewById(R.id.listRecyle);
        discountList.setLayoutManager(new LinearLayoutManager(activity));

        searchLayout = rootView.findViewById(R.id.layout_search);
        closeIcon = rootView.findViewById(R.id.close);
        searchInput = rootView.findViewById(R.id.text_search);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on each return to the fragment so that changes to stored discounts show up.
        // The first resume repeats the load already done in onViewCreated.
        reloadDiscounts();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // The back icon appears only on a mini POS, or on device type two with phone UI enabled;
        // every other setup hides it.
        if (loginSession.isPosMini() || (loginSession.isDeviceTypeTwo() && loginSession.isEnableUiPhone())) {
            btnIcon.setVisibility(View.VISIBLE);
            btnIcon.setOnClickListener(new DiscountClickListener(this, 2));

        } else {
            btnIcon.setVisibility(View.GONE);

        }

        createComboText.setOnClickListener(new DiscountClickListener(this, 3));
        headerText.setText(activity.getString(R.string.discount));
        headerBar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);


        // The adapter must exist before the reloadDiscounts call below, which notifies it.
        discountAdapter = new DiscountListAdapter(activity, discountItems, new OrderActionDispatcher(this, 10));
        discountList.setAdapter(discountAdapter);
        discountAdapter.notifyDataSetChanged();
        reloadDiscounts();
        searchIcon.setOnClickListener(new DiscountClickListener(this, 0));
        closeIcon.setOnClickListener(new DiscountClickListener(this, 1));
        // Added after the adapter is set, because the watcher filters through getDiscountAdapter.
        searchInput.addTextChangedListener(new DiscountSearchWatcher(this));

    }

    // endregion

    // region UI Event Handlers

    public static void openDiscount(DiscountFragment fragment, Promotion promotion) {
        // Opening an existing promotion needs the view permission; without it, only a toast
        // appears.
        if (PosHelper.hasPermission("POS_DISCOUNT_VIEW")) {
            CateActivity.openCreateDiscount(fragment.activity, promotion);
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    public static void showSearchLayout(DiscountFragment fragment) {
        fragment.searchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Emptying the field also fires DiscountSearchWatcher, which reloads the full list; the
     * explicit reload then follows.
     */
    public static void resetSearch(DiscountFragment fragment, View view) {
        fragment.searchInput.setText("");
        fragment.searchLayout.setVisibility(View.GONE);
        fragment.reloadDiscounts();
        KeyboardUtils.hideKeyboard(fragment.activity, view);
    }

    public static void onBackClick(DiscountFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    public static void openCreateDiscount(DiscountFragment fragment) {
        if (PosHelper.hasPermission("POS_DISCOUNT.CREATE")) {
            // Passes null where openDiscount passes a promotion, and checks the create permission
            // instead of the view one.
            CateActivity.openCreateDiscount(fragment.activity, null);
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    /**
     * Accessor used by DiscountSearchWatcher, which sits outside this class.
     */
    public static DiscountListAdapter getDiscountAdapter(DiscountFragment fragment) {
        return fragment.discountAdapter;
    }

    // endregion

    // region Data Operations

    public void reloadDiscounts() {
        discountItems.clear();
        // Order comes from findAllOrdered. Using clear and addAll keeps the same list object the
        // adapter was built with.
        final ArrayList<Promotion> allDiscounts = discountDatabase.findAllOrdered();
        discountItems.addAll(allDiscounts);
        discountAdapter.notifyDataSetChanged();
    }

    // endregion
}
