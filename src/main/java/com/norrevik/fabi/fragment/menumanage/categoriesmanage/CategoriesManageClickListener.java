/*
 * Routes clicks on CategoriesManageFragment's header and search controls to that fragment's static
 * handlers, using the action code fixed when the listener is built.
 */
package com.norrevik.fabi.fragment.menumanage.categoriesmanage;

import android.view.View;

public final class CategoriesManageClickListener implements View.OnClickListener {
    public final int action;
    public final CategoriesManageFragment fragment;

    public CategoriesManageClickListener(CategoriesManageFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // 0 goes back, 1 opens category creation and 2 shows the search bar; 3, like any other
        // unmatched code, closes the search.
        switch (action) {
            case 0:
                CategoriesManageFragment.onBackClicked(fragment, view);
                break;
            case 1:
                CategoriesManageFragment.onCreateClicked(fragment);
                break;
            case 2:
                CategoriesManageFragment.showSearchLayout(fragment);
                break;
            default:
                CategoriesManageFragment.onCloseSearch(fragment, view);
                break;
        }
    }
}
