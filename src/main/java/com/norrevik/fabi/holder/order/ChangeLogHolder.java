/*
 * Inflates a change-log row and binds a SaleDetail2 into it. The item line reads "(quantity) name
 * - hour:minute", and the name is struck through when the quantity is negative. Below it is a note
 * made of the short topping summary plus the item's own note. createView must run before
 * bindChangeLog, because it looks up the views. The row click carries action code 3, and
 * dispatchClick forwards the clicked item to the owning order summary's listener.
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
import com.norrevik.fabi.holder.BaseViewHolder;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.CurrencyFormat;
import text.TextJoiner;

public class ChangeLogHolder extends BaseViewHolder {

    private TextView noteView;
    private TextView itemView;
    private ChangeLogListener listener;
    private SaleDetail2 item;

    public ChangeLogHolder(Context context, ChangeLogListener changeLogListener) {
        super(context);
        this.listener = changeLogListener;
    }

    public final void createView(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.adapter_list_sale_change_log_item, null);
        noteView = view.findViewById(R.id.note);
        itemView = view.findViewById(R.id.item);
        setView(view);
        // The tag lets code holding only the view get back to this holder.
        view.setTag(this);
        view.setOnClickListener(new ActionClickListener(ChangeLogHolder.this, 3));
    }

    public final void bindChangeLog(Object changeLogItem) {
        item = (SaleDetail2) changeLogItem;

        // Minutes are zero-padded and hours are not, so hour 9 and minute 5 end the text with " -
        // 9:05".
        String name = "(" + CurrencyFormat.formatPlainAmount(item.getQuantity()) + ") " + item.getItemName() +
                " - " + ((SaleDetail2) changeLogItem).getHour() + ":" + String.format("%02d", ((SaleDetail2) changeLogItem).getMinute());

        if (item.getQuantity() < 0) {
            SpannableString spanString = new SpannableString(name);
            // Start skips the quantity prefix so only the name is struck; a prefix "(-1) " has
            // length 5, so a name "Tea" gets the span from 5 to 8.
            int start = ("(" + CurrencyFormat.formatPlainAmount(item.getQuantity()) + ") ").length();
            spanString.setSpan(new StrikethroughSpan(), start, start + item.getItemName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemView.setText(spanString);
        } else {
            itemView.setText(name);
        }

        String note = item.describeToppingsShort();
        if (!TextUtils.isEmpty(item.getNote())) {
            // The item's own note follows the topping summary, separated by a newline.
            note = TextJoiner.join(note, "\n").append(item.getNote()).toString();
        }
        // Leading spaces indent the note under the item line; visibility is decided on the
        // unpadded note.
        noteView.setText("     " + note);
        if (TextUtils.isEmpty(note)) {
            noteView.setVisibility(View.GONE);
        } else {
            noteView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener must be a ChangeLogItemCallback. The click sends the owner's change log together
     * with the clicked item.
     */
    public static void dispatchClick(ChangeLogHolder holder) {
        ChangeLogListener changeLogListener = holder.listener;
        SaleDetail2 clickedItem = holder.item;
        ChangeLogItemCallback callback = (ChangeLogItemCallback) changeLogListener;
        // The owner's listener and its order group are reached through OrderSummaryHolder3's
        // static accessors.
        OrderSummaryHolder3.getListener(callback.owner).onItemSelected(OrderSummaryHolder3.getOrderGroup(callback.owner), clickedItem);
    }
}
