/*
 * Lists every item stored in the local item database and lets the user search them, open an item
 * or create a new one. The list has two modes. In browse mode reloadAdapter binds an adapter over
 * items with an ItemManageViewListener. In search mode rebuildFilteredList copies items into
 * filteredItems and binds a new adapter over the copy with an ItemManageEditListener. Typing goes
 * through scheduleSearch, which waits 700 ms for a pause before searchRunnable picks the mode.
 * Layout choice depends on PosSettings: the phone layout shows a back button, and any other layout
 * expects a tablet management activity as host.
 */
package com.norrevik.fabi.fragment.menumanage.itemmanage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.tablet.ManagementTabletActivity;
import com.norrevik.fabi.adapter.item.ItemManageAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.util.KeyboardUtils;
import app.config.PosSettings;

import java.util.ArrayList;

public class ItemManageFragment extends BaseFragment {
    /**
     * Filled only by loadItems from the database. The browse adapter reads this same list, so
     * loadItems only needs to notify it.
     */
    protected ArrayList<ItemDetail> items = new ArrayList<>();
    /**
     * A working copy of items that the search adapter filters, so items itself stays as loaded.
     */
    protected ArrayList<ItemDetail> filteredItems = new ArrayList<>();
    protected ItemManageAdapter adapter;
    /**
     * bar search
     */
    public String searchText = "";
    /**
     * The Handler-driven search in searchRunnable is the only path that switches adapters while
     * typing.
     */
    private ItemDao database;
    private PosSettings settings;
    private RecyclerView recyclerView;
    private ImageView backButton;
    private TextView headerText;
    private TextView createItemButton;
    private View titleBar;
    private ImageView searchButton;
    private View searchLayout;
    private ImageView clearSearchButton;
    private EditText searchInput;
    private ManagementTabletActivity tabletActivity;
    /**
     * Runs on the fragment's handler after the typing pause. A non-empty query rebuilds the copy
     * and filters it. An empty query returns to browse mode and reloads from the database.
     */
    protected Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (searchText.length() > 0) {
                rebuildFilteredList(ItemManageFragment.this);
                adapter.getFilter().filter(searchText);
                adapter.notifyDataSetChanged();
            } else {
                reloadAdapter();
                loadItems();
            }
        }
    };

    /**
     * Empties the field, hides the search bar, reloads items into the adapter that is bound now,
     * and hides the keyboard for the given view.
     */
    public static void clearSearch(ItemManageFragment fragment, View view) {
        fragment.searchInput.setText("");
        fragment.searchLayout.setVisibility(View.GONE);
        fragment.loadItems();
        KeyboardUtils.hideKeyboard(fragment.activity, view);
    }

    public static void goBack(ItemManageFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    /**
     * Without the POS_ITEM.CREATE permission only a toast is shown. With it, the item screen opens
     * with null as the item argument.
     */
    public static void openCreateItem(ItemManageFragment fragment) {
        if (PosHelper.hasPermission("POS_ITEM.CREATE")) {
            CateActivity.openCreateItem(fragment.activity, null);
            return;
        }
        PosHelper.toast(R.string.mess_permission);
    }

    public static void showSearchLayout(ItemManageFragment fragment) {
        fragment.searchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the same activity as getHostActivity.
     */
    public static BaseActivity getBaseActivity(ItemManageFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getHostActivity(ItemManageFragment fragment) {
        return fragment.activity;
    }

    /**
     * A new layout manager and a new adapter are created on every search. Binding filteredItems
     * rather than items lets the adapter's filter work on the copy.
     */
    public static void rebuildFilteredList(ItemManageFragment fragment) {
        fragment.filteredItems.clear();
        fragment.filteredItems.addAll(fragment.items);
        fragment.recyclerView.setLayoutManager(new LinearLayoutManager(fragment.activity));
        fragment.adapter = new ItemManageAdapter(fragment.activity, fragment.filteredItems);
        fragment.adapter.setListener(new ItemManageEditListener(fragment));
        fragment.recyclerView.setAdapter(fragment.adapter);
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_item_manage;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The fragment instance is kept across configuration changes, so its fields, including
        // both lists, survive.
        setRetainInstance(true);
        settings = App.getInstance().getPosConfig().getSettings();
        database = ItemDao.getInstance(activity);
        // The && binds first, so the phone layout applies for a POS mini, or for device type two
        // with the phone UI enabled. For example, not mini, type two, phone UI off takes the else
        // branch.
        if (settings.isPosMini() || settings.isDeviceTypeTwo() && settings.isEnableUiPhone()) {

        } else {
            // In the tablet layout the host must be a ManagementTabletActivity, or this cast
            // throws ClassCastException.
            tabletActivity = (ManagementTabletActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView = rootView.findViewById(R.id.listRecyle);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        backButton = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        createItemButton = rootView.findViewById(R.id.create_item);
        titleBar = rootView.findViewById(R.id.include7);
        searchButton = rootView.findViewById(R.id.search);
        searchButton.setVisibility(View.VISIBLE);
        searchLayout = rootView.findViewById(R.id.layout_search);
        clearSearchButton = rootView.findViewById(R.id.close);
        searchInput = rootView.findViewById(R.id.text_search);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen always drops any search adapter and reloads from the database.
        reloadAdapter();
        loadItems();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // An adapter must be bound before loadItems, because loadItems notifies the adapter field.
        reloadAdapter();
        if (settings.isPosMini() || settings.isDeviceTypeTwo() && settings.isEnableUiPhone()) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new ItemManageClickListener(this, 2));
        } else {
            backButton.setVisibility(View.GONE);
        }
        createItemButton.setOnClickListener(new ItemManageClickListener(this, 3));

        headerText.setText(getResources().getString(R.string.items));
        titleBar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);

        loadItems();
        // Click codes: 0 opens search, 1 clears it, 2 goes back (phone layout only), 3 creates an
        // item.
        searchButton.setOnClickListener(new ItemManageClickListener(this, 0));
        clearSearchButton.setOnClickListener(new ItemManageClickListener(this, 1));
        searchInput.addTextChangedListener(new ItemManageSearchWatcher(this));
    }

    /**
     * Each call cancels the pending run before posting a new one, so typing "a" then "ab" within
     * 700 ms produces a single search for "ab".
     */
    public final void scheduleSearch(String query) {
        handler.removeCallbacks(searchRunnable);
        searchText = query;
        handler.postDelayed(searchRunnable, 700L);
    }

    public final void reloadAdapter() {
        adapter = new ItemManageAdapter(activity, items);
        adapter.setListener(new ItemManageViewListener(this));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the whole contents of items with what the database returns and refreshes the
     * adapter that is bound now.
     */
    public final void loadItems() {
        items.clear();
        ArrayList<ItemDetail> allItems = database.getAllItems();
        for (ItemDetail item : allItems) {
            item.getUid();
        }
        items.addAll(allItems);
        adapter.notifyDataSetChanged();
    }
}
