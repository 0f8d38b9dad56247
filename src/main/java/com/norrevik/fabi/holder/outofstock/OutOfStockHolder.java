/*
 * Binds one item to an out-of-stock list row and turns taps on it into stock actions. setItemData
 * stores the item and calls applyStockState, which reads the quantity from the
 * QuantityItemBussiness and the stock state from the OutOfStockBussiness. It then paints the
 * quantity label, the card background, the state text, and either the three state segments or a
 * children summary. Click listeners call static handlers that read the stored currentItem and
 * stateType, so clicks do nothing until setItemData has run. The handlers pass decisions to the
 * listener, which must also be an OutOfFoodActions or the casts throw.
 */
package com.norrevik.fabi.holder.outofstock;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.OutOfStockBussiness;
import com.norrevik.fabi.bussiness.item.OutOfStockRules;
import com.norrevik.fabi.bussiness.item.QuantityItemBussiness;
import com.norrevik.fabi.fragment.outofstock.OutOfFoodActions;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.ItemStoreList;
import com.norrevik.fabi.util.CurrencyFormat;
import androidx.core.content.ContextCompat;

public class OutOfStockHolder extends RecyclerItemHolder {

    private final QuantityItemBussiness stockQuery;
    private final OutOfStockBussiness stockPolicy;
    private final ViewGroup itemLayout;
    private final TextView nameView;
    private final TextView stateQuantityView;
    private final LinearLayout stateGroup;
    private final TextView onSaleSegment;
    private final TextView onlineOutSegment;
    private final TextView allOutSegment;
    private final LinearLayout childrenRow;
    private final TextView childrenOutCountView;
    private final TextView stateDescView;
    /**
     * Null until setItemData runs; every click handler and refresh checks it before acting.
     */
    private ItemDetail currentItem;

    private final int blueColor;
    private final int orangeColor;
    private final int redColor;
    private final int grayColor;
    private final ColorStateList blueTint;
    private final ColorStateList redTint;
    private final ColorStateList grayTint;

    private final OutOfStockListener listener;
    private final HolderOptions options;
    /**
     * State painted by the last applyStockState: 0 on sale, 1 online out, 2 all out. In readOnly
     * mode it is never 1. It is passed to resolveAction as the state the user saw.
     */
    private int stateType;

    public OutOfStockHolder(Context context, QuantityItemBussiness quantityItemBussiness,
                            View itemView, HolderOptions options, OutOfStockListener actions) {
        super(context, itemView);
        this.stateType = 0;
        this.stockQuery = quantityItemBussiness;
        this.options = options;
        this.listener = actions;
        this.stockPolicy = App.getInstance().getItemBusiness();
        itemLayout = itemView.findViewById(R.id.layout_item);
        nameView = itemView.findViewById(R.id.name);
        stateQuantityView = itemView.findViewById(R.id.state_quantity);
        stateGroup = itemView.findViewById(R.id.oos_state_group);
        onSaleSegment = itemView.findViewById(R.id.oos_seg_on_sale);
        onlineOutSegment = itemView.findViewById(R.id.oos_seg_online_out);
        allOutSegment = itemView.findViewById(R.id.oos_seg_all_out);
        childrenRow = itemView.findViewById(R.id.oos_children_row);
        childrenOutCountView = itemView.findViewById(R.id.oos_children_out_count);
        stateDescView = itemView.findViewById(R.id.oos_state_desc);
        blueColor = ContextCompat.getColor(this.context, R.color.blue_one);
        orangeColor = ContextCompat.getColor(this.context, R.color.AD5D00);
        redColor = ContextCompat.getColor(this.context, R.color.D13232);
        grayColor = ContextCompat.getColor(this.context, R.color.color_636363);
        blueTint = ColorStateList.valueOf(blueColor);
        redTint = ColorStateList.valueOf(redColor);
        grayTint = ColorStateList.valueOf(grayColor);
        // One listener serves all three segments; handleSegmentClick tells them apart by comparing
        // the clicked view.
        View.OnClickListener segmentListener = new OutOfStockClickListener(this, 1);
        onSaleSegment.setOnClickListener(segmentListener);
        onlineOutSegment.setOnClickListener(segmentListener);
        allOutSegment.setOnClickListener(segmentListener);
        // rowClickListener is a field initializer, so it is already set here even though it is
        // declared further down.
        childrenRow.setOnClickListener(rowClickListener);
        // In read-only mode the quantity label loses its compound drawables and gets no click
        // listener, so the quantity dialog cannot be opened from it.
        if (options.readOnly) {
            stateQuantityView.setCompoundDrawablesRelative(null, null, null, null);
            return;
        }
        stateQuantityView.setOnClickListener(new OutOfStockClickListener(this, 2));
    }

