/*
 * Builds one row of a return list for a SaleDetail2, showing quantity and name, toppings with
 * their sub-toppings, and an optional note, with the text struck through when the quantity is
 * negative. createView inflates and wires the row once, and bind fills it for each item. A tap on
 * the trado view goes through ActionClickListener code 0 to onRemoveClick, which passes the bound
 * item to the listener of the TableOrderHolder held by the TableItemEventAdapter callback.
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

public class ReturnItemHolder extends BaseViewHolder {


    private TextView tradoView;
    private ReturnItemCallback callback;
    private TextView itemView;
    private TextView noteView;
    private SaleDetail2 item;
    private TextView toppingView;
    private TextView itemTypeView;


    public ReturnItemHolder(Context context, ReturnItemCallback callback) {
        super(context);
        this.callback = callback;
    }

    public static void onSelectClick(ReturnItemHolder instance) {
        TableOrderHolder.getListener(((TableItemEventAdapter) instance.callback).holder);
    }

    public static void onRemoveClick(ReturnItemHolder instance) {
        // Hands the bound line to the owning table holder's listener; the callback must be a
        // TableItemEventAdapter, and item is null before bind.
        TableOrderHolder.getListener(((TableItemEventAdapter) instance.callback).holder).onItemClick(instance.item);
    }

    public final void createView(LayoutInflater inflater, ViewGroup root) {
        // Inflated with no parent, so the layout root's layout_ attributes are not applied here.
        View view = inflater.inflate(R.layout.adapter_list_return_item_order, null);

        noteView = view.findViewById(R.id.note);
        itemView = view.findViewById(R.id.item);
        tradoView = view.findViewById(R.id.trado);
        toppingView = view.findViewById(R.id.topping);
        itemTypeView = view.findViewById(R.id.itemtype);

        setView(view);

        // The tag lets code that holds only the view get this holder back.
        view.setTag(this);

        tradoView.setOnClickListener(new ActionClickListener(this, 0));

        getView().setOnLongClickListener(new LongClickDispatcher(this, 7));


    }

    public final void bind(Object instance) {
        item = (SaleDetail2) instance;

        // The row text is the formatted quantity in parentheses, a space, then the item name.
        StringBuilder itemText = new StringBuilder("(").append(CurrencyFormat.formatPlainAmount(item.getQuantity()))
                .append(") ");
        itemText.append(item.getItemName());

        if (item.getToppingsList().size() > 0) {
            toppingView.setVisibility(View.VISIBLE);
            String topping = "";
            // Each topping adds a line with its name and its quantity in parentheses after a " -"
            // marker, followed by one "  +" line for each sub-topping; every line ends in a
            // newline.
            for (SaleTopping item2 : item.getToppingsList()) {
                topping = TextJoiner.join(topping, " -").append(item2.getItemName()).append(" (")
                        .append(CurrencyFormat.formatPlainAmount(item2.getQuantity()))
                        .append(")\n")
                        .toString();
                for (SaleTopping item3 : item2.getSubToppings()) {
                    topping = TextJoiner.join(topping, "  +").append(item3.getItemName()).append(" (")
                            .append(CurrencyFormat.formatPlainAmount(item3.getQuantity()))
                            .append(")\n")
                            .toString();
                }
            }

            // Drops the final newline; the list is non-empty in this branch, so the string ends
            // with one.
            toppingView.setText(topping.substring(0, topping.length() - 1));
        } else {
            toppingView.setVisibility(View.GONE);
        }

        // The item-type view is hidden for every item.
        itemTypeView.setVisibility(View.GONE);

        // A negative quantity strikes through the whole quantity-and-name text.
        if (item.getQuantity() < 0) {

            SpannableString hahaha = new SpannableString(itemText);
            hahaha.setSpan(new StrikethroughSpan(), 0, itemText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemView.setText(hahaha);
        } else {
            itemView.setText(itemText);
        }
        if (!TextUtils.isEmpty(item.getNote())) {
            noteView.setVisibility(View.VISIBLE);
            noteView.setText(App.getInstance().getString(R.string.note) + ": " + item.getNote());
        } else {
            // With no note the line is hidden and its text cleared, so a reused row shows no old
            // note.
            noteView.setVisibility(View.GONE);
            noteView.setText("");
        }

    }


}
