/*
 * Shows a full-screen dialog for setting the stock state of a parent item and of the items in its
 * first customization group. Children are loaded through ItemDao, and each starting state comes
 * from the stock manager's restock and out-of-stock flags. An ItemStateTracker holds initial and
 * current states, for the parent separately and for children by list position; segment taps go
 * through the tracker and redraw rows only when it returns 1. The confirm view collects each
 * changed entry, parent first, hands them to OutOfFoodFragment.applyChildStates via the resolver's
 * fragment, and then dismisses.
 */
package com.norrevik.fabi.fragment.outofstock;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.ItemStateTracker;
import com.norrevik.fabi.bussiness.item.OutOfStockBussiness;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.holder.outofstock.OutOfStockHolder;
import com.norrevik.fabi.model.customization.CustomizationGroup;
import com.norrevik.fabi.model.item.ItemDetail;

import java.util.ArrayList;

public class OutOfStockChildrenFragment extends BaseDialogFragment {

    private static final String TAG = "OutOfStockChildrenFragment";

    /**
     * Below this many grid columns the parent row is restacked vertically.
     */
    private static final int COMPACT_COLUMNS = 3;

    /**
     * Upper bound for the grid column count computed from the screen width.
     */
    private static final int MAX_COLUMNS = 6;
    /**
     * Set by newInstance; when it is null, onViewCreated dismisses the dialog at once.
     */
    private ItemDetail parentItem;
    /**
     * When true, the role note is shown, starting states of 1 are lowered to 0, the tracker's
     * all-state is off, and the middle segment is hidden unless it is the current state.
     */
    private boolean showRoleNote;
    private boolean canSelectAll;
    /**
     * Stays 1 until onViewCreated computes it; ChildViewHolder reads it to decide the name's
     * minimum lines.
     */
    private int columnCount = 1;
    private ItemStateTracker selectionState;
    /**
     * Must be an OutOfFoodStateResolver whenever it is non-null, because submitSelection casts it
     * to reach the fragment.
     */
    private OutOfStockItemProvider selectionListener;
    private RecyclerView childrenList;
    private ChildrenAdapter childrenAdapter;
    /**
     * Cleared and refilled in onViewCreated. An index here is both the adapter position and the
     * tracker's child index.
     */
    private final ArrayList<ItemDetail> children = new ArrayList<>();
    private TextView parentSegOnSale;
    private TextView parentSegOnlineOut;
    private TextView parentSegAllOut;
    private TextView parentStateDesc;
    private View parentRow;
    private OutOfStockBussiness stockManager;

