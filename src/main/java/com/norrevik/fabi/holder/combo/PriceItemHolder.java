/*
 * RecyclerView row for one item priced in a combo. It shows the item name, an underlined price and
 * a delete icon. Clicks on the icon and the price go through ItemClickListener to removeItem and
 * editItem. Those pass the bound ItemDetail to the listener as a ComboItemCallback.
 */
package com.norrevik.fabi.holder.combo;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.saleprogram.combosmanage.ComboItemCallback;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.util.CurrencyFormat;

public class PriceItemHolder extends RecyclerItemHolder {

    public final static int VIEW_TYPE = 0;

    private ItemActionListener listener;
    private ItemDetail item;

    private TextView name;
    private TextView value;
    private ImageView deleteIcon;

    public PriceItemHolder(Context context, View itemView, ItemActionListener listener) {
        super(context, itemView);
        this.listener = listener;

        View view = getView();
        name = view.findViewById(R.id.name);
        value = view.findViewById(R.id.value);
        deleteIcon = view.findViewById(R.id.delete);
        // Forced visible in the constructor, whatever the layout sets, so every row of this holder
        // can be deleted.
        deleteIcon.setVisibility(View.VISIBLE);

        // Type 0 removes; type 1 on the price text edits.
        deleteIcon.setOnClickListener(new ItemClickListener(this, 0));
        value.setOnClickListener(new ItemClickListener(this, 1));
    }

    /**
     * The listener must be a ComboItemCallback, or this cast throws; before bind the item passed
     * is null.
     */
    public static void removeItem(PriceItemHolder holder) {
        ((ComboItemCallback) holder.listener).removeItem(holder.item);
    }

    public static void editItem(PriceItemHolder holder) {
        ((ComboItemCallback) holder.listener).editItem(holder.item);
    }

    public final void bind(Object o) {
        this.item = (ItemDetail) o;

        name.setText(item.getItemName());

        // The price is formatted without a currency and gets " đ" appended, so the underline below
        // covers the amount and the symbol.
        SpannableString title = new SpannableString(CurrencyFormat.formatCurrencyValue(item.getTaPrice()) + " " + "đ");
        // The underline runs from 0 to the full length of the text.
        title.setSpan(new UnderlineSpan(), 0, title.length(), 51);
        value.setText(title);
    }

}
