/*
 * Shows one table in the table list with its name and its total in parentheses, and highlights it
 * when its name matches the adapter's current selection. A tap anywhere on the row passes the
 * bound table to the fragment reached through the callback.
 */
package com.norrevik.fabi.holder.o2o;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.o2o.NotifiO2OCallback;
import com.norrevik.fabi.fragment.o2o.NotifiO2OFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.combo.HolderClickListener;

import adapters2.TableAdapter;
import app.model.order.TableSummary;

public class O2OTableHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;

    private TextView nameView;
    private TextView countView;
    private TableSelectCallback listener;
    private TableSummary table;
    /**
     * Only its selected field is read, and only at bind time, so a new selection shows only after
     * the row is bound again.
     */
    private TableAdapter selection;
    private View parentView;

    public O2OTableHolder(Context context, View root, TableAdapter selection, TableSelectCallback listener) {
        super(context, root);
        this.listener = listener;
        this.selection = selection;
        View view = getView();

        nameView = view.findViewById(R.id.table_name);
        countView = view.findViewById(R.id.count);
        parentView = view.findViewById(R.id.parent);

        getView().setOnClickListener(new HolderClickListener(this, 23));


    }

    public static void onCardClick(O2OTableHolder holder) {
        // The callback must be a NotifiO2OCallback for this cast; table is null before bind.
        NotifiO2OFragment.onOrderSelected(((NotifiO2OCallback) holder.listener).fragment, holder.table);
    }

    public final void bind(Object instance) {
        table = (TableSummary) instance;

        nameView.setText(table.getTableName());
        countView.setText("(" + table.getTotal() + ")");

        TableSummary selected = selection.selected;
        if (selected != null) {

            // Tables are matched by name, not by identity, so two tables sharing a name are both
            // highlighted.
            if (table.getTableName().equals(selected.getTableName())) {
                parentView.setBackgroundColor(resources.getColor(R.color.F7F7F7));
                nameView.setTextColor(resources.getColor(R.color.blue_one));
            } else {
                parentView.setBackgroundColor(resources.getColor(R.color.white));
                nameView.setTextColor(resources.getColor(R.color.text_36));
            }

        } else {
            // With nothing selected, every row gets the plain white style.
            parentView.setBackgroundColor(resources.getColor(R.color.white));
            nameView.setTextColor(resources.getColor(R.color.text_36));
        }
    }
}