    /**
     * Arguments are stored straight into fields; the resolver is kept under the
     * OutOfStockItemProvider type.
     */
    public static OutOfStockChildrenFragment newInstance(ItemDetail parentItem, boolean showRoleNote, boolean canSelectAll, OutOfFoodStateResolver selectionListener) {
        OutOfStockChildrenFragment fragment = new OutOfStockChildrenFragment();
        fragment.parentItem = parentItem;
        fragment.showRoleNote = showRoleNote;
        fragment.canSelectAll = canSelectAll;
        fragment.selectionListener = selectionListener;
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout params are not applied; onStart
        // sizes the window instead.
        return inflater.inflate(R.layout.dialog_out_of_stock_children, null);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done in onStart, after the dialog exists, so the window is stretched to fill the
            // screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (parentItem == null) {
            dismiss();
            return;
        }
        stockManager = App.getInstance().getItemBusiness();
        // Columns are the screen width divided by the minimum cell width, clamped to 1 to 6. For
        // example, 1080 / 300 gives 3, 2400 / 300 gives 8, which becomes 6, and a cell width of
        // zero or less gives 1.
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int cellMinWidth = getResources().getDimensionPixelSize(R.dimen.oos_cell_min_width);
        int columns;
        if (cellMinWidth > 0) {
            columns = widthPixels / cellMinWidth;
            if (columns > MAX_COLUMNS) {
                columns = MAX_COLUMNS;
            }
            if (columns < 1) {
                columns = 1;
            }
        } else {
            columns = 1;
        }
        this.columnCount = columns;
        ImageView closeButton = view.findViewById(R.id.btn_icon1);
        // Action 0 dismisses without submitting anything.
        closeButton.setOnClickListener(new OutOfStockClickListener(this, 0));
        this.messageView = view.findViewById(R.id.setting_more);
        TextView parentNameView = view.findViewById(R.id.parent_name);
        parentNameView.setText(parentItem.getItemName());
        this.parentRow = view.findViewById(R.id.layout_parent_item);
        this.parentSegOnSale = view.findViewById(R.id.oos_parent_seg_on_sale);
        this.parentSegOnlineOut = view.findViewById(R.id.oos_parent_seg_online_out);
        this.parentSegAllOut = view.findViewById(R.id.oos_parent_seg_all_out);
        this.parentStateDesc = view.findViewById(R.id.oos_parent_state_desc);
        this.childrenList = view.findViewById(R.id.list_children);
        TextView roleNote = view.findViewById(R.id.oos_children_role_note);
        roleNote.setVisibility(this.showRoleNote ? View.VISIBLE : View.GONE);
        // With 1 or 2 columns, the parent name, segment group and description are stacked full
        // width, with a top margin on the last two.
        if (this.columnCount < COMPACT_COLUMNS) {
            LinearLayout parentRowContainer = view.findViewById(R.id.oos_parent_row);
            parentRowContainer.setOrientation(LinearLayout.VERTICAL);
            // Relies on the name view being the first child of the parent row container.
            View parentNameViewChild = parentRowContainer.getChildAt(0);
            parentNameViewChild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams segGroupParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            segGroupParams.topMargin = getResources().getDimensionPixelSize(R.dimen.height8);
            view.findViewById(R.id.oos_parent_state_group).setLayoutParams(segGroupParams);
            LinearLayout.LayoutParams parentLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            parentLabelParams.topMargin = getResources().getDimensionPixelSize(R.dimen.height8);
            parentStateDesc.setLayoutParams(parentLabelParams);
        }
        this.children.clear();
        String childGroupName = "";
        // Only the first customization group is read; without one, the group name stays empty and
        // the list has no children.
        if (parentItem.getCustomizations() != null && parentItem.getCustomizations().getOptions() != null && !parentItem.getCustomizations().getOptions().isEmpty()) {
            CustomizationGroup childGroup = (CustomizationGroup) parentItem.getCustomizations().getOptions().get(0);
            childGroupName = childGroup.getName();
            ItemDao itemDao = ItemDao.getInstance(activity);
            ArrayList<ItemDetail> childItems;
            if (parentItem.isCombo()) {
                // Combo groups hold the items themselves; load them again by their ids
                ArrayList<String> comboChildIds = new ArrayList<>();
                for (Object comboChild : childGroup.getItems()) {
                    comboChildIds.add(((ItemDetail) comboChild).getItemId());
                }
                // Both branches look the children up again by id, so the rows hold the stored item
                // records.
                childItems = itemDao.getItemsByIdList(comboChildIds, false);
            } else {
                childItems = itemDao.getItemsByIdList(childGroup.getItemIds(), false);
            }
            // A null lookup result leaves the list empty instead of failing.
            if (childItems != null) {
                children.addAll(childItems);
            }
        }

        // Restocked takes priority over out of stock. A child flagged both gets 2, one only out of
        // stock gets 1, and one with neither gets 0; with the role note shown, 1 is lowered to 0.
        int childCount = children.size();
        int[] childStates = new int[childCount];
        for (int i = 0; i < childCount; i++) {
            String childId = children.get(i).getItemId();
            boolean willOnSell = stockManager.isRestocked(childId);
            boolean willOutItem = stockManager.isOutOfStock(childId);
            childStates[i] = willOnSell ? 2 : willOutItem ? 1 : 0;
            if (this.showRoleNote && childStates[i] == 1) {
                childStates[i] = 0;
            }
        }

