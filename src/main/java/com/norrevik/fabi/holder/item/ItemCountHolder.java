/*
 * Binds an ItemDetail to a row with a name, a quantity field and plus, minus and delete controls,
 * and keeps the item's quantity in step with the field. Clicks on the row, the plus button and the
 * minus button go through HolderActionClickListener with separate action codes, and typed changes
 * reach a FilterTextWatcher. The static helpers read the current text, parse it, change the
 * quantity on the bound item and write it back, so bind must run before any of them.
 */
package com.norrevik.fabi.holder.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.area.manage.table.PreOrderItemRemoveListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.util.CurrencyFormat;

public class ItemCountHolder extends RecyclerItemHolder {
    // TAG FIELDS =================================================================================
    public static final int VIEW_TYPE_ITEM_COUNT = 0;

    // ITEM FIELDS ================================================================================
    private TextView name;
    private ImageView delete;
    private View sub;
    private View add;
    private TextView count;

    private final ItemTagInterface listener;
    private ItemDetail item;

    public ItemCountHolder(Context context, View itemView, ItemTagInterface callback) {
        super(context, itemView);
        listener = callback;
        name = getView().findViewById(R.id.name);

        delete = getView().findViewById(R.id.delete);
        // The delete control is made visible whatever the layout sets.
        delete.setVisibility(View.VISIBLE);

        count = getView().findViewById(R.id.count);
        sub = getView().findViewById(R.id.sub);
        add = getView().findViewById(R.id.add);

        getView().setOnClickListener(new HolderActionClickListener(this, 0));
        add.setOnClickListener(new HolderActionClickListener(this, 1));
        sub.setOnClickListener(new HolderActionClickListener(this, 2));
        count.addTextChangedListener(new FilterTextWatcher(this));
    }

    // BIND ITEM ================================================================================
    public final void bind(Object o) {
        ItemDetail item = (ItemDetail) o;
        this.item = item;

        name.setText(item.getItemName());

        // An unset quantity shows the smallest step for service items, one otherwise
        double q = item.getQuantity();
        if (q == 0) {
            if (item.isItemService()) {
                q = 0.01;
            } else {
                q = 1;
            }
        }
        // Only the shown text gets the fallback. The item's stored quantity stays zero until a
        // plus or minus tap writes a value.
        count.setText(CurrencyFormat.formatPlainAmount(q));
    }

    public static void increaseCount(ItemCountHolder holder) {
        double db = CurrencyFormat.parseCurrencyAmount(holder.count.getText().toString());
        // The base is the displayed text rather than the item, so a value typed into the field is
        // what gets raised; for example, a shown 2.5 becomes 3.5.
        db = db + 1;
        holder.item.setQuantity(db);
        holder.count.setText(CurrencyFormat.formatCurrencyValue(holder.item.getQuantity()));
    }

    /**
     * The listener must be a PreOrderItemRemoveListener, or the cast throws ClassCastException.
     */
    public static void selectItem(ItemCountHolder holder) {
        ((PreOrderItemRemoveListener) holder.listener).onItemRemove(holder.item);
    }

    public static void decreaseCount(ItemCountHolder holder) {
        double db = CurrencyFormat.parseCurrencyAmount(holder.count.getText().toString());
        db = db - 1;
        // The floor is one, not zero. A shown 1 would drop to 0 and is reset to 1, while 1.5
        // becomes 0.5 and is kept.
        if (db <= 0) {
            db = 1;
        }
        holder.item.setQuantity(db);
        holder.count.setText(CurrencyFormat.formatCurrencyValue(holder.item.getQuantity()));
    }

    public static ItemDetail getItem(ItemCountHolder holder) {
        return holder.item;
    }
}
