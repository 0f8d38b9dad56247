/*
 * Shows a chosen DiningTable by name and, when its process view is tapped, hands the table stored
 * by bind to ReceiverNotifiTableFragment.removeFromSelected through the fragment held by the
 * callback.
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

public class ReceiverNotifyTableHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;

    private TextView nameView;
    private TextView processView;
    private ReceiverTableCallback listener;
    private DiningTable table;

    public ReceiverNotifyTableHolder(Context context, View root, ReceiverTableCallback listener) {
        super(context, root);
        this.listener = listener;
        View view = getView();

        nameView = view.findViewById(R.id.name);
        processView = view.findViewById(R.id.process);

        processView.setOnClickListener(new HolderClickListener(this, 22));

    }

    public static void onProcessClick(ReceiverNotifyTableHolder holder) {
        // listener is declared as ReceiverTableCallback but must also be a
        // ReceiverNotifiTableCallback for this cast to work; table is null before bind.
        ReceiverNotifiTableFragment.removeFromSelected(((ReceiverNotifiTableCallback) holder.listener).fragment, holder.table);
    }

    public final void bind(Object instance) {
        table = (DiningTable) instance;
        nameView.setText(table.getTableName());
    }
}
