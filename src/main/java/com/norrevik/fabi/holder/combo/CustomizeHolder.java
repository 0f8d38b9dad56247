/*
 * RecyclerView row for one customization group: its name, a delete icon and a nested list of item
 * rows. Clicks on the row and the icon go through CustomizeClickListener to the static handlers,
 * which pass the bound group to a CustomizationCallback. bind rebuilds the nested rows each time
 * with fresh AddItemHolders.
 */
package com.norrevik.fabi.holder.combo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.customize.CustomizeAddItemAdapter;
import com.norrevik.fabi.fragment.saleprogram.combosmanage.CustomizationCallback;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.item.AddItemHolder;
import com.norrevik.fabi.model.customization.CustomizationGroup;

import java.util.ArrayList;

public class CustomizeHolder extends RecyclerItemHolder {

    public final static int VIEW_TYPE = 0;

    private CustomizeListener listener;
    private CustomizationGroup customization;
    private CustomizeAddItemAdapter adapter;

    private TextView name;
    private LinearLayout listContainer;
    private ImageView deleteIcon;

    protected LayoutInflater inflater;

    public CustomizeHolder(Context context, View itemView, CustomizeListener listener) {
        super(context, itemView);
        this.listener = listener;

        View view = getView();
        name = view.findViewById(R.id.name);
        listContainer = view.findViewById(R.id.list_item);
        deleteIcon = view.findViewById(R.id.delete_cus);
        // Kept for inflating the nested item rows in bind.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Type 0 routes a row click to onItemClick; type 1 routes a delete icon click to
        // onDeleteClick.
        view.setOnClickListener(new CustomizeClickListener(this, 0));
        deleteIcon.setOnClickListener(new CustomizeClickListener(this, 1));
    }

    /**
     * The listener must be a CustomizationCallback, or this cast throws; before bind the group
     * passed on is null.
     */
    public static void onItemClick(CustomizeHolder holder) {
        ((CustomizationCallback) holder.listener).onItemClick(holder.customization);
    }

    public static void onDeleteClick(CustomizeHolder holder) {
        ((CustomizationCallback) holder.listener).onDeleteClick(holder.customization);
    }

    public final void bind(Object o) {
        this.customization = (CustomizationGroup) o;

        name.setText(customization.getName());

        // Raw list; each element is passed to AddItemHolder.bind as an Object.
        ArrayList items = customization.getItems();
        // Clearing first is needed because RecyclerView reuses holders; without it rows from an
        // earlier group would remain. An empty list leaves the container empty.
        listContainer.removeAllViews();

        for (int i = 0; i < items.size(); i++) {
            AddItemHolder holder = new AddItemHolder(context);
            // A null parent means the row's own layout params are not applied before addView.
            holder.inflate(inflater, null);
            holder.bind(items.get(i));
            listContainer.addView(holder.getView());
        }
    }

}
