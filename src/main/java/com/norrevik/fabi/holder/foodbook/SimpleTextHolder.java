/*
 * Shows a String item in the name view, and stores the holder as the view's tag so code holding
 * the view can get it back.
 */
package com.norrevik.fabi.holder.foodbook;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;

public class SimpleTextHolder extends RecyclerItemHolder {

    public static final int DEFAULT_TYPE = 0;
    private TextView nameView;


    public SimpleTextHolder(Context context, View view) {
        super(context, view);
        View view2 = getView();

        nameView = view2.findViewById(R.id.name);

        getView().setTag(this);
    }

    public final void bind(Object o) {
        // Any item that is not a String makes this cast throw ClassCastException.
        String str = (String) o;
        nameView.setText(str);
    }
}
