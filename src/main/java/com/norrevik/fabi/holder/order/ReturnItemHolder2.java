/*
 * Inflates a returned-item row and binds a SaleDetail2 into it. The row holds the "(quantity)
 * name" line, struck through entirely when the quantity is negative, plus a two-level topping
 * list, the employee, the table and an optional note. Only the trado view takes clicks, with code
 * 1, while the whole row takes long clicks, with code 8. dispatchReturnClick passes the bound item
 * to the ItemGroupHolder listener, reached through a TableItemCallbackAdapter.
 */
package com.norrevik.fabi.holder.order;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.LongClickDispatcher;
import com.norrevik.fabi.holder.BaseViewHolder;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.util.CurrencyFormat;
import text.TextJoiner;

public class ReturnItemHolder2 extends BaseViewHolder {

    private ReturnItemListener listener;
    /**
     * Bound most recently by bindReturnItem; the static dispatchers read it.
     */
    private SaleDetail2 returnItem;

    private TextView noteView;
    private TextView itemView;
    private TextView tradoView;
    private TextView toppingView;
    private TextView tableView;
    private TextView tableNameView;
    private TextView userView;
    private TextView timeView;

    public ReturnItemHolder2(Context context, ReturnItemListener returnItemListener) {
        super(context);
        this.listener = returnItemListener;
    }

    /**
     * The listener must be a TableItemCallbackAdapter, or the cast throws ClassCastException.
     */
    public static void dispatchReturnClick(ReturnItemHolder2 holder) {
        ReturnItemListener returnItemListener = holder.listener;
        SaleDetail2 item = holder.returnItem;
        ItemGroupHolder.getListener(((TableItemCallbackAdapter) returnItemListener).holder).onItemSelected(item);
    }

    public static void dispatchLongClick(ReturnItemHolder2 holder) {
        ItemGroupHolder.getListener(((TableItemCallbackAdapter) holder.listener).holder);
    }

    public final void createView(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.adapter_list_return_item_type_order, null);
        noteView = view.findViewById(R.id.note);
        itemView = view.findViewById(R.id.item);
        tradoView = view.findViewById(R.id.trado);
        toppingView = view.findViewById(R.id.topping);
        tableView = view.findViewById(R.id.table);
        tableNameView = view.findViewById(R.id.table_name);
        userView = view.findViewById(R.id.user);
        timeView = view.findViewById(R.id.time);
        setView(view);
        view.setTag(this);
        tradoView.setOnClickListener(new ActionClickListener(ReturnItemHolder2.this, 1));
        // The long click is set on the whole row, while the click only on the trado view.
        getView().setOnLongClickListener(new LongClickDispatcher(ReturnItemHolder2.this, 8));
    }

    public final void bindReturnItem(Object returnItem) {
        ReturnItemHolder2.this.returnItem = (SaleDetail2) returnItem;
        // Unlike ChangeLogHolder, the strike later covers this whole string, quantity prefix
        // included.
        String itemName = "(" + CurrencyFormat.formatPlainAmount(ReturnItemHolder2.this.returnItem.getQuantity()) + ") " + ReturnItemHolder2.this.returnItem.getItemName();

        if (ReturnItemHolder2.this.returnItem.getToppingsList().size() > 0) {
            toppingView.setVisibility(View.VISIBLE);
            String topping = "";
            // Each topping adds a line made of the " -" marker, its name and its quantity in
            // parentheses, ending in a newline. Each of its sub-toppings follows with the "  +"
            // marker in the same form.
            for (SaleTopping item : ReturnItemHolder2.this.returnItem.getToppingsList()) {
                topping = TextJoiner.join(topping, " -").append(item.getItemName())
                        .append(" (").append(CurrencyFormat.formatPlainAmount(item.getQuantity())).append(")\n").toString();
                for (SaleTopping subItem : item.getSubToppings()) {
                    topping = TextJoiner.join(topping, "  +").append(subItem.getItemName())
                            .append(" (").append(CurrencyFormat.formatPlainAmount(subItem.getQuantity())).append(")\n").toString();
                }
            }
            // Drops the final newline; the non-empty list guarantees at least one line ending in
            // "\n", so the length is at least 1.
            toppingView.setText(topping.substring(0, topping.length() - 1));
        } else {
            toppingView.setVisibility(View.GONE);
        }

        userView.setText("TN: " + ReturnItemHolder2.this.returnItem.getEmployeeName());
        tableView.setText(ReturnItemHolder2.this.returnItem.getTableName());
        if (ReturnItemHolder2.this.returnItem.getQuantity() < 0) {
            SpannableString spanString = new SpannableString(itemName);
            spanString.setSpan(new StrikethroughSpan(), 0, itemName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemView.setText(spanString);
        } else {
            itemView.setText(itemName);
        }
        // The empty case also clears the text so a recycled row keeps no old note.
        if (!TextUtils.isEmpty(ReturnItemHolder2.this.returnItem.getNote())) {
            noteView.setVisibility(View.VISIBLE);
            String note = App.getInstance().getString(R.string.note) + ": " + ReturnItemHolder2.this.returnItem.getNote();
            noteView.setText(note);
        } else {
            noteView.setVisibility(View.GONE);
            noteView.setText("");
        }
    }
}
