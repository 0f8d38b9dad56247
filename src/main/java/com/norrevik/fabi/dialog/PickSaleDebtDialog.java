package com.norrevik.fabi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.CustomerDataSource;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.model.other.TransactionFilter;
import debt.Transaction;
import debt.Customer;
import debt.DailyTransactions;
import ui.debt.adapter.SaleDebtAdapter;

import java.util.ArrayList;

/**
 * A dialog that lists debt bills and lets the user select several of them.
 * Bills whose codes are given in the comma-separated selection string start out selected.
 */
public abstract class PickSaleDebtDialog extends AppDialog implements View.OnClickListener {
    /**
     * Unused by the code in this class.
     */
    public static final int DEFAULT_FLAG = 0;

    private Context context;
    private CustomerDataSource database;
    private Sale saleInfo;
    private ArrayList<Transaction> items = new ArrayList<>();
    private TransactionFilter saleFilterView;
    private Customer filterParams;
    private SaleDebtAdapter adapter;
    private TextView headerText;
    private ImageView iconButton;
    private View settingMoreButton;
    private TextView remainingText;
    private LinearLayout contentLayout;
    private RecyclerView transactionList;
    private View errorView;
    private SwipeRefreshLayout refreshLayout;
    private View loadingView;
    private ArrayList<Transaction> selectedItems = new ArrayList<>();
    private String keywordFilter = "";
    private View headerView;

    /**
     * Constructor for pick sale debt dialog with cancellation support.
     */
    public PickSaleDebtDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        setContentView(R.layout.dialog_pick_sale_debt);
        initViews();
    }

    /**
     * Constructor for pick sale debt dialog with filter parameters.
     */
    public PickSaleDebtDialog(Context context, Customer filterParams, final String keywordFilter) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        // Comma-separated bill codes. Matching bills start out selected and stay listed even when
        // nothing is owed on them.
        this.keywordFilter = keywordFilter;
        this.filterParams = filterParams;
        setContentView(R.layout.dialog_pick_sale_debt);
        // initViews looks up views by id and starts loading, so the layout must be set first.
        initViews();
    }

    /**
     * Constructor for pick sale debt dialog with a custom theme.
     */
    public PickSaleDebtDialog(Context context, int style) {
        super(context, style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        setContentView(R.layout.dialog_pick_sale_debt);
        initViews();
    }

    /**
     * Loads debt data from the API based on current filter parameters.
     * Fetches debts with type "DEBT".
     */
    public final void loadDebts() {
        // Without filterParams there is nothing to load.
        if (filterParams == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        // A new listener instance is passed for the success path and another for the failure path.
        new ApiRequest().enqueue2(App.getInstance().createMenuApi().listCustomerDebtTransactionsByType(filterParams.getId(), "DEBT", 1),
            new DebtResponseListener(this), new DebtResponseListener(this));
    }

    /**
     * Initializes all UI components and sets click listeners.
     * Configures RecyclerView, SwipeRefreshLayout, and dialog properties.
     */
    public final void initViews() {
        headerText = findViewById(R.id.header_text);
        iconButton = findViewById(R.id.btn_icon1);
        settingMoreButton = findViewById(R.id.setting_more);
        remainingText = findViewById(R.id.conlai);
        contentLayout = findViewById(R.id.lnLayout);
        transactionList = findViewById(R.id.list_transaction);
        // Bills are laid out in three columns.
        transactionList.setLayoutManager(new GridLayoutManager(context, 3));
        errorView = findViewById(R.id.layout_error);
        refreshLayout = findViewById(R.id.swipe_refesh);
        loadingView = findViewById(R.id.loading);
        iconButton.setOnClickListener(this);
        settingMoreButton.setOnClickListener(this);
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);

        // The adapter holds this same list. onDebtsLoaded clears and refills it in place rather
        // than replacing it, so the adapter keeps seeing the current bills.
        adapter = new SaleDebtAdapter(context, items, new DebtResponseListener(this));
        transactionList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        headerText.setText(App.getInstance().getStringRes(R.string.debt_bill));
        // This must come after loadingView and the adapter are set up. loadDebts shows the loader,
        // and the response fills the adapter's list.
        loadDebts();

        refreshLayout.setOnRefreshListener(new DebtResponseListener(this));
    }

    /**
     * Callback method when debt data is loaded from the API.
     * Updates the debt list based on keyword filter and refreshes the UI accordingly.
     */
    public final void onDebtsLoaded(ArrayList<DailyTransactions> debtGroups) {
        // Both progress indicators are stopped on every response, including a null one.
        refreshLayout.setRefreshing(false);
        loadingView.setVisibility(View.GONE);
        // The list is cleared before the null check, so a failed load drops the previous bills.
        items.clear();

        if (debtGroups != null) {
            ArrayList<Transaction> allBills = new ArrayList<>();
            for (DailyTransactions group : debtGroups) {
                allBills.addAll(group.getTransactions());
            }

            if (!TextUtils.isEmpty(keywordFilter)) {
                // Codes are compared exactly, without trimming. For "B01,B02", bills B01 and B02
                // are selected, but " B02" would match nothing.
                String[] keywords = keywordFilter.split(",");
                for (Transaction bill : allBills) {
                    for (int i = 0; i < keywords.length; i++) {
                        if (keywords[i].equals(bill.getTranId())) {
                            bill.setChecked(true);
                        }
                    }

                    // A preselected bill stays visible even when its debt is zero or less, so the
                    // user can still deselect it.
                    if (bill.getUnpaidAmount() > 0 || bill.isChecked()) {
                        items.add(bill);
                    }
                }
            } else {
                for (Transaction bill : allBills) {
                    // With no preselection, only bills with a positive debt amount are listed.
                    if (bill.getUnpaidAmount() > 0) {
                        items.add(bill);
                    }
                }
            }

            adapter.notifyDataSetChanged();
            errorView.setVisibility(View.GONE);
        } else {
            adapter.notifyDataSetChanged();
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles click events for UI elements.
     * Manages close button and selection confirmation.
     */
    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id != R.id.setting_more) {
            if (id == R.id.btn_icon1) {
                onClose();
            }
        } else {

            // A fresh list is built on every confirm, so earlier confirms never add up. Order
            // follows the displayed list.
            selectedItems = new ArrayList<>();

            for (Transaction bill : items) {
                if (bill.isChecked()) {
                    selectedItems.add(bill);
                }
            }

            // The dialog stays open here. Closing is left to the subclass.
            onItemsSelected(selectedItems);
        }

    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Callback method for when user closes the dialog.
     * Override in child classes to handle close events.
     */
    public abstract void onClose();

    /**
     * Callback method for when user confirms debt selections.
     * Override in child classes to handle selected debt items.
     */
    public abstract void onItemsSelected(ArrayList<Transaction> selectedDebts);

    /**
     * Refreshes the adapter to show updated data.
     * Used to update the RecyclerView display.
     */
    public static void refreshAdapter(PickSaleDebtDialog dialog) {
        // Lets callers holding only the dialog redraw its list after a bill's selected state
        // changes.
        dialog.adapter.notifyDataSetChanged();
    }
}
