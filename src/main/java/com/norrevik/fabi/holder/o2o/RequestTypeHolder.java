/*
 * Shows a heading row whose text comes from a string key. Two known keys map to string resources,
 * and any other value, null included, shows empty text.
 */
package com.norrevik.fabi.holder.o2o;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;

public class RequestTypeHolder extends RecyclerItemHolder {
    // TAG FIELDS =================================================================================
    public static final int VIEW_TYPE_REQUEST_TYPE = 0;

    // ITEM FIELDS ================================================================================
    private TextView name;

    public RequestTypeHolder(Context context, View itemView) {
        super(context, itemView);
        name = getView().findViewById(R.id.name);
        // The tag lets code holding only the row view reach this holder.
        getView().setTag(this);
    }

    // BIND ITEM ================================================================================
    public final void bind(Object o) {
        String item = (String) o;
        String nameText = "";
        if ("TYPE_SUMMARY_REQUEST".equals(item)) {
            nameText = resources.getString(R.string.summary_requests);
        } else if ("TYPE_LIST_AUTHEN".equals(item)) {
            nameText = resources.getString(R.string.list_authentication);
        }
        // Text is set on every bind, so an unknown key clears a previous label.
        name.setText(nameText);
    }
}
