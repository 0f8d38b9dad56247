/*
 * Shows an item category name, blue when active and gray otherwise, and passes a tap on the row to
 * CategoriesManageFragment.onItemClicked with the bound category. The listener must be a
 * FragmentHost whose target is a CategoriesManageFragment, or the tap throws ClassCastException.
 */
package com.norrevik.fabi.holder.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import callback.FragmentHost;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.ItemSearchAdapter;
import com.norrevik.fabi.fragment.menumanage.categoriesmanage.CategoriesManageFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.item.ItemType;

public class ItemCategoryHolder extends RecyclerItemHolder {
    public static final int TYPE_NONE = 0;
    private TextView nameView;
    private CategoryListener listener;
    private ItemType category;
    private ItemSearchAdapter adapter;

    public ItemCategoryHolder(Context context, View convertView, ItemSearchAdapter adapter, CategoryListener listener) {
        super(context, convertView);
        this.adapter = adapter;
        this.listener = listener;

        nameView = getView().findViewById(R.id.item_type);
        // The tag holds this holder, so code that has only the view can get it back.
        getView().setTag(this);
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // category is read at tap time, so the call uses whatever bind stored last.
                CategoriesManageFragment.onItemClicked((CategoriesManageFragment) ((FragmentHost) listener).target, category);
            }
        });
    }

    public final void bind(Object obj) {
        category = (ItemType) obj;
        nameView.setText(category.getItemTypeName());
        // Only the value 1 counts as active; 0 or any other value paints the name DCDCDC.
        if (category.getActive() == 1) {
            nameView.setTextColor(resources.getColor(R.color.blue_one));
        } else {
            nameView.setTextColor(resources.getColor(R.color.DCDCDC));
        }
    }
}
