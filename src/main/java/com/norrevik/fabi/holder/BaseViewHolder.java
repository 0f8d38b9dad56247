/*
 * Base for holders of plain adapter rows that do not use RecyclerView. The constructor takes
 * resources and the two helpers from the App application object. A subclass's inflate builds the
 * row and stores it with setView, and bind then fills it. getView returns null until inflate has
 * run.
 */
package com.norrevik.fabi.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.util.AppHelper;
import com.norrevik.fabi.bussiness.util.ImageLoaderBussiness;

public abstract class BaseViewHolder {

    /**
     * Always the simple name of BaseViewHolder, even in subclasses, because it names the class
     * literal rather than calling getClass().
     */
    protected String tag;
    private View view;
    protected Context context;
    protected Resources resources;
    protected AppHelper cache;
    protected ImageLoaderBussiness settings;

    public BaseViewHolder(Context context) {
        tag = BaseViewHolder.class.getSimpleName();
        this.context = context;
        resources = context.getResources();

        // The application context must be an App instance, or this cast throws ClassCastException
        // and no holder can be built.
        App app = (App)context.getApplicationContext();
        cache = app.getAppHelper();
        settings = app.getUtilHelper();
    }

    /**
     * Returns null until a subclass's inflate has called setView.
     */
    public final View getView() {
        return view;
    }

    public final void setView(View view) {
        this.view = view;
    }

    /** Builds the view and calls setView; subclasses override it. */
    public void inflate(LayoutInflater inflater, ViewGroup parent) {
    }

    /** Shows the given item; subclasses override it. */
    public void bind(Object object) {
    }

}
