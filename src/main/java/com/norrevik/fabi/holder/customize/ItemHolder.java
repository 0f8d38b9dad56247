/*
 * Row holder that shows an item's name with a visible delete icon and reports its bound ItemDetail
 * to an ItemDeleteListener through onDeleteClicked. The row view, not the icon, gets a
 * HolderClickListener with code 2.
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

public class ItemHolder extends RecyclerItemHolder {
    public static final int TYPE = 0;

    private TextView nameView;
    private ImageView deleteView;

    private ItemDeleteListener listener;
    private ItemDetail item;

    public ItemHolder(Context context, View v, ItemDeleteListener listener) {
        super(context, v);

        this.listener = listener;
        View view = getView();

        nameView = view.findViewById(R.id.name);
        deleteView = view.findViewById(R.id.delete);
        // Visibility is set once at construction, so every item bound later shows the icon.
        deleteView.setVisibility(View.VISIBLE);
        getView().setOnClickListener(new HolderClickListener(this, 2));
    }

    public final void bind(Object itemObject) {
        item = (ItemDetail) itemObject;

        nameView.setText(item.getItemName());
    }

    public static void onDeleteClicked(ItemHolder holder){
        // Called on the interface directly, without a cast; item is null if bind has not run.
        holder.listener.onItemDelete(holder.item);
    }
}
