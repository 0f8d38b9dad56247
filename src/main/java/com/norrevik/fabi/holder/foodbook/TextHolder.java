/*
 * Shows a String item in the name view with the image hidden, and stores the holder as the view's
 * tag. A Sale item is ignored, so the row keeps its earlier text.
 */
package com.norrevik.fabi.holder.foodbook;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.sale.Sale;

public class TextHolder extends RecyclerItemHolder {

    public static final int DEFAULT_TYPE = 0;
    DatabaseHelper database = DatabaseHelper.getInstance(App.getInstance());
    private TextView nameView;
    private ImageView imageView;


    public TextHolder(Context context, View view) {
        super(context, view);
        View view2 = getView();

        nameView = view2.findViewById(R.id.name);

        imageView = view2.findViewById(R.id.image);
        // The image is hidden once here, and bind never shows it again.
        imageView.setVisibility(View.GONE);

        getView().setTag(this);
    }

    public final void bind(Object o) {
        // A Sale returns before any view changes; any item that is neither a Sale nor a String
        // makes the cast below throw.
        if (o instanceof Sale) {
            return;
        }
        String str = (String) o;
        nameView.setText(str);
    }
}