        // The parent's starting state follows the same rule as the children, including the
        // role-note lowering.
        String parentItemId = parentItem.getItemId();
        boolean parentOnSale = stockManager.isRestocked(parentItemId);
        boolean parentOutOfStock = stockManager.isOutOfStock(parentItemId);
        int parentInitialSegment = parentOnSale ? 2 : parentOutOfStock ? 1 : 0;
        if (this.showRoleNote && parentInitialSegment == 1) {
            parentInitialSegment = 0;
        }
        // The tracker allows the all-state only when no role note is shown and canSelectAll is
        // set.
        boolean allowAllState = !showRoleNote && canSelectAll;
        selectionState = new ItemStateTracker(parentInitialSegment, childStates, allowAllState);
        TextView groupNameView = view.findViewById(R.id.group_name);
        // The header formats the trimmed group name (empty when null) together with the child
        // count.
        groupNameView.setText(activity.getString(R.string.oos_chip_count,
                childGroupName == null ? "" : childGroupName.trim(), children.size()));
        bindRowState(this.parentRow, this.parentSegOnSale, this.parentSegOnlineOut, this.parentSegAllOut, this.parentStateDesc, this.selectionState.getInitialValue(), this.selectionState.getCurrentValue());
        this.childrenList.setLayoutManager(new GridLayoutManager(activity, columnCount));
        // With no item animator, notifyItemChanged redraws a row without the default change
        // animation.
        this.childrenList.setItemAnimator(null);
        this.childrenAdapter = new ChildrenAdapter();
        this.childrenList.setAdapter(childrenAdapter);
        // Parent segments send actions 1 to 3, which become states 0 to 2. The message view sends
        // action 4, which submits.
        this.parentSegOnSale.setOnClickListener(new OutOfStockClickListener(this, 1));
        this.parentSegOnlineOut.setOnClickListener(new OutOfStockClickListener(this, 2));
        this.parentSegAllOut.setOnClickListener(new OutOfStockClickListener(this, 3));

