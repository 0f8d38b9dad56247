/*
 * Title-less dialog that lists items for picking, filtered by the text typed into its search box.
 * Every constructor sets the layout and then calls initViews, which binds the list to
 * filteredItems and fills it from allItems. ItemFilterWatcher later narrows or restores that list,
 * and a subclass decides in onItemSelected what a pick does.
 */
package com.norrevik.fabi.fragment.orderhistory;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.order.ChoseItemAdapter;
import com.norrevik.fabi.dialog.AppDialog;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionDispatcher;
import com.norrevik.fabi.model.item.ItemDetail;

import java.util.ArrayList;

public abstract class ItemFilterDialog extends AppDialog {
    public static final int MODE_ALL = 0;
    private EditText searchEdit;
    private Context context;
    private RecyclerView itemList;
    private String query = "";
    /**
     * Source list; only the constructor that takes items replaces this empty default, and it must
     * do so before initViews runs.
     */
    private ArrayList<ItemDetail> allItems = new ArrayList<>();
    /**
     * Backing list handed to the adapter; it is changed in place so the adapter keeps seeing the
     * same instance.
     */
    private ArrayList<ItemDetail> filteredItems = new ArrayList<>();
    private ChoseItemAdapter itemAdapter;

    public ItemFilterDialog(
            Context context,
            boolean isCancelable,
            DialogInterface.OnCancelListener cancelListener
    ) {
        super(context, isCancelable, cancelListener);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        setContentView(R.layout.dialog_fillter_order);
        initViews();
    }

    /**
     * Static accessor that ItemFilterWatcher uses to reach the adapter's filter.
     */
    public static ChoseItemAdapter getAdapter(ItemFilterDialog dialog) {
        return dialog.itemAdapter;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void initViews() {
        itemList = findViewById(R.id.list_item);
        itemList.setLayoutManager(new LinearLayoutManager(context));
        searchEdit = findViewById(R.id.item_id);
        itemAdapter = new ChoseItemAdapter(
                context, filteredItems, new OrderActionDispatcher(this, 1));
        itemList.setAdapter(itemAdapter);
        itemAdapter.notifyDataSetChanged();
        resetFilter();
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
        searchEdit.addTextChangedListener(new ItemFilterWatcher(this));
    }

    /**
     * Restores the full list, so five items in allItems give five rows; the caller must notify the
     * adapter afterwards.
     */
    public final void resetFilter() {
        filteredItems.clear();
        filteredItems.addAll(allItems);
    }

    /**
     * Called with the item the user chose; subclasses decide what to do with it.
     */
    public abstract void onItemSelected(ItemDetail item);
    public ItemFilterDialog(
            Context context,
            int layout
    ) {
        super(context, layout);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        setContentView(R.layout.dialog_fillter_order);
        initViews();
    }

    public ItemFilterDialog(
            Context context,
            String queryValue,
            ArrayList<ItemDetail> items
    ) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.query = queryValue;
        // Assigned before initViews so that the first resetFilter copies these items into the
        // visible list.
        this.allItems = items;
        setContentView(R.layout.dialog_fillter_order);
        initViews();
    }
}
