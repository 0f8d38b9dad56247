/*
 * Routes every button click on the item service log screen to one fragment action, chosen by an
 * integer code fixed at construction. onViewCreated creates one instance per button and passes a
 * different code to each. Code 0 goes back and 1 to 3 switch tabs. Code 4 sends the log, 5 leaves
 * the opened group and 6 opens the date popup anchored on the clicked view. Any other code clears
 * the search.
 */
package com.norrevik.fabi.fragment.setting.itemservicelog;

import android.view.View;

/**
 * Xử lý click các nút của ItemServiceLogFragment theo action.
 */
public final class ButtonClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. The codes come from onViewCreated, where 7 is the close
     * button of the search box.
     */
    public final int action;
    public final ItemServiceLogFragment fragment;

    public ButtonClickListener(ItemServiceLogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View anchor) {
        // Code 7 and any unknown code fall into default and clear the search.
        switch (action) {
            case 0:
                fragment.getActivity().onBackPressed();
                return;
            case 1:
                fragment.selectTab(ItemServiceLogFragment.TAB_GROUP);
                return;
            case 2:
                fragment.selectTab(ItemServiceLogFragment.TAB_ALL);
                return;
            case 3:
                fragment.selectTab(ItemServiceLogFragment.TAB_ABNORMAL);
                return;
            case 4:
                ItemServiceLogFragment.sendLog(fragment);
                return;
            case 5:
                ItemServiceLogFragment.clearGroupFilter(fragment);
                return;
            case 6:
                ItemServiceLogFragment.showDateMenu(fragment, anchor);
                return;
            default:
                ItemServiceLogFragment.clearSearch(fragment);
        }
    }
}