    public static void handleSegmentClick(OutOfStockHolder holder, View view) {
        // 0 = on sale, 1 = online out, 2 = all out
        int targetState = view == holder.onSaleSegment ? 0 : view == holder.onlineOutSegment ? 1 : 2;
        ItemDetail item = holder.currentItem;
        if (item != null && holder.listener != null) {
            OutOfStockBussiness.getInstance(holder.context);
            String itemId = item.getItemId();
            boolean allOut = holder.stockPolicy.isRestocked(itemId);
            boolean onlineOut = holder.stockPolicy.isOutOfStock(itemId);
            // The current state is read fresh from the stock policy, not from stateType, so
            // resolveAction sees both the painted state and the stored one. isRestocked takes
            // priority and gives 2, isOutOfStock gives 1, otherwise 0.
            int state = allOut ? 2 : (onlineOut ? 1 : 0);
            HolderOptions holderOptions = holder.options;
            boolean readOnly = holderOptions.readOnly;
            // Read-only rows collapse online-out to on sale, matching applyStockState. For
            // example, readOnly with isOutOfStock true and isRestocked false gives state 1 and
            // shownState 0.
            int shownState = !readOnly || state != 1 ? state : 0;
            int action = OutOfStockRules.resolveAction(holder.stateType, shownState, targetState, readOnly, holderOptions.showOnlineSegment);
            // Codes 1 and 3 ask the listener to confirm a change to out-of-stock or active, and 2
            // and 4 apply it directly. Code 5 opens the item and 6 reports an error. Code 7 and
            // any other code repaint the row from stored state, which resets the segment highlight
            // the tap may have suggested. Code 7 also reports the error.
            switch (action) {
                case 1:
                    ((OutOfFoodActions) holder.listener).confirmAction(item, ItemStoreList.STATUS_OUT_OF_STOCK);
                    break;
                case 2:
                    ((OutOfFoodActions) holder.listener).applyAction(item, ItemStoreList.STATUS_OUT_OF_STOCK);
                    return;
                case 3:
                    ((OutOfFoodActions) holder.listener).confirmAction(item, ItemStoreList.STATUS_ACTIVE);
                    return;
                case 4:
                    ((OutOfFoodActions) holder.listener).applyAction(item, ItemStoreList.STATUS_ACTIVE);
                    return;
                case 5:
                    ((OutOfFoodActions) holder.listener).openItem(item);
                    return;
                case 6:
                    ((OutOfFoodActions) holder.listener).onErrorCode(action);
                    return;
                case 7:
                    holder.applyStockState(item);
                    ((OutOfFoodActions) holder.listener).onErrorCode(action);
                    return;
                default:
                    holder.applyStockState(item);
                    return;
            }
        }
    }

    public static void handleChildrenRowClick(OutOfStockHolder holder) {
        ItemDetail item = holder.currentItem;
        // The children row acts only when the item has child options, which also requires
        // options.clickable.
        if (item != null && holder.listener != null && holder.hasChildItems(item)) {
            ((OutOfFoodActions) holder.listener).onItemRemoved(item);
        }
    }

    public static void showQuantityDialog(OutOfStockHolder holder) {
        ItemDetail item = holder.currentItem;
        if (item != null && !holder.options.readOnly) {
            String itemId = item.getItemId();
            OutOfStockBussiness.getInstance(holder.context);
            // The quantity may be MISSING_VALUE. It is passed both as the dialog's start value and
            // as openingQuantity, so the dialog can tell a quantity that was never set from zero.
            double quantity = holder.stockQuery.getQuantity(itemId);
            new StockAdjustDialog(holder, holder.context, quantity, quantity, itemId, item).show();
        }
    }

