/*
 * Shows one customization as a named row with a checkbox drawable and sends taps on that checkbox
 * back to the item-management screen. The adapter's selected customization is the shared state:
 * bind compares each row's id with it, so only the matching row gets the checked drawable. A tap
 * goes through a HolderClickListener built with this holder and reaches the static
 * onCheckCustomer, which hands the bound customization to CreateItemManageFragment.
 */
package com.norrevik.fabi.holder.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.item.CustomizationItemAdapter;
import com.norrevik.fabi.fragment.menumanage.itemmanage.CreateItemManageActionHandler;
import com.norrevik.fabi.fragment.menumanage.itemmanage.CreateItemManageFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.combo.HolderClickListener;
import com.norrevik.fabi.model.customization.WrappedCustomization;

public class CustomizationHolder extends RecyclerItemHolder {
    // TAG FIELDS =================================================================================

    public static final int VIEW_TYPE_CUSTOMIZATION = 0;

    private CustomizationSelectListener listener;
    private CustomizationItemAdapter adapter;
    private int selectedIndex = -1;


    // ITEM FIELDS ================================================================================
    private TextView name;
    private TextView checkCustomer;
    private WrappedCustomization customization;

    public CustomizationHolder(Context context, View itemView, CustomizationItemAdapter adapter1, CustomizationSelectListener callback) {
        super(context, itemView);
        listener = callback;
        adapter = adapter1;
        name = getView().findViewById(R.id.name);

        checkCustomer = getView().findViewById (R.id.check_cus);

        // Only the checkbox view is clickable here; the row itself gets no listener.
        checkCustomer.setOnClickListener (new HolderClickListener (this, 17));

    }

    // BIND ITEM ================================================================================
    public final void bind(Object o) {
        WrappedCustomization item = (WrappedCustomization) o;
        this.customization = item;
        name.setText (item.getName ());
        // With nothing selected, every row shows the unchecked drawable. Each branch sets a
        // drawable, so a reused view never keeps an old check mark.
        if (adapter.selected != null) {
            if (item.getId ().equals (adapter.selected.getId ())) {
                checkCustomer.setCompoundDrawablesWithIntrinsicBounds (R.drawable.checkbox, 0, 0, 0);
            }else {
                checkCustomer.setCompoundDrawablesWithIntrinsicBounds (R.drawable.checkbox_un, 0, 0, 0);
            }
        }else {
            checkCustomer.setCompoundDrawablesWithIntrinsicBounds (R.drawable.checkbox_un, 0, 0, 0);
        }
    }


    public static void onCheckCustomer(CustomizationHolder holder) {
        // The listener must be a CreateItemManageActionHandler, because its fragment field is
        // read. Bind must have run first so that customization is set.
        CreateItemManageFragment.onCustomizationToggled(((CreateItemManageActionHandler) holder.listener).fragment, holder.customization);
    }

}
