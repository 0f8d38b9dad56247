package com.norrevik.fabi.dialog.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrevik.fabi.model.other.ListItem;

import java.util.List;

/**
 * Overflow menu shown beside its anchor: one row per ListItem, titled with its title. A tap closes
 * the popup and reports the row and the item's position to the listener.
 */
public class OverflowMenuPopup extends PopupWindow {
    private final View anchorView;
    private final ItemSelectedCallback listener;

    public OverflowMenuPopup(Context context, View anchorView, List<ListItem> items, ItemSelectedCallback listener) {
        super(context);
        this.anchorView = anchorView;
        this.listener = listener;
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<ListItem>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(getItem(position).getTitle());
                return row;
            }
        });
        listView.setOnItemClickListener(new PopupItemClickListener(this));
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public static View getAnchorView(OverflowMenuPopup popup) {
        return popup.anchorView;
    }

    public static ItemSelectedCallback getListener(OverflowMenuPopup popup) {
        return popup.listener;
    }

    /** Shown once the anchor is laid out, so its screen position is known. */
    public final void show() {
        anchorView.post(new PopupShowTask(this));
    }
}
