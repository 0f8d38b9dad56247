/*
 * Inflates and binds a cart line showing the item name, an integer count and a note. The note is
 * the full topping description followed by the item's own note. createView must run before
 * bindCartItem, because it looks up the views and registers this holder as the view's tag.
 * setAdapter only stores the adapter it is given. A negative quantity strikes through the whole
 * name.
 */
package com.norrevik.fabi.holder.order;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.order.SplitOrderItemAdapter;
import com.norrevik.fabi.holder.BaseViewHolder;
import com.norrevik.fabi.model.sale.SaleDetail2;
import text.TextJoiner;

public class InCartItemHolder extends BaseViewHolder {

    private SaleDetail2 item;
    private TextView nameView;
    private TextView countView;
    private TextView noteView;
    private View addButton;
    private View subButton;
    private CartItemListener listener;
    private BaseAdapter adapter;

    public InCartItemHolder(Activity activity, CartItemListener listener) {
        super(activity);
        this.listener = listener;
    }

    public final void createView(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.adapter_item_in_cart_view, null);
        // The view is inflated without a parent, so layout params are set here to give the row
        // full width and content height inside a RecyclerView.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nameView = view.findViewById(R.id.name);
        countView = view.findViewById(R.id.count_cart);
        noteView = view.findViewById(R.id.note);
        addButton = view.findViewById(R.id.add);
        subButton = view.findViewById(R.id.sub);
        setView(view);
        getView().setTag(this);
    }

    public final void setAdapter(SplitOrderItemAdapter splitOrderItemAdapter) {
        this.adapter = splitOrderItemAdapter;
    }

    public final void bindCartItem(Object cartItem) {
        item = (SaleDetail2) cartItem;
        nameView.setText(item.getItemName());
        // Uses the full topping description, unlike the short form in the change log.
        String note = item.describeToppings();
        if (!TextUtils.isEmpty(item.getNote())) {
            note = TextJoiner.join(note, "\n").append(item.getNote()).toString();
        }
        noteView.setText(note);
        if (TextUtils.isEmpty(note)) {
            noteView.setVisibility(View.GONE);
        } else {
            noteView.setVisibility(View.VISIBLE);
        }
        // The cast cuts fractions: 2.5 shows "2" and -1.0 shows "-1".
        countView.setText("" + (int) item.getQuantity());

        // The strike covers the entire name, from 0 to its length.
        if (item.getQuantity() < 0) {
            SpannableString spanString = new SpannableString(item.getItemName());
            spanString.setSpan(new StrikethroughSpan(), 0, item.getItemName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameView.setText(spanString);
        } else {
            nameView.setText(item.getItemName());
        }
    }
}