        this.messageView.setOnClickListener(new OutOfStockClickListener(this, 4));
    }

    public final void onParentSegmentSelected(int state) {

        // setAll returns 1 when it accepts the state. Only then is the parent row rebound and
        // every row redrawn, so any child states it changed are shown.
        if (selectionState.setAll(state) != 1) {
            return;
        }
        bindRowState(this.parentRow, this.parentSegOnSale, this.parentSegOnlineOut, this.parentSegAllOut, this.parentStateDesc, this.selectionState.getInitialValue(), this.selectionState.getCurrentValue());
        childrenAdapter.notifyDataSetChanged();
    }

    // States: 0 on sale, 1 out of stock online, 2 out of stock everywhere
    public final void bindRowState(View layoutItem, TextView segOnSale, TextView segOnlineOut, TextView segAllOut, TextView stateDesc, int initialState, int currentState) {

        // The background and the activated segment follow the current state; for example, current
        // 1 gives the online-out card and activates only the middle segment.
        boolean isAllOut = currentState == 2;
        boolean isOnlineOut = currentState == 1;
        layoutItem.setBackgroundResource(isAllOut ? R.drawable.bg_oos_card_all_out : isOnlineOut ? R.drawable.bg_oos_card_online_out : R.drawable.bg_printer_card);
        segOnSale.setActivated(currentState == 0);
        segOnlineOut.setActivated(isOnlineOut);
        segAllOut.setActivated(isAllOut);
        // The middle segment is hidden unless it is current, or, without the role note,
        // canSelectAll is set or the initial state was 1. With no role note, canSelectAll false
        // and initial and current 0, it is hidden; with initial 1 it stays visible.
        boolean shouldHideOnlineOut = !isOnlineOut && (showRoleNote || !canSelectAll && initialState != 1);
        segOnlineOut.setVisibility(shouldHideOnlineOut ? View.GONE : View.VISIBLE);
        OutOfStockHolder.bindStateDesc(stateDesc, currentState);
    }


    /**
     * Inner adapter that reads the fragment's children list and tracker directly, so it must only
     * be used after onViewCreated has filled both.
     */
    public class ChildrenAdapter extends RecyclerView.Adapter {
        @Override
        public final int getItemCount() {
            return children.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ChildViewHolder holder = (ChildViewHolder) viewHolder;
            holder.nameText.setText(children.get(position).getItemName());
            // Each child row is bound from the tracker's original and current value at the same
            // position.
            bindRowState(holder.layoutItem, holder.onSaleSeg, holder.onlineOutSeg, holder.allOutSeg, holder.stateDesc, selectionState.originalAt(position), selectionState.valueAt(position));
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates against the parent with attachToRoot false, so the grid supplies the layout
            // params.
            return new ChildViewHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_out_of_stock_child, parent, false));
        }


        /**
         * Listeners are attached once per holder rather than per bind; they resolve their row from
         * the binding position when clicked.
         */
        public class ChildViewHolder extends RecyclerView.ViewHolder {
            final View layoutItem;
            final TextView nameText;
            final TextView onSaleSeg;
            final TextView onlineOutSeg;
            final TextView allOutSeg;
            final TextView stateDesc;

            public ChildViewHolder(View view) {
                super(view);
                this.layoutItem = view.findViewById(R.id.layout_item);
                this.nameText = view.findViewById(R.id.name);
                this.onSaleSeg = view.findViewById(R.id.oos_seg_on_sale);
                this.onlineOutSeg = view.findViewById(R.id.oos_seg_online_out);
                this.allOutSeg = view.findViewById(R.id.oos_seg_all_out);
                this.stateDesc = view.findViewById(R.id.oos_state_desc);
                // In grids of more than one column, the name reserves at least two lines of
                // height.
                if (getColumnCount(OutOfStockChildrenFragment.this) > 1) {
                    this.nameText.setMinLines(2);
                }
                this.onSaleSeg.setOnClickListener(new ChildViewClickListener(this, 0));
                this.onlineOutSeg.setOnClickListener(new ChildViewClickListener(this, 1));
                this.allOutSeg.setOnClickListener(new ChildViewClickListener(this, 2));
            }

            /**
             * Gives ChildViewClickListener the enclosing fragment for its static callback.
             */
            OutOfStockChildrenFragment getFragment() {
                return OutOfStockChildrenFragment.this;
            }
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside cancels the dialog, which dismisses without calling submitSelection, so
        // pending changes are dropped.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * These static accessors let the listener classes in this package read the fragment's fields.
     */
    public static BaseActivity getHostActivity(OutOfStockChildrenFragment fragment) {
        return fragment.activity;
    }

    public static ArrayList getChildren(OutOfStockChildrenFragment fragment) {
        return fragment.children;
    }

    public static ItemStateTracker getSelectionState(OutOfStockChildrenFragment fragment) {
        return fragment.selectionState;
    }

    public static int getColumnCount(OutOfStockChildrenFragment fragment) {
        return fragment.columnCount;
    }

    /**
     * Builds three parallel lists, parent first and then children in list order, each entry
     * holding an item with its original and updated state. For example, an unchanged parent with
     * children 0 and 3 changed gives two entries. Nothing is sent when no listener is set or
     * nothing changed, but the dialog is dismissed in every case.
     */
    public static void submitSelection(OutOfStockChildrenFragment fragment) {
        if (fragment.selectionListener != null) {
            ArrayList<ItemDetail> changedItems = new ArrayList<>();
            ArrayList<Integer> originalStates = new ArrayList<>();
            ArrayList<Integer> updatedStates = new ArrayList<>();
            if (fragment.selectionState.isChanged()) {
                changedItems.add(fragment.parentItem);
                originalStates.add(fragment.selectionState.getInitialValue());
                updatedStates.add(fragment.selectionState.getCurrentValue());
            }

            for (int index = 0; index < fragment.children.size(); index++) {
                if (fragment.selectionState.isChangedAt(index)) {
                    changedItems.add(fragment.children.get(index));
                    originalStates.add(fragment.selectionState.originalAt(index));
                    updatedStates.add(fragment.selectionState.valueAt(index));
                }
            }
            if (!changedItems.isEmpty()) {
                // The cast means the listener must be an OutOfFoodStateResolver; its fragment
                // receives the changes.
                OutOfFoodFragment.applyChildStates(((OutOfFoodStateResolver) fragment.selectionListener).fragment, changedItems, originalStates, updatedStates);
            }
        }
        fragment.dismiss();
    }

    public static void onChildChoiceChanged(OutOfStockChildrenFragment fragment, int childIndex, int selectedState) {
        // trySetAt returns 1 when it accepts the state; only then is that single row redrawn.
        if (fragment.selectionState.trySetAt(childIndex, selectedState) != 1) {
            return;
        }
        fragment.childrenAdapter.notifyItemChanged(childIndex);
    }
}
