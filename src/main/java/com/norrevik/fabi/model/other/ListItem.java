/*
 * Row model for a list: a title, an optional icon drawable, a position and a free tag object, set
 * by the full constructor or by the setters.
 */
package com.norrevik.fabi.model.other;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ListItem {

    private CharSequence title;
    private Drawable icon;
    private int position;
    private Object tag;

    public ListItem(Resources res, CharSequence title, int icon, Object tag, int position) {
        this.title = title;
        // -1 means no icon and leaves the field null. Any other value is passed to
        // Resources.getDrawable as a resource id.
        if (icon != -1)
            this.icon = res.getDrawable(icon);
        else
            this.icon = null;
        this.position = position;
        this.tag = tag;
    }

    public final int getPosition() {
        return position;
    }

    public final Drawable getIcon() {
        return icon;
    }

    public final Object getTag() {
        return tag;
    }

    public final CharSequence getTitle() {
        return title;
    }

    /**
     * Leaves title, icon and tag null and position 0. No setter exists for the icon.
     */
    public ListItem() {
        super();
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setTag(Object tag) {
        this.tag = tag;
    }

    public final void setTitle(String title) {
        this.title = title;
    }


}
