/*
 * Row for a context menu list, showing a title and an optional icon. inflate builds the row, keeps
 * its two child views and tags the row with this holder. bind then fills them from a ListItem.
 */
package com.norrevik.fabi.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.other.ListItem;

public class ContextMenuHolder extends BaseViewHolder {

    private ContextMenuHolder self = this;

    private ImageView icon;
    private TextView text;

    public ContextMenuHolder(Context context) {
        super(context);
    }

    public final void inflate(LayoutInflater inflater, ViewGroup parent) {
        // Passing parent with attachToRoot false applies the parent's layout params without adding
        // the row to it; the adapter does the adding.
        View view = inflater.inflate(R.layout.holder_context_menu, parent, false);
        self.text = (TextView) view.findViewById(R.id.item_context_menu_text);
        self.icon = (ImageView) view.findViewById(R.id.item_context_menu_icon);

        // The tag lets an adapter get this holder back from a reused row view.
        view.setTag(self);
        setView(view);
    }

    public final void bind(Object o) {
        ListItem item = (ListItem) o;

        text.setText(item.getTitle());
        // With no icon the view is GONE, so it takes no space, and the text starts at the row's
        // edge.
        if (item.getIcon() != null) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(item.getIcon());
        } else {
            icon.setVisibility(View.GONE);
        }
    }
}
