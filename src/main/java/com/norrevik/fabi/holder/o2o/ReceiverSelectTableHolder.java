/*
 * Shows a DiningTable by name and, when its process view is tapped, hands the table stored by bind
 * to ReceiverNotifiTableFragment.addToSelected through the fragment held by the callback.
 */
package com.norrevik.fabi.holder.o2o;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.o2o.ReceiverNotifiTableCallback;
import com.norrevik.fabi.fragment.o2o.ReceiverNotifiTableFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.combo.HolderClickListener;
import com.norrevik.fabi.model.table.DiningTable;

public class ReceiverSelectTableHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;

    private TextView nameView;
    private TextView processView;
    private ReceiverSelectCallback listener;
    private DiningTable table;

    public ReceiverSelectTableHolder(Context context, View root, ReceiverSelectCallback listener) {
        super(context, root);
        this.listener = listener;
        View view = getView();

        nameView = view.findViewById(R.id.name);
        processView = view.findViewById(R.id.process);

        processView.setOnClickListener(new HolderClickListener(this, 24));

    }

    public static void onProcessClick(ReceiverSelectTableHolder holder) {
        // listener is declared as ReceiverSelectCallback but must also be a
        // ReceiverNotifiTableCallback for this cast to work; table is null before bind.
        ReceiverNotifiTableFragment.addToSelected(((ReceiverNotifiTableCallback) holder.listener).fragment, holder.table);
    }

    public final void bind(Object instance) {
        table = (DiningTable) instance;
        nameView.setText(table.getTableName());
    }
}
