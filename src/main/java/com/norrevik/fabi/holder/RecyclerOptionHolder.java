/*
 * A second RecyclerView base holder with the same fields and setup as RecyclerItemHolder, but not
 * related to it. Holders that extend this one cannot be passed where a RecyclerItemHolder is
 * expected, such as HolderClickListener. bind does nothing until a subclass overrides it.
 */
package com.norrevik.fabi.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.util.AppHelper;
import com.norrevik.fabi.bussiness.util.ImageLoaderBussiness;

public abstract class RecyclerOptionHolder extends RecyclerView.ViewHolder {

    protected String tag;
    private View view;
    protected Context context;
    protected Resources resources;
    protected AppHelper cache;
    protected ImageLoaderBussiness settings;

    public RecyclerOptionHolder(Context context, View itemView) {
        super(itemView);
        // Always "RecyclerOptionHolder", even in subclasses.
        tag = RecyclerOptionHolder.class.getSimpleName();
        this.view = itemView;
        this.context = context;
        resources = context.getResources();

        // The application context must be an App or the cast throws.
        App app = (App)context.getApplicationContext();
        cache = app.getAppHelper();
        settings = app.getUtilHelper();
    }

    public final View getView() {
        return view;
    }

    /** Shows the given row item; subclasses override it. */
    public void bind(Object object) {
    }

}
