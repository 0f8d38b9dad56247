/*
 * Card holder for a customization group: it shows the group's name and rebuilds a nested list of
 * the group's items inside a LinearLayout on each bind. Clicks on the card go through
 * PositionClickHandler code 0 to onEditClicked, and clicks on the delete icon go through code 1 to
 * onDeleteClicked. Both methods cast the listener to CreateCustomizationItemListener and pass the
 * bound group.
 */
package com.norrevik.fabi.holder.customize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.customize.CustomizeAddItemAdapter;
import com.norrevik.fabi.fragment.menumanage.customizationmanage.CreateCustomizationItemListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.item.AddItemHolder;
import com.norrevik.fabi.model.customization.CustomizationGroup;

import java.util.ArrayList;

public class GroupHolder extends RecyclerItemHolder {
    public static final int TYPE = 0;
    protected LayoutInflater inflater;

    private TextView nameView;
    private ImageView deleteView;

    private GroupListener listener;
    private CustomizationGroup group;
    private CustomizeAddItemAdapter adapter;

    private LinearLayout itemsContainer;

    public GroupHolder(Context context, View v, GroupListener listener) {
        super(context, v);

        this.listener = listener;
        View view = getView();

        nameView = view.findViewById(R.id.name);
        itemsContainer = view.findViewById(R.id.list_item);
        deleteView = view.findViewById(R.id.delete_cus);
        // The inflater is fetched once per holder and reused by every bind to inflate the nested
        // item rows.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view.setOnClickListener(new PositionClickHandler(this, 0));

        // The delete icon has its own listener, so a tap on it does not trigger the card's edit
        // listener.
        deleteView.setOnClickListener(new PositionClickHandler(this, 1));
    }

    public final void bind(Object item) {
        group = (CustomizationGroup) item;

        nameView.setText(group.getName());

        ArrayList items = group.getItems();
        // Old children are cleared first, because a recycled holder would otherwise keep the
        // previous group's rows and add the new ones after them.
        itemsContainer.removeAllViews();
        // Each item gets a new AddItemHolder, inflated with a null parent, bound and added; an
        // empty list leaves the container empty, and a group of n items creates n new views per
        // bind.
        for (int i = 0; i < items.size(); i++) {
            AddItemHolder itemHolder = new AddItemHolder(context);
            itemHolder.inflate(inflater, null);
            itemHolder.bind(items.get(i));
            itemsContainer.addView(itemHolder.getView());
        }
    }

    /**
     * The listener must be a CreateCustomizationItemListener, or the cast throws
     * ClassCastException.
     */
    public static void onEditClicked(GroupHolder holder){
        ((CreateCustomizationItemListener) holder.listener).onGroupEdit(holder.group);
    }

    /**
     * The delete path calls onGroupClick on the listener with the bound group.
     */
    public static void onDeleteClicked(GroupHolder holder){
        ((CreateCustomizationItemListener) holder.listener).onGroupClick(holder.group);
    }
}
