/*
 * Row holder that shows an item's name and formatted price with a delete icon, and reports
 * deletion of its bound ItemDetail to a CreateGroupItemListener. It binds the same way as
 * CreateGroupItemHolder, but it registers code 4 and its onDeleteClicked calls the listener
 * interface directly instead of casting it and going to the fragment.
 */
package com.norrevik.fabi.holder.customize;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.combo.HolderClickListener;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.util.CurrencyFormat;

public class ItemValueHolder extends RecyclerItemHolder {
    public static final int TYPE = 0;

    private TextView nameView;
    private TextView valueView;
    private ImageView deleteView;

    private ItemDetail item;
    private CreateGroupItemListener listener;

    public ItemValueHolder(Context context, View v, CreateGroupItemListener listener) {
        super(context, v);

        this.listener = listener;
        View view = getView();

        nameView = view.findViewById(R.id.name);
        valueView = view.findViewById(R.id.value);
        deleteView = view.findViewById(R.id.delete);
        deleteView.setVisibility(View.VISIBLE);
        // The listener is attached to the row view with code 4; the delete icon has none of its
        // own.
        getView().setOnClickListener(new HolderClickListener(this, 4));
    }

    public final void bind(Object item) {
        this.item = (ItemDetail) item;
        nameView.setText(this.item.getItemName());
        // The currency suffix is added here, not by CurrencyFormat.
        valueView.setText(CurrencyFormat.formatCurrencyValue(this.item.getTaPrice()) + " đ");
    }

    public static void onDeleteClicked(ItemValueHolder holder){
        // Passes the item from the last bind, which is null before any bind.
        holder.listener.onItemDelete(holder.item);
    }
}
