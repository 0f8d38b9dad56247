/*
 * Binds one cash denomination row for counting money. The title shows the denomination amount, the
 * editable field shows the number of notes, and the total view shows amount times count. A
 * CountTextWatcher attached once in the constructor writes edits back into the bound CashCount and
 * updates both the row total and the dialog total. The static getters give that watcher access to
 * the private item, total view and listener.
 */
package com.norrevik.fabi.holder.shift;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.util.CurrencyFormat;

import app.report2.CashCount;

public class CountInputHolder extends RecyclerItemHolder {
    public static final int VIEW_TYPE = 0;

    private CashCount item;
    private final CountListener listener;

    private TextView totalView;
    private TextView titleView;
    private EditText valueView;


    public CountInputHolder(Context context, View itemView, CountListener listener) {
        super(context, itemView);
        this.listener = listener;

        View view = this.getView();

        totalView = view.findViewById(R.id.total);
        titleView = view.findViewById(R.id.title);
        valueView = view.findViewById(R.id.value);

        // This is added once per holder, so recycled rows keep exactly one watcher.
        valueView.addTextChangedListener(new CountTextWatcher(this));
    }

    public static CashCount getItem(CountInputHolder holder) {
        return holder.item;
    }

    public static TextView getTotalView(CountInputHolder holder) {
        return holder.totalView;
    }

    public static CountListener getListener(CountInputHolder holder) {
        return holder.listener;
    }

    public final void bind(Object object) {
        // item is set before valueView.setText, because setText fires CountTextWatcher, which
        // reads getItem and rewrites the count.
        item = (CashCount) object;

        titleView.setText(CurrencyFormat.formatWithCurrency(item.getAmount()));

        // A count of zero or below shows an empty field instead of "0". The watcher maps an empty
        // field back to a count of 0.
        if (item.getCount() > 0) {
            valueView.setText(item.getCount() + "");
        } else {
            valueView.setText("");
        }
        // For example, a denomination of 50000 with a count of 3 shows 150000 in currency format.
        totalView.setText(CurrencyFormat.formatWithCurrency(item.getAmount() * item.getCount()));
    }

}
