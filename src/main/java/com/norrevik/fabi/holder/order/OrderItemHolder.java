/*
 * Shows one sale line with a stepper and a text field for picking how much of its quantity to act
 * on, held in the item's discount2 value between 0 and the line quantity. The minus, plus and
 * toggle handlers and QuantityTextWatcher each change that value, refresh the view and then tell
 * the QuantityChangeListener. The updating flag is raised while the code itself writes the text
 * field, so the watcher ignores those writes.
 */
package com.norrevik.fabi.holder.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.CurrencyFormat;

public class OrderItemHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;

    private View rowRoot;
    private View addButton;
    private View subButton;
    private TextView nameView;
    private TextView quantityView;
    private EditText countInput;
    private TextView noteView;
    private final QuantityChangeListener listener;
    /**
     * True only while bind or updateQuantityText sets the field's text; QuantityTextWatcher does
     * nothing while it is set.
     */
    private boolean updating;
    private SaleDetail2 item;

    public OrderItemHolder(Context context, View root, QuantityChangeListener listener) {
        super(context, root);
        this.listener = listener;
        View view = getView();

        rowRoot = view.findViewById(R.id.row_root);
        addButton = view.findViewById(R.id.add);
        subButton = view.findViewById(R.id.sub);
        nameView = view.findViewById(R.id.name);
        quantityView = view.findViewById(R.id.quantity);
        countInput = view.findViewById(R.id.count_cart);
        noteView = view.findViewById(R.id.note);

        rowRoot.setOnClickListener(new RequestClickListener(this, 0));
        addButton.setOnClickListener(new RequestClickListener(this, 1));
        subButton.setOnClickListener(new RequestClickListener(this, 2));

        countInput.addTextChangedListener(new QuantityTextWatcher(this));

    }

    /**
     * Lowers the picked amount by one, never below 0: 0.5 becomes 0 and 3 becomes 2.
     */
    public static void onMinusClick(OrderItemHolder holder) {
        if (holder.item == null) return;
        double value = holder.item.getDiscount2() - 1;
        if (value <= 0) value = 0;
        holder.item.setVoucherDiscount(value);
        holder.updateQuantityText();
        holder.updateAlpha();
        holder.notifyChanged();

    }

    public static void onPlusClick(OrderItemHolder holder) {
        if (holder.item == null) return;
        double value = holder.item.getDiscount2() + 1;
        // Clamped to the line quantity: with quantity 3 and 3 already picked, plus leaves it at 3.
        if (value > holder.item.getQuantity()) value = holder.item.getQuantity();
        holder.item.setVoucherDiscount(value);
        holder.updateQuantityText();
        holder.updateAlpha();
        holder.notifyChanged();
    }

    public static void onToggleClick(OrderItemHolder holder) {
        if (holder.item == null) return;
        // All or nothing: any amount above 0 is cleared, and 0 or less picks the whole quantity.
        if (holder.item.getDiscount2() <= 0) {
            holder.item.setVoucherDiscount(holder.item.getQuantity());
        } else {
            holder.item.setVoucherDiscount(0);
        }
        holder.updateQuantityText();
        holder.updateAlpha();
        holder.notifyChanged();
    }

    public static boolean isUpdating(OrderItemHolder holder) {
        return holder.updating;
    }

    public static SaleDetail2 getItem(OrderItemHolder holder) {
        return holder.item;
    }

    public final void updateAlpha() {
        if (item == null) {
            return;
        }
        // Dims the name, quantity and note to 0.55 while nothing is picked.
        float alpha = item.getDiscount2() > 0 ? 1f : 0.55f;
        nameView.setAlpha(alpha);
        if (noteView != null) {
            noteView.setAlpha(alpha);
        }
        quantityView.setAlpha(alpha);
    }

    public final void notifyChanged() {
        if (listener != null) listener.onChanged();
    }

    /**
     * item must be non-null here; the handlers that call this check it first. It formats with
     * formatCurrencyValue, while bind uses formatPlainAmount.
     */
    public final void updateQuantityText() {
        updating = true;
        countInput.setText(CurrencyFormat.formatCurrencyValue(item.getDiscount2()));
        updating = false;
    }

    public final void bind(Object instance) {
        SaleDetail2 item = (SaleDetail2) instance;
        // Raised before the first setText so the watcher does not treat the bound value as user
        // input and call the listener during binding.
        updating = true;
        this.item = item;
        nameView.setText(item.getItemName());
        quantityView.setText(CurrencyFormat.formatPlainAmount(this.item.getQuantity()));
        countInput.setText(CurrencyFormat.formatPlainAmount(this.item.getDiscount2()));

        String toppings = this.item.describeToppings();
        String note = this.item.getNote();

        // Toppings and note are joined with " · " only when both are present; with neither, the
        // note view is hidden.
        StringBuilder summary = new StringBuilder();
        if (!TextUtils.isEmpty(toppings)) {
            summary.append(toppings);
        }
        if (!TextUtils.isEmpty(note)) {
            if (summary.length() > 0) {
                summary.append(" · ");
            }
            summary.append(note);
        }
        if (summary.length() == 0) {
            noteView.setVisibility(View.GONE);
        } else {
            noteView.setText(summary.toString());
            noteView.setVisibility(View.VISIBLE);
        }

        updateAlpha();
        updating = false;
    }
}
