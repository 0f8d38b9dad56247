/*
 * Row holder that shows one item's name and price inside a group being built, and sends that item
 * to CreateGroupManageFragment.removeItem through its static onDeleteClicked. The constructor
 * finds the row's views and attaches a HolderClickListener with code 3 to the whole row. bind
 * stores the ItemDetail that onDeleteClicked later passes on, together with the listener's
 * fragment.
 */
package com.norrevik.fabi.holder.customize;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.menumanage.customizationmanage.CreateGroupManageFragment;
import com.norrevik.fabi.fragment.menumanage.customizationmanage.CreateGroupMenuItemListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.combo.HolderClickListener;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.util.CurrencyFormat;

public class CreateGroupItemHolder extends RecyclerItemHolder {
    public static final int TYPE = 0;

    private TextView nameView;
    private TextView valueView;
    private ImageView deleteView;

    private ItemDetail item;
    private CreateGroupListener listener;

    public CreateGroupItemHolder(Context context, View v, CreateGroupListener listener) {
        super(context, v);

        this.listener = listener;
        View view = getView();

        nameView = view.findViewById(R.id.name);
        valueView = view.findViewById(R.id.value);
        deleteView = view.findViewById(R.id.delete);
        // The delete icon is made visible once here, not in bind, so it stays shown for every item
        // this holder is reused for.
        deleteView.setVisibility(View.VISIBLE);
        // Only the row view gets a click listener; the delete icon has none of its own.
        getView().setOnClickListener(new HolderClickListener(this, 3));
    }

    public final void bind(Object item) {
        this.item = (ItemDetail) item;
        nameView.setText(this.item.getItemName());
        // The " đ" suffix is appended here, after CurrencyFormat has formatted getTaPrice.
        valueView.setText(CurrencyFormat.formatCurrencyValue(this.item.getTaPrice()) + " đ");
    }

    public static void onDeleteClicked(CreateGroupItemHolder holder){
        // The listener given to the constructor must be a CreateGroupMenuItemListener, or this
        // cast throws ClassCastException; item is still null if bind has not run.
        CreateGroupMenuItemListener listener = (CreateGroupMenuItemListener) holder.listener;
        CreateGroupManageFragment.removeItem(listener.fragment, holder.item);
    }
}