    public static QuantityItemBussiness getStockQuery(OutOfStockHolder holder) {
        return holder.stockQuery;
    }

    public static void syncBaseState(OutOfStockHolder holder) {
        String tag = holder.tag;
    }

    public static ItemDetail getCurrentItem(OutOfStockHolder holder) {
        return holder.currentItem;
    }

    public static OutOfStockListener getListener(OutOfStockHolder holder) {
        return holder.listener;
    }

    /**
     * Text, text colour and drawable tint all come from the same state, so the description and its
     * icon always match. State 2 gives the all-out text, 1 the online-out text, and anything else
     * the on-sale text.
     */
    public static void bindStateDesc(TextView view, int state) {
        boolean allOut = state == 2;
        boolean onlineOut = state == 1;
        view.setText(allOut ? R.string.oos_desc_all_out
                : onlineOut ? R.string.oos_desc_online_out : R.string.oos_desc_on_sale);
        int color = ContextCompat.getColor(view.getContext(), allOut ? R.color.D13232 : onlineOut ? R.color.AD5D00 : R.color.blue_one);
        view.setTextColor(color);
        TextViewCompat.setCompoundDrawableTintList(view, ColorStateList.valueOf(color));
    }

    /**
     * Returns false whenever options.clickable is off, even when the item has options. Such rows
     * always show the segment group instead of the children row.
     */
    public final boolean hasChildItems(final ItemDetail item) {
        if (!options.clickable) {
            return false;
        }
        // Each level is null-checked, so an item with no customizations or an empty option list
        // counts as having no children.
        return item.getCustomizations() != null && item.getCustomizations().getOptions() != null && !item.getCustomizations().getOptions().isEmpty();
    }

    /**
     * Repaints the bound item; does nothing before the first setItemData.
     */
    public final void refresh() {
        if (currentItem == null) return;
        applyStockState(currentItem);
    }

