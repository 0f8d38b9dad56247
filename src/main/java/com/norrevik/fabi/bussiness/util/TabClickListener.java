/*
 * Click handler that holds a fixed tab code and its TabBarController, and forwards each click to
 * the matching static selector.
 */
package com.norrevik.fabi.bussiness.util;

import android.view.View;

public final class TabClickListener implements View.OnClickListener {
    public final int tabIndex;

    public final TabBarController tabBar;

    public TabClickListener(TabBarController tabBarController, int tabIndex) {
        this.tabIndex = tabIndex;
        this.tabBar = tabBarController;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 4 select foodbook, allow, area, profile and SO order. Code 5, and any other
        // value including negatives, selects O2O.
        switch (this.tabIndex) {
            case 0:TabBarController.selectFoodbook(tabBar);
            break;
            case 1:TabBarController.selectAllow(tabBar);
            break;
            case 2:TabBarController.selectArea(tabBar);
            break;
            case 3:TabBarController.selectProfile(tabBar);
            break;
            case 4:TabBarController.selectSoOrder(tabBar);
            break;
            default:TabBarController.selectO2o(tabBar);
            break;
        }
    }
}
