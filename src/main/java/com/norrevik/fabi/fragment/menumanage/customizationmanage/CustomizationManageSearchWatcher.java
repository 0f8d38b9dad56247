/*
 * Watches the customization search box. Non-empty text runs the adapter's filter on it, and empty
 * text reloads every customization from the database through the fragment.
 */
package com.norrevik.fabi.fragment.menumanage.customizationmanage;

import android.text.Editable;
import android.text.TextWatcher;

public class CustomizationManageSearchWatcher implements TextWatcher {
    final CustomizationManageFragment fragment;

    public CustomizationManageSearchWatcher(CustomizationManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (s.toString().length() > 0) {
            CustomizationManageFragment.getCustomizationAdapter(this.fragment).createFilter().filter(s);
            CustomizationManageFragment.getCustomizationAdapter(this.fragment).notifyDataSetChanged();
            return;
        }
        // Also reached when closeSearch empties the box.
        this.fragment.reloadCustomizations();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
