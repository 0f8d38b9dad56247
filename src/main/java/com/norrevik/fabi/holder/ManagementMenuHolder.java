/*
 * RecyclerView row for one entry of the management menu, showing an icon and a title. The
 * constructor looks up the child views once and sets a ClickDispatcher on the row. The static
 * openItem passes the bound MenuItem2 to ManagementFragment through the listener's fragment. bind
 * must run before a click, or openItem passes a null item.
 */
package com.norrevik.fabi.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.promotion.holder.ClickDispatcher;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.setting.ManagementFragment;
import com.norrevik.fabi.fragment.setting.ManagementFragmentCallback;
import com.norrevik.fabi.model.menu.MenuItem2;

public class ManagementMenuHolder extends RecyclerItemHolder {

    public final static int VIEW_TYPE = 0;

    private ManagementListener listener;
    private MenuItem2 menuItem;

    private ImageView icon;
    private TextView title;

    public ManagementMenuHolder(Context context, View itemView, ManagementListener listener) {
        super(context, itemView);
        this.listener = listener;

        View view = getView();
        icon = view.findViewById(R.id.icon);
        title = view.findViewById(R.id.title);

        // The dispatcher is built with this holder and the value 27.
        getView().setOnClickListener(new ClickDispatcher(this, 27));
    }

    public static void openItem(ManagementMenuHolder holder) {
        // The listener must be a ManagementFragmentCallback, or this cast throws
        // ClassCastException.
        ManagementFragment.openMenuItem(((ManagementFragmentCallback) holder.listener).managementFragment, holder.menuItem);
    }

    public final void bind(Object o) {
        this.menuItem = (MenuItem2) o;

        icon.setImageResource(menuItem.getImage());
        title.setText(menuItem.getTitle());
    }

}
