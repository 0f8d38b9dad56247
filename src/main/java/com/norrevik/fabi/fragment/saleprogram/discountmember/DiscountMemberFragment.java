/*
 * Lists every membership discount that DiscountMemberDao returns and opens the detail screen for a
 * chosen one. onViewCreated sets up the header and an adapter over the shared items list.
 * reloadList refills that list from the DAO then and again on every onResume, so the list is
 * rebuilt each time the fragment comes back to the foreground. openCategoryScreen checks a
 * permission and starts the screen variant that matches the device layout, passing the chosen
 * discount along.
 */
package com.norrevik.fabi.fragment.saleprogram.discountmember;

import android.content.Context;
import android.content.Intent;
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
import app.ui.listener.DiscountMemberClickListener;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.phone.CatePhoneActivity;
import com.norrevik.fabi.activities.posmini.CatePosMiniActivity;
import com.norrevik.fabi.adapter.promotion.DiscountAdapter;
import com.norrevik.fabi.database.DiscountMemberDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.promotion.MembershipPromotion;
import com.norrevik.fabi.util.KeyboardUtils;

import callback.OnRowClickListener;

import java.util.ArrayList;

public class DiscountMemberFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private DiscountAdapter adapter;
    /**
     * Owned by this fragment and handed to the adapter, which reads it directly; reloadList
     * changes it in place rather than replacing it.
     */
    private ArrayList<MembershipPromotion> items = new ArrayList<>();
    private ImageView btnBack;
    private TextView headerText;
    private ImageView searchIcon;
    private View searchLayout;
    private ImageView closeSearchIcon;
    private EditText searchText;
    private DiscountMemberDao discountMemberDao;
    private View toolbar;
    private PosSettings settings;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_discount_member;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
        discountMemberDao = DiscountMemberDao.getInstance(activity);
        settings = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        btnBack = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        toolbar = rootView.findViewById(R.id.include7);
        searchIcon = rootView.findViewById(R.id.search);
        // The search icon stays hidden; of the search views, only the close icon gets a handler.
        searchIcon.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.listRecyle);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        searchLayout = rootView.findViewById(R.id.layout_search);
        closeSearchIcon = rootView.findViewById(R.id.close);
        searchText = rootView.findViewById(R.id.text_search);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs the adapter created in onViewCreated, which runs before onResume; on the first
        // showing the list is therefore loaded twice.
        reloadList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The back button is shown only on POS mini and phone layouts, the same condition used to
        // pick the phone and mini screens below.
        if (settings.isPosMini() || (settings.isDeviceTypeTwo() && settings.isEnableUiPhone())) {
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(new DiscountMemberClickListener(this, 0));
        } else {
            btnBack.setVisibility(View.GONE);
        }

        headerText.setText(activity.getString(R.string.discount_member));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);
        adapter = new DiscountAdapter(activity, items, new OnRowClickListener(this, 5));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        reloadList();
        closeSearchIcon.setOnClickListener(new DiscountMemberClickListener(this, 1));
    }

    /**
     * Empties the search text, hides the search bar and reloads the full list, then hides the
     * keyboard for the clicked view.
     */
    public static void onClearSearchClicked(final DiscountMemberFragment fragment, final View v) {
        fragment.searchText.setText("");
        fragment.searchLayout.setVisibility(View.GONE);
        fragment.reloadList();
        KeyboardUtils.hideKeyboard(fragment.activity, v);
    }

    public static void openCategoryScreen(final DiscountMemberFragment fragment, final MembershipPromotion currentData) {
        // Without the POS_DISCOUNT_VIEW permission, only a toast is shown and no screen opens.
        boolean permissionOrder = PosHelper.hasPermission("POS_DISCOUNT_VIEW");
        if (permissionOrder) {
            Context context = fragment.activity;
            PosSettings posSettings = PosHelper.settings();
            Intent intent;
            // Pick the screen variant for the current device layout
            if (posSettings.isPosMini()) {
                intent = new Intent(context, CatePosMiniActivity.class);
            } else if (posSettings.isDeviceTypeTwo() && posSettings.isEnableUiPhone()) {
                intent = new Intent(context, CatePhoneActivity.class);
            } else {
                intent = new Intent(context, CateActivity.class);
            }
            // Every screen variant gets the same TYPE extra. currentData travels as EXTRA_OBJECT,
            // which this putExtra overload accepts only if MembershipPromotion is Parcelable or
            // Serializable.
            intent.putExtra("TYPE", CateActivity.TYPE_CREATE_DISCOUNT_MEMBER);
            intent.putExtra(CateActivity.EXTRA_OBJECT, currentData);
            context.startActivity(intent);
        } else {
            PosHelper.toast(R.string.mess_permission);
            return;
        }
    }

    /**
     * Replaces the contents of items with every discount from the DAO and notifies the adapter; it
     * must not run before onViewCreated has created the adapter.
     */
    public void reloadList() {
        items.clear();
        // Despite the name, this is the DAO's full list; it is copied into items rather than
        // swapped in, because the adapter keeps the items reference.
        ArrayList<MembershipPromotion> listFilter = discountMemberDao.getAllDiscountMembers();
        items.addAll(listFilter);
        adapter.notifyDataSetChanged();
    }

    public static void onBackClicked(final DiscountMemberFragment fragment, final View v) {
        fragment.activity.onBackPressFinishHidenKey(v);
    }
}