    public final void applyStockState(final ItemDetail item) {
        int stateType;
        // MISSING_VALUE is the marker for no quantity set, and it is compared exactly.
        double quantity = stockQuery.getQuantity(item.getItemId());
        boolean selected = (quantity != QuantityItemBussiness.MISSING_VALUE);
        if (selected) {
            // The quantity is rounded to two decimals before formatting and replaces the #number
            // placeholder. For example, 1.236 becomes Math.round(123.6) = 124, which is 1.24.
            String quantityText = context.getString(R.string.number_quantity_day).replace("#number", CurrencyFormat.toPlainNumber((double) Math.round(quantity * 100.0d) / 100.0d));
            stateQuantityView.setText(quantityText);

        } else {
            stateQuantityView.setText(options.showNotSetText ? R.string.oos_qty_not_set_short : R.string.oos_qty_not_set);
        }

        // Only a set quantity of zero or below counts as empty; an unset quantity does not take
        // redColor.
        boolean quantityZero = selected && (quantity <= 0);
        if (options.readOnly) {
            stateQuantityView.setTextColor(quantityZero ? redColor : grayColor);
            // When unset, showNotSetText removes the label (GONE), otherwise it stays INVISIBLE
            // and keeps its space.
            stateQuantityView.setVisibility(selected ? View.VISIBLE : (options.showNotSetText ? View.GONE : View.INVISIBLE));

        } else {
            stateQuantityView.setTextColor(quantityZero ? redColor : (selected ? blueColor : grayColor));
            // In editable mode the drawable tint follows the same three cases as the text colour.
            TextViewCompat.setCompoundDrawableTintList(stateQuantityView, quantityZero ? redTint : (selected ? blueTint : grayTint));
            stateQuantityView.setVisibility(View.VISIBLE);
        }

        String itemId = item.getItemId();
        boolean allOut = stockPolicy.isRestocked(itemId);
        boolean onlineOut = stockPolicy.isOutOfStock(itemId);
        // The local stateType shadows the field until it is stored below; the field is what later
        // clicks compare against.
        stateType = allOut ? 2 : (onlineOut ? 1 : 0);
        if (options.readOnly && stateType == 1) {
            stateType = 0;
        }
        this.stateType = stateType;
        final boolean isAllOut = this.stateType == 2;
        final boolean isOnlineOut = this.stateType == 1;
        // The card background is chosen from the collapsed state, so a read-only online-out item
        // gets the on-sale background.
        itemLayout.setBackgroundResource(isAllOut ? R.drawable.bg_oos_card_all_out
                : (isOnlineOut ? R.drawable.bg_oos_card_online_out : R.drawable.bg_printer_card));
        bindStateDesc(stateDescView, this.stateType);

        boolean hasChildren = hasChildItems(item);
        // Items with child options show a summary row in place of the segments, and the method
        // returns before any segment work.
        if (hasChildren) {
            stateGroup.setVisibility(View.GONE);
            childrenRow.setVisibility(View.VISIBLE);
            OutCountProvider childCountProvider = options.childCountProvider;
            // A missing provider counts as 0.
            int outCount = childCountProvider != null ? childCountProvider.countOutItems(item) : 0;
            OutCountProvider onlineCountProvider = options.onlineCountProvider;
            final int onlineCount = onlineCountProvider != null ? onlineCountProvider.countOutItems(item) : 0;
            // Both counts are joined with a middle dot. For example, outCount 2 and onlineCount 3
            // give both texts separated by " · ", coloured redColor because outCount is above 0.
            // onlineCount alone gives orangeColor.
            if (outCount > 0 || onlineCount > 0) {
                StringBuilder summaryText = new StringBuilder();
                if (outCount > 0) {
                    summaryText.append(context.getString(R.string.oos_children_out_count, outCount));
                }
                if (onlineCount > 0) {
                    if (summaryText.length() > 0) {
                        summaryText.append(" \u00b7 ");
                    }
                    summaryText.append(context.getString(R.string.oos_children_online_out_count, onlineCount));
                }
                childrenOutCountView.setText(summaryText);
                childrenOutCountView.setTextColor(outCount > 0 ? redColor : orangeColor);

            } else {
                // The text is cleared, not hidden, so a reused row does not keep another item's
                // counts.
                childrenOutCountView.setText(null);
            }
            return;
        }

        childrenRow.setVisibility(View.GONE);
        stateGroup.setVisibility(View.VISIBLE);
        onSaleSegment.setActivated(this.stateType == 0);
        onlineOutSegment.setActivated(isOnlineOut);
        allOutSegment.setActivated(isAllOut);
        // The online segment is hidden in read-only mode. Otherwise it is hidden when
        // showOnlineSegment is off, unless the item is already online-out, so that state stays
        // visible and selectable.
        onlineOutSegment.setVisibility((options.readOnly || !options.showOnlineSegment && this.stateType != 1)
                ? View.GONE : View.VISIBLE);
    }

    /**
     * Type 0 routes to handleChildrenRowClick. The same instance is used for the children row and,
     * when the item has children, for the whole card.
     */
    private final View.OnClickListener rowClickListener = new OutOfStockClickListener(this, 0);

    public final void setItemData(Object object) {
        // The object must be an ItemDetail, or the cast throws.
        ItemDetail item = (ItemDetail) object;
        // currentItem is set before painting so the click handlers and the dialog see the item
        // this row now shows.
        currentItem = item;
        String name = item.getItemName();
        nameView.setText(name);
        boolean clickable = hasChildItems(item);
        // The listener is cleared for items without children, so a recycled row does not keep the
        // previous item's click.
        itemLayout.setOnClickListener(clickable ? rowClickListener : null);
        itemLayout.setClickable(clickable);
        applyStockState(item);
    }

    /**
     * Mutable flags and providers read directly on every bind and click, so changes apply at the
     * next applyStockState. Null providers are treated as a count of 0.
     */
    public static class HolderOptions {
        public boolean readOnly;
        public boolean showOnlineSegment;
        public boolean clickable;
        public boolean showNotSetText;
        public boolean selectionMode;
        public OutCountProvider childCountProvider;
        public OutCountProvider onlineCountProvider;
    }
}
