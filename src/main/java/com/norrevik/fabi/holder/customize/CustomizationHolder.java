/*
 * Row holder that shows a customization's name and, through its static onItemClicked, opens that
 * customization in the owning CustomizationManageFragment. The constructor finds the type label,
 * tags the row view with the holder and attaches a HolderClickListener with code 1. bind keeps the
 * WrappedCustomization so that a later click can hand it on.
 */
package com.norrevik.fabi.holder.customize;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import callback.FragmentHost;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.customize.CustomizeManageAdapter;
import com.norrevik.fabi.fragment.menumanage.customizationmanage.CustomizationManageFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.combo.HolderClickListener;
import com.norrevik.fabi.model.customization.WrappedCustomization;

public class CustomizationHolder extends RecyclerItemHolder {
    public static final int TYPE = 0;

    private TextView typeView;

    private WrappedCustomization customization;
    private CustomizationListener listener;
    private CustomizeManageAdapter adapterListener;

    public CustomizationHolder(Context context, View v, CustomizeManageAdapter adapterListener, CustomizationListener listener){
        super(context, v);
        this.adapterListener = adapterListener;

        this.listener = listener;
        View view = getView();

        typeView = view.findViewById(R.id.item_type);

        // Tagging the row view with this holder lets code that holds only the View get the holder
        // back through getTag.
        getView().setTag(this);

        getView().setOnClickListener(new HolderClickListener(this, 1));
    }

    public final void bind(Object item) {
        customization = (WrappedCustomization) item;

        // The label shows getName of the wrapped customization, set again on every bind.
        typeView.setText(customization.getName());
    }

    /**
     * The listener must be a FragmentHost whose target is a
     * CustomizationManageFragment, or the casts throw ClassCastException.
     */
    public static void onItemClicked(CustomizationHolder holder){
        // Passes the customization from the last bind; if bind has not run yet, null is passed.
        CustomizationManageFragment.onViewCustomization((CustomizationManageFragment) ((FragmentHost) holder.listener).target, holder.customization);
    }
}
