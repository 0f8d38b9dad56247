/*
 * Shows one sale line as a single row. The title is built from the item name, quantity and time,
 * and a note line comes from toppings and the item note. Negative quantities strike through the
 * name only. The note view is hidden when the combined text is empty, so recycled rows do not keep
 * an old note.
 */
package com.norrevik.fabi.holder.order;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.CurrencyFormat;

import text.TextJoiner;

import java.util.ArrayList;

public class SaleItemRowHolder extends RecyclerItemHolder {

    public static final int NONE = 0;
    private TextView noteView;
    private TextView itemView;
    private final SaleLineListener listener;
    private SaleDetail2 item;
    private ArrayList<SaleDetail2> subItems = new ArrayList();
    protected LayoutInflater inflater;

    public SaleItemRowHolder(Context context, View view, SaleLineListener listener) {
        super(context, view);
        this.listener = listener;
        view = getView();
        this.noteView = view.findViewById(R.id.note);
        this.itemView = view.findViewById(R.id.item);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Casts data to SaleDetail2. The minute is zero-padded but the hour is not, so 9 and 5 give
     * "Name (qty) - 9:05".
     */
    public final void bind(Object data) {
        this.item = (SaleDetail2) data;
        String title = this.item.getItemName() + " (" + CurrencyFormat.formatPlainAmount(this.item.getQuantity())
                + ") - " + this.item.getHour() + ":"
                + String.format("%02d", Integer.valueOf(this.item.getMinute()));

        if (this.item.getQuantity() < 0) {
            SpannableString text = new SpannableString(title);
            // The span runs from 0 to the name's length. The name starts the title, so only the
            // name is struck and the quantity and time stay plain.
            text.setSpan(new StrikethroughSpan(), 0, this.item.getItemName().length(), 33);
            this.itemView.setText(text);
        } else {
            this.itemView.setText(title);
        }
        // Starts from the topping description. The item note is appended through TextJoiner only
        // when it is non-empty.
        String note = this.item.describeToppings();
        String otherNote = this.item.getNote();
        if (!TextUtils.isEmpty(otherNote)) {
            note = TextJoiner.join(note, "\n").append(otherNote).toString();
        }

        this.noteView.setText(note);
        if (TextUtils.isEmpty(note)) {
            this.noteView.setVisibility(View.GONE);
        } else {
            this.noteView.setVisibility(View.VISIBLE);
        }
    }
}
