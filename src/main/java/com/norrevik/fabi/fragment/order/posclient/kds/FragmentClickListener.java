/*
 * Routes clicks from the fragment's header and filter controls to the fragment. Each control gets
 * its own listener instance, told apart by the index fixed at construction; onViewCreated assigns
 * 0 to the back icon, 1 and 2 to the two tabs, and 3 to 6 to the four filter options.
 */
package com.norrevik.fabi.fragment.order.posclient.kds;

import android.view.View;

import com.norrevik.fabi.R;

public final class FragmentClickListener implements View.OnClickListener {
    public final int index;
    public final NotifiKDSClientFragment fragment;

    public FragmentClickListener(NotifiKDSClientFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Indexes 3 to 6 all pass on or use the clicked view so it can be highlighted. Index 3
        // rebuilds the flat notification adapter, and every index above 5 falls through to the
        // item-type grouping.
        switch (index) {
            case 0:
                NotifiKDSClientFragment.goBack(fragment);
                break;
            case 1:
                NotifiKDSClientFragment.showNotifiList(fragment);
                break;
            case 2:
                NotifiKDSClientFragment.showRequestList(fragment);
                break;
            case 3:
                fragment.resetFilterColors();
                v.setBackgroundResource(R.drawable.border_tab_home);
                fragment.setupNotifiAdapter();
                break;
            case 4:
                NotifiKDSClientFragment.showNotifiGroups(fragment, v);
                break;
            case 5:
                NotifiKDSClientFragment.showGroupedItems(fragment, v);
                break;
            default:
             NotifiKDSClientFragment.showItemGroups(fragment, v);
                break;
        }
    }
}
