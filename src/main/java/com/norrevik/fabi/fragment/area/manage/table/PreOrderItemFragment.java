/*
 * Shows a dialog that lists the dishes pre-ordered for a table and lets the user add more through
 * ItemApplyToTableFragment. Create it through newInstance so the callback and the saved
 * TableOrderItem lines are set before the view exists. onViewCreated resolves each line against
 * the local item database and fills the shared items list that the adapter displays. setItems and
 * removeItem change that list in place, and saveItems hands it to the CreateTableManageFragment
 * behind the callback, then closes the dialog.
 */
package com.norrevik.fabi.fragment.area.manage.table;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.PosSettings;

import callback.FragmentHost;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.item.ItemQuantityDeleteAdapter;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.table.TableOrderItem;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;

public class PreOrderItemFragment extends BaseDialogFragment {
    private TextView headerText;
    private ImageView backIcon;
    private TextView settingMoreText;
    private RecyclerView itemRecycler;
    /**
     * This field only ever holds a FragmentCallback, because newInstance accepts only that type,
     * and the cast in saveItems relies on it.
     */
    private TableCallback callback;
    private ArrayList<TableOrderItem> tableItems = new ArrayList<>();
    /**
     * The adapter displays this list, and the picker and the table form also receive it; it is
     * changed only in place so the adapter keeps the same instance.
     */
    private ArrayList<ItemDetail> items = new ArrayList<>();
    private ItemQuantityDeleteAdapter adapter;
    private ItemDao itemDao;
    private TextView addText;
    private PosSettings settings;

    public PreOrderItemFragment() {
    }

    /**
     * Keeps the caller's tableItems list by reference, so changes the caller makes before
     * onViewCreated are seen here.
     */
    public static PreOrderItemFragment newInstance(ArrayList<TableOrderItem> tableItems, FragmentCallback callback) {
        PreOrderItemFragment fragment = new PreOrderItemFragment();
        fragment.callback = callback;
        fragment.tableItems =  tableItems;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = PosHelper.settings();
        itemDao = ItemDao.getInstance(activity);
    }

    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the inflater does not apply the layout params declared
        // on the layout's root.
        rootView = inflater.inflate(R.layout.fragment_pre_order_item, null);
        headerText = rootView.findViewById(R.id.header_text);
        backIcon = rootView.findViewById(R.id.btn_icon1);
        itemRecycler = rootView.findViewById(R.id.recycle_item);
        itemRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        settingMoreText = rootView.findViewById(R.id.setting_more);
        contentView = rootView.findViewById(R.id.parent);
        addText = rootView.findViewById(R.id.add);
        hookTouchListeners(contentView);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Recreated by the system without newInstance's callback and items: closes instead of
        // saving to no one.
        if (callback == null) {
            dismissAllowingStateLoss();
            return;
        }
        headerText.setText(activity.getString(R.string.pre_order_dishes));
        backIcon.setOnClickListener(new PreOrderClickListener(this, 0));
        settingMoreText.setOnClickListener(new PreOrderClickListener(this, 1));
        addText.setOnClickListener(new PreOrderClickListener(this, 2));
        // Cleared first so that a re-created view does not append the table's items a second time.
        items.clear();
        if (tableItems.size() > 0) {
            for (TableOrderItem o : tableItems) {
                // Items not found in the local item table are skipped, so the list can be shorter
                // than tableItems; each item that is found takes its quantity from its order line.
                ItemDetail itemDetail = itemDao.getItemById(o.getItemId());
                if (itemDetail != null) {
                    itemDetail.setQuantity(o.getQuantity());
                    items.add(itemDetail);
                }
            }
        } else {
            // Nothing pre-ordered yet: open the item picker right away
            ItemApplyToTableFragment fragmentApplyItem = ItemApplyToTableFragment.newInstance(items, new FragmentHost(this, 18));
            fragmentApplyItem.show(activity.getSupportFragmentManager(), BaseDialogFragment.className);
        }
        // The adapter holds the same items list, so later in-place changes need only
        // notifyDataSetChanged.
        adapter = new ItemQuantityDeleteAdapter(activity, items, new PreOrderItemRemoveListener(this));
        itemRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes the items list object itself to the table form, then closes this dialog.
     */
    public static void saveItems(PreOrderItemFragment fragment) {
        fragment.items.size();
        CreateTableManageFragment.setItems(((FragmentCallback) fragment.callback).fragment, fragment.items);
        fragment.dismissDialog(false, false);
    }

    /**
     * Copies the input first so the call still works when items is this fragment's own list:
     * without the copy, clear would empty the source before addAll. This needs adapter to exist,
     * which means onViewCreated must have run with a callback.
     */
    public static void setItems(PreOrderItemFragment fragment,  ArrayList<ItemDetail>  items) {
        ArrayList<ItemDetail> it = new ArrayList<>();
        it.addAll(items);
        fragment.items.clear();
        fragment.items.addAll(it);
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        WindowManager.LayoutParams params = PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE);
        params.windowAnimations = R.style.PopupAnimation;
        // Puts a translucent dark background around the dialog, and a tap outside it closes the
        // dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * The picker works on a copy, so its edits reach this screen only through apply.
     */
    public static void openItemPicker(PreOrderItemFragment fragment) {
        ItemApplyToTableFragment fragmentApplyItem = ItemApplyToTableFragment.newInstance(fragment.items, new FragmentHost(fragment, 18));
        fragmentApplyItem.show(fragment.activity.getSupportFragmentManager(), BaseDialogFragment.className);
    }

    /**
     * List.remove drops only the first element equal to itemDetail, compared with ItemDetail's
     * equals.
     */
    public static void removeItem(PreOrderItemFragment fragment, ItemDetail itemDetail) {
        fragment.items.remove(itemDetail);
        fragment.adapter.notifyDataSetChanged();
    }
}
