/*
 * Lists the non-material item types and lets the user open one, create a new one, or search the
 * list. onCreate fetches the DAO and settings once, and onCreateView binds the views.
 * onViewCreated sets visibility, listeners and the adapter, and onResume refills the list each
 * time the screen returns. Create and open actions check POS_ITEM_TYPE permissions and open
 * CateActivity, or show a permission toast when no accepted permission is held.
 * CategoriesManageClickListener calls back into the static handlers below, passing this fragment
 * as the argument.
 */
package com.norrevik.fabi.fragment.menumanage.categoriesmanage;

import callback.FragmentHost;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.UserSession;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.adapter.ItemSearchAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.ItemTypeDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.util.KeyboardUtils;

import app.config.PosSettings;

import java.util.ArrayList;

public class CategoriesManageFragment extends BaseFragment {

    private ItemTypeDao categoryRepo;
    private RecyclerView recyclerView;

    private ItemSearchAdapter categoryAdapter;
    /**
     * Backing list given to categoryAdapter; it is only cleared and refilled in place, never
     * reassigned.
     */
    private ArrayList<ItemType> items = new ArrayList<>();
    private ImageView btnIcon;
    private TextView headerText;
    private TextView createButton;
    private View headerBar;
    private ImageView searchIcon;
    private View searchLayout;
    private ImageView closeIcon;
    private EditText searchInput;
    private RelativeLayout categoriesLayout;
    /**
     * Device settings read in onViewCreated to decide whether the back icon is shown.
     */
    private PosSettings session;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_categories_manage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields across configuration changes, so onCreate does not
        // run again while onCreateView rebuilds the views; the DAO and settings fetched here carry
        // over.
        setHasOptionsMenu(true);
        setRetainInstance(true);
        categoryRepo = ItemTypeDao.getInstance();
        session = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView = rootView.findViewById(R.id.listRecyle);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        btnIcon = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        createButton = rootView.findViewById(R.id.create_categories);
        headerBar = rootView.findViewById(R.id.include7);
        searchIcon = rootView.findViewById(R.id.search);
        searchIcon.setVisibility(View.VISIBLE);
        searchLayout = rootView.findViewById(R.id.layout_search);
        closeIcon = rootView.findViewById(R.id.close);
        searchInput = rootView.findViewById(R.id.text_search);
        categoriesLayout = rootView.findViewById(R.id.layout_categories);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so changes saved elsewhere show on return. categoryAdapter
        // already exists here because the lifecycle runs onViewCreated before onResume.
        reloadCategories();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The back icon appears only on a POS mini, or on device type two with the phone UI
        // enabled; otherwise it stays hidden and gets no click listener.
        if (session.isPosMini() || (session.isDeviceTypeTwo() && session.isEnableUiPhone())) {
            btnIcon.setVisibility(View.VISIBLE);
            btnIcon.setOnClickListener(new CategoriesManageClickListener(this, 0));
        } else {
            btnIcon.setVisibility(View.GONE);
        }

        createButton.setOnClickListener(new CategoriesManageClickListener(this, 1));

        UserSession localDataStore = App.getInstance().getLocalDataStore();
        // The create area is shown with either the global create or the store create/edit
        // permission, the same pair onCreateClicked accepts.
        if (localDataStore.hasPermission("POS_ITEM_TYPE.CREATE")
                || localDataStore.hasPermission("POS_ITEM_TYPE.STORE_CREATE_EDIT")) {
            categoriesLayout.setVisibility(View.VISIBLE);
        } else {
            categoriesLayout.setVisibility(View.GONE);
        }

        headerText.setText(activity.getString(R.string.categories));
        headerBar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);

        // With a retained instance, items may already hold categories from an earlier view when
        // the new adapter is built.
        categoryAdapter = new ItemSearchAdapter(activity, items, new FragmentHost(this, 0));
        recyclerView.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();

        searchIcon.setOnClickListener(new CategoriesManageClickListener(this, 2));
        closeIcon.setOnClickListener(new CategoriesManageClickListener(this, 3));

        searchInput.addTextChangedListener(new CategoriesSearchWatcher(this));
    }

    /**
     * Refills items from findNonMaterialTypes and notifies the adapter; onCloseSearch calls it to
     * restore the full list. categoryAdapter must already exist, and the DAO result must not be
     * null, since addAll would throw.
     */
    public final void reloadCategories() {
        items.clear();
        ArrayList<ItemType> loadedCategories = categoryRepo.findNonMaterialTypes();
        items.addAll(loadedCategories);
        categoryAdapter.notifyDataSetChanged();
    }

    public static void onItemClicked(CategoriesManageFragment fragment, ItemType item) {
        // ITEM_TYPE_OTHER is never opened, and no toast is shown for it; other categories open in
        // CateActivity with either the view or the store view permission.
        if (!item.getItemTypeId().equals("ITEM_TYPE_OTHER")) {
            UserSession user = App.getInstance().getLocalDataStore();
            if (user.hasPermission("POS_ITEM_TYPE.VIEW")) {
                CateActivity.openCreateCategory(fragment.activity, item);
            } else if (user.hasPermission("POS_ITEM_TYPE.STORE_VIEW")) {
                CateActivity.openCreateCategory(fragment.activity, item);
            } else {
                PosHelper.toast(R.string.mess_permission);
            }
        }
    }

    public static void showSearchLayout(CategoriesManageFragment fragment) {
        fragment.searchLayout.setVisibility(View.VISIBLE);
    }

    public static void onBackClicked(CategoriesManageFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    /**
     * Clears the query, hides the search bar, reloads every category and hides the keyboard for
     * the clicked view.
     */
    public static void onCloseSearch(CategoriesManageFragment fragment, View view) {
        fragment.searchInput.setText("");
        fragment.searchLayout.setVisibility(View.GONE);
        fragment.reloadCategories();
        KeyboardUtils.hideKeyboard(fragment.activity, view);
    }

    /**
     * Passes null in place of a category, where onItemClicked passes the clicked one. Either
     * create permission is enough; without one, only a toast appears.
     */
    public static void onCreateClicked(CategoriesManageFragment fragment) {
        UserSession user = App.getInstance().getLocalDataStore();
        if (user.hasPermission("POS_ITEM_TYPE.CREATE")) {
            CateActivity.openCreateCategory(fragment.activity, null);
        } else if (user.hasPermission("POS_ITEM_TYPE.STORE_CREATE_EDIT")) {
            CateActivity.openCreateCategory(fragment.activity, null);
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    public static ItemSearchAdapter getCategoryAdapter(CategoriesManageFragment fragment) {
        return fragment.categoryAdapter;
    }
}
