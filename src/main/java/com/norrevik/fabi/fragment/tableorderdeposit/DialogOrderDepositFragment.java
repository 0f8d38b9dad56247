/*
 * Shows a full-screen dialog where a deposit order is built from a menu grid grouped under
 * category headers, beside a cart list and a running total. The cart starts as the lines handed to
 * newInstance. It then changes through addItemToCart, addCartLine, onCartLineAction and clearCart,
 * each of which resets the price label from getCartTotal and notifies the order adapter.
 * confirmDeposit copies the cart into the caller's management fragment and dismisses the dialog.
 * Picking a category scrolls the grid through updateSection, and updateSelectedCategory maps the
 * grid's first visible row back to a category. setupLists, called from onViewCreated, creates the
 * adapters and scrollers, so the cart and scroll methods need it to have run first.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;

import app.config.PosSettings;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.adapter.item.main.ItemAdapter;
import com.norrevik.fabi.adapter.item.main.ItemCategoryAdapter;
import com.norrevik.fabi.adapter.order.DepositAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.GridHeaderAdapter;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.dialog.fragment.DialogContextFragment;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.order.base.ToppingFragment;
import com.norrevik.fabi.model.customization.CustomizationOption;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.SectionItemType;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;

import java.util.ArrayList;

public class DialogOrderDepositFragment extends BaseDialogFragment {
    protected android.widget.TextView cartPrice;
    private android.widget.EditText searchField;
    private android.widget.ImageView clearButton;
    private android.widget.TextView headerText;
    private ImageView backButton;
    private android.view.View settingMoreButton;
    private android.view.View cancelAllButton;
    private View loadingView;
    protected RecyclerView itemList;
    private RecyclerView categoryList;
    private RecyclerView orderList;
    private CreateDepositCallback callback;
    private DepositAdapter orderAdapter;
    protected ItemAdapter itemGridAdapter;
    private ItemCategoryAdapter categoryAdapter;
    /**
     * Grid items: reloadItems fills allItems and filteredItems with the same fetched rows, and
     * filteredItems is the list the grid adapters are built on.
     */
    protected java.util.ArrayList<com.norrevik.fabi.model.item.ItemDetail> allItems = new java.util.ArrayList<>();
    protected java.util.ArrayList<com.norrevik.fabi.model.item.ItemDetail> filteredItems = new java.util.ArrayList<>();
    /**
     * Backs both the order adapter and getCartTotal, so any change here must be followed by a
     * price-label update and an adapter notify.
     */
    protected java.util.ArrayList<SaleDetail2> cartLines = new java.util.ArrayList<>();
    /**
     * A category's position in this list plus its getIndex() gives its grid row (see updateSection
     * and updateSelectedCategory).
     */
    private final java.util.ArrayList<SectionItemType> categories = new java.util.ArrayList<>();

    protected LayoutInflater layoutInflater;
    protected com.norrevik.fabi.database.ItemDao database;
    protected com.norrevik.fabi.model.sale.Sale sale;
    private PosSettings settings;
    private LinearLayoutManager categoryLayoutManager;
    private RecyclerView.SmoothScroller gridScroller;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView.SmoothScroller categoryScroller;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment.
     */
    private Handler handler = new Handler();

    public DialogOrderDepositFragment() {
    }

    /**
     * existingLines must be non-null; each line is run through ConverUtil.copyDetailWithToppings
     * before it joins the cart. The callback is stored as given, and confirmDeposit later casts it
     * to CreateDepositResponseHandler to reach the owning fragment.
     */
    public static DialogOrderDepositFragment newInstance(java.util.ArrayList<SaleDetail2> existingLines, CreateDepositResponseHandler callback) {
        DialogOrderDepositFragment fragment = new DialogOrderDepositFragment();
        fragment.callback = callback;
        if (!existingLines.isEmpty()) {
            for (SaleDetail2 line : existingLines) {
                fragment.cartLines.add(ConverUtil.copyDetailWithToppings(line));
            }
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity field from the base class must already be set here, because it supplies the
        // inflater service.
        database = com.norrevik.fabi.database.ItemDao.getInstance(App.getInstance());
        settings = PosHelper.settings();
        layoutInflater = (LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's own layout params are not applied; the item grid
        // uses four columns.
        View root = inflater.inflate(R.layout.fragment_order_deposit, null);
        orderList = root.findViewById(R.id.listview);
        orderList.setLayoutManager(new LinearLayoutManager(activity));
        cartPrice = root.findViewById(R.id.cart_price);
        gridLayoutManager = new GridLayoutManager(activity, 4);
        itemList = root.findViewById(R.id.listRecyle);
        itemList.setLayoutManager(gridLayoutManager);
        categoryList = root.findViewById(R.id.recyle_category);
        categoryLayoutManager = new LinearLayoutManager(activity);
        categoryList.setLayoutManager(categoryLayoutManager);
        searchField = root.findViewById(R.id.search);
        clearButton = root.findViewById(R.id.clear);
        backButton = root.findViewById(R.id.btn_icon1);
        headerText = root.findViewById(R.id.header_text);
        settingMoreButton = root.findViewById(R.id.setting_more);
        cancelAllButton = root.findViewById(R.id.cancel_all);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sized in onStart, when the dialog window exists; getDialog() is null if the fragment
            // is not shown as a dialog.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        PosHelper.setText(headerText, R.string.dat_mon);
        searchField.addTextChangedListener(new DepositSearchWatcher(this));
        // Each button gets the same listener class, told apart by the integer code 0–3.
        cancelAllButton.setOnClickListener(new DialogOrderDepositClickListener(this, 0));
        // Prices the lines copied in by newInstance before any list is built.
        cartPrice.setText(CurrencyFormat.formatWithCurrency(getCartTotal()));
        clearButton.setOnClickListener(new DialogOrderDepositClickListener(this, 1));
        backButton.setOnClickListener(new DialogOrderDepositClickListener(this, 2));
        settingMoreButton.setOnClickListener(new DialogOrderDepositClickListener(this, 3));
        setupLists();
        // Runs DepositDelayedTask with code 3 after 50 ms, by which time setupLists has created
        // the adapters.
        handler.postDelayed(new DepositDelayedTask(this, 3), 50);
    }

    public static void clearSearch(DialogOrderDepositFragment fragment) {
        // setText fires the DepositSearchWatcher added in onViewCreated, just as typing would.
        fragment.searchField.setText("");
    }

    /**
     * Both the list and the cartPrice label are refreshed here.
     */
    public final void clearCart() {
        // Needs orderAdapter, so it only works after setupLists.
        cartLines.clear();
        cartPrice.setText(CurrencyFormat.formatWithCurrency(getCartTotal()));
        orderAdapter.notifyDataSetChanged();
    }

    public static void confirmDeposit(DialogOrderDepositFragment fragment) {
        // The cast is safe only for callbacks passed in through newInstance. The cart's line
        // objects themselves go into selectedItems, replacing what was there, before
        // updateItemText refreshes the caller and the dialog closes.
        CreateDepositManagementFragment depositFragment = ((CreateDepositResponseHandler) fragment.callback).fragment;
        depositFragment.selectedItems.clear();
        depositFragment.selectedItems.addAll(fragment.cartLines);
        depositFragment.updateItemText();
        fragment.dismiss();
    }

    public static void showInputDialog(DialogOrderDepositFragment fragment) {
        // The cart-clearing choice is left to ClearCartDialog, which is given this fragment.
        ClearCartDialog dialog = new ClearCartDialog(fragment, fragment.activity);
        dialog.show();
    }

    public static void addCartLine(DialogOrderDepositFragment fragment, SaleDetail2 detail) {
        // Always appends, with no merging into an existing line, unlike addItemToCart.
        fragment.cartLines.add(detail);
        fragment.cartPrice.setText(CurrencyFormat.formatWithCurrency(fragment.getCartTotal()));
        fragment.orderAdapter.notifyDataSetChanged();
    }

    public static void onCartLineAction(DialogOrderDepositFragment fragment, SaleDetail2 detail, int action) {
        // Code 0 does nothing. Code 1 removes the first line equal to detail and reprices. Other
        // codes are ignored.
        switch (action) {
            case 0:
                break;
            case 1:
                fragment.cartLines.remove(detail);
                fragment.cartPrice.setText(CurrencyFormat.formatWithCurrency(fragment.getCartTotal()));
                fragment.orderAdapter.notifyDataSetChanged();
                break;
        }
    }

    public static ImageView getClearButton(DialogOrderDepositFragment fragment) {
        return fragment.clearButton;
    }

    public static DepositAdapter getOrderAdapter(DialogOrderDepositFragment fragment) {
        return fragment.orderAdapter;
    }

    public static Handler getHandler(DialogOrderDepositFragment fragment) {
        return fragment.handler;
    }

    public static View getLoadingView(DialogOrderDepositFragment fragment) {
        return fragment.loadingView;
    }

    public static BaseActivity getBaseActivity(DialogOrderDepositFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getHostActivity(DialogOrderDepositFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getOwnerActivity(DialogOrderDepositFragment fragment) {
        return fragment.activity;
    }

    public static void showCartLineMenu(DialogOrderDepositFragment fragment, SaleDetail2 paramSaleDetail2) {
        // Context menu titled with the line's item name; the choice goes back through
        // DepositTableCallback with code 3.
        DialogContextFragment dialogContextFragment = new DialogContextFragment(true, false);
        dialogContextFragment.setTitle(paramSaleDetail2.getItemName());
        dialogContextFragment.setListener(new DepositTableCallback(fragment, paramSaleDetail2, 3));
        dialogContextFragment.show(fragment.activity.getSupportFragmentManager(), BaseDialogFragment.className);
    }

    /**
     * Refetches the whole menu with an empty filter string, reading the order-timeframe flag from
     * the live App config. Only itemGridAdapter is notified, so it must already exist.
     */
    public final void reloadItems() {
        allItems.clear();
        filteredItems.clear();
        PosSettings settings = App.getInstance().getPosConfig().getSettings();
        java.util.ArrayList<com.norrevik.fabi.model.item.ItemDetail> fetched = database.getMenuItems("", settings.isConfigOrderTimeframe());
        allItems.addAll(fetched);
        filteredItems.addAll(fetched);
        itemGridAdapter.notifyDataSetChanged();
    }

    public static void setupCategoryGrid(DialogOrderDepositFragment fragment) {
        // Swaps in a new layout manager, which updateSection and updateSelectedCategory use from
        // then on. The grid then takes itemGridAdapter directly rather than the GridHeaderAdapter
        // wrapper that setupLists installs.
        fragment.gridLayoutManager = new GridLayoutManager(fragment.activity, 4);
        fragment.itemList.setLayoutManager(fragment.gridLayoutManager);
        fragment.itemGridAdapter = new ItemAdapter(fragment.activity, fragment.filteredItems, "10000172");
        DialogOrderDepositItemHolderListener listener = new DialogOrderDepositItemHolderListener(fragment);
        fragment.itemGridAdapter.setListener(listener);
        fragment.itemGridAdapter.notifyDataSetChanged();
        fragment.itemList.setAdapter(fragment.itemGridAdapter);
    }

    public static void addItemToCart(DialogOrderDepositFragment fragment, com.norrevik.fabi.model.item.ItemDetail detail, SaleDetail2 line) {
        String itemId = detail.getItemId();
        SaleDetail existing = null;
        // Merges only with the last cart line. With cart [A, B], adding B updates B in place,
        // while adding A appends a second A line.
        if (!fragment.cartLines.isEmpty()) {
            SaleDetail2 last = fragment.cartLines.get(fragment.cartLines.size() - 1);
            if (last.getItemIdOrEmpty().equals(itemId)) {
                existing = last;
            }
        }
        if (existing == null) {
            existing = ConverUtil.newSaleDetail(detail, "10000172");
            existing.setQuantity(0.0);
        }
        // Quantity and note are replaced by the edited line's values, not added: a line at 2 set
        // from an edit with 3 becomes 3.
        existing.setQuantity(line.getQuantity());
        existing.setNote(line.getNote());
        // Uses equals, so a line merged with the last entry is not added twice.
        if (!fragment.cartLines.contains(existing)) {
            ((ArrayList) fragment.cartLines).add(existing);
        }
        fragment.cartPrice.setText(CurrencyFormat.formatWithCurrency(fragment.getCartTotal()));
        fragment.orderAdapter.notifyDataSetChanged();
    }

    public static void onItemEdit(DialogOrderDepositFragment fragment, com.norrevik.fabi.model.item.ItemDetail detail) {
        CustomizationOption option = detail.getCustomizations();
        // Items that have customization options open the topping picker. The rest open the simple
        // add dialog, which reports back with code 2.
        if (option != null && option.getOptions() != null) {
            ToppingFragment.newInstance(detail, "10000172", new DialogFragmentCallbackAdapter(fragment))
                    .show(fragment.activity.getSupportFragmentManager(), BaseDialogFragment.className);
        } else {
            DialogAddSaleDetailDepositFragment.newInstance(detail, new DepositTableCallback(fragment, detail, 2))
                    .show(fragment.activity.getSupportFragmentManager(), BaseDialogFragment.className);
        }
    }

    public static void updateSection(DialogOrderDepositFragment fragment, boolean fromSelection, SectionItemType section) {
        int index = fragment.categories.indexOf(section);
        // Example: the third category (index 2) with getIndex() 10 maps to grid row 12. If the
        // section is not in the list, indexOf gives -1 and the row is getIndex() - 1.
        int pos = index + section.getIndex();
        // setupLists passes the animation setting here. With animation on, the grid scrolls
        // smoothly and the highlight is left unchanged. With it off, the grid jumps and the tapped
        // category is marked selected.
        if (fromSelection) {
            fragment.gridScroller.setTargetPosition(pos);
            fragment.gridLayoutManager.startSmoothScroll(fragment.gridScroller);
        } else {
            fragment.gridLayoutManager.scrollToPosition(pos);
            fragment.categoryAdapter.selectedItem = section;
            fragment.categoryAdapter.notifyDataSetChanged();
        }
    }

    public final void setupLists() {
        // Read once, so later changes to the animation setting take effect only when the lists are
        // rebuilt.
        boolean animate = settings.isEnableAnimation();
        gridScroller = new DepositSmoothScroller(this, activity);
        categoryScroller = new DialogOrderDepositAdapter(this, activity);
        categoryAdapter = new ItemCategoryAdapter(activity, categories, section -> updateSection(this, animate, section));
        categoryList.setAdapter(categoryAdapter);
        java.util.ArrayList<GridHeaderAdapter.GridHeaderItem> headerItems = new java.util.ArrayList<>();
        java.util.ArrayList<SectionItemType> sectionTypes = SectionItemType.loadSectionItemTypes(activity, "");
        categories.clear();
        categories.addAll(sectionTypes);
        int cnt = categories.size();
        // One header per category, placed at that category's getIndex() with its name as the
        // label.
        for (SectionItemType st : sectionTypes) {
            headerItems.add(new GridHeaderAdapter.GridHeaderItem(st.getIndex(), st.getName()));
        }
        // The first category starts selected, and the grid targets position 0, since indexOf finds
        // the first element at 0.
        if (categories.size() > 0) {
            categoryAdapter.selectedItem = categories.get(0);
            int idx = categories.indexOf(categories.get(0));
            gridScroller.setTargetPosition(idx);
            gridLayoutManager.startSmoothScroll(gridScroller);
        }
        itemGridAdapter = new ItemAdapter(activity, filteredItems, "10000172");
        GridHeaderAdapter.GridHeaderItem[] arr = new GridHeaderAdapter.GridHeaderItem[headerItems.size()];
        // The header adapter wraps itemGridAdapter and is what the RecyclerView actually shows;
        // the inner adapter still receives the data notifications.
        GridHeaderAdapter headerAdapter = new GridHeaderAdapter(getActivity(), R.layout.section, R.id.section_text, itemList, itemGridAdapter);
        headerAdapter.setHeaders(headerItems.toArray(arr));
        DialogOrderDepositItemListener itemListener = new DialogOrderDepositItemListener(this);
        itemGridAdapter.setListener(itemListener);
        itemList.setAdapter(headerAdapter);
        itemGridAdapter.notifyDataSetChanged();
        itemList.addOnScrollListener(new DialogOrderDepositScrollListener(this));
        categoryAdapter.notifyDataSetChanged();
        // Built on the live cartLines list, so cart changes show up once the adapter is notified.
        orderAdapter = new DepositAdapter(activity, cartLines, new DialogOrderDepositSaleListener(this));
        orderList.setAdapter(orderAdapter);
        orderAdapter.notifyDataSetChanged();
    }

    public static void updateSelectedCategory(DialogOrderDepositFragment fragment) {
        int firstPos = fragment.gridLayoutManager.findFirstVisibleItemPosition();
        // The last category whose header sits at or above the first visible row is the current one.
        SectionItemType found = null;
        // Example: categories with getIndex 0, 5 and 9 start at rows 0, 6 and 11. If the first
        // visible row is 7, i=2 fails (11 > 7) and i=1 matches (6 ≤ 7). If nothing matches, the
        // selection becomes null and the category list does not scroll.
        for (int i = fragment.categories.size() - 1; i >= 0; i--) {
            SectionItemType st = fragment.categories.get(i);
            if (i + st.getIndex() <= firstPos) {
                found = st;
                break;
            }
        }
        fragment.categoryAdapter.selectedItem = found;
        fragment.categoryAdapter.notifyDataSetChanged();
        if (fragment.categoryAdapter.selectedItem != null) {
            int idx = fragment.categories.indexOf(fragment.categoryAdapter.selectedItem);
            int current = fragment.categoryLayoutManager.findFirstVisibleItemPosition();
            // Keeps the newly selected category in view in the side list.
            fragment.categoryScroller.setTargetPosition(idx);
            fragment.categoryLayoutManager.startSmoothScroll(fragment.categoryScroller);
        }
    }

    /**
     * Each line adds its amount plus the sum of its toppings, and an empty cart gives 0.0.
     * Example: lines of 30 and 20, where the second has toppings worth 5, total 55.
     */
    public final double getCartTotal() {
        double total = 0.0;
        for (SaleDetail2 line : cartLines) {
            total += line.getAmount();
            total += line.sumToppingAmounts();
        }
        return total;
    }
}
