/*
 * One list item click listener type is shared by two fragments. The kind chosen at construction
 * decides which fragment type the owner is cast to and which handler receives the clicked
 * position.
 */
package com.norrevik.fabi.dialog.fragment;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.norrevik.fabi.fragment.printer.manage.PrintOrderLogFragment;

public final class FragmentItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Fragment owner;

    public FragmentItemClickListener(Fragment fragment, int i) {
        this.kind = i;
        this.owner = fragment;
    }

    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Kind 0 must be built with a DialogContextFragment, and any other kind with a
        // PrintOrderLogFragment; otherwise the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                DialogContextFragment.handleItemClick((DialogContextFragment) this.owner, position);
                return;
            default:
                PrintOrderLogFragment.showOrderDetail((PrintOrderLogFragment) this.owner, position);
                return;
        }
    }
}
