/*
 * One click-listener class serves several views of the menu-management fragment. The index fixed
 * at construction picks which static fragment handler runs, and that handler is passed the
 * fragment and the clicked view.
 */
package ui.menuclick;

import android.view.View;

import com.norrevik.fabi.fragment.menumanage.MenuItemManageFragment;

public final class MenuItemClickListener implements View.OnClickListener {

    public final int index;
    public final MenuItemManageFragment fragment;

    public MenuItemClickListener(MenuItemManageFragment menuItemManageFragment, int index) {
        this.index = index;
        fragment = menuItemManageFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                MenuItemManageFragment.onBackClicked(fragment, view);
                break;
            case 1:
                MenuItemManageFragment.openItemManage(fragment, view);
                break;
            case 2:
                MenuItemManageFragment.openCategoriesManage(fragment, view);
                break;
            case 3:
                MenuItemManageFragment.openCustomizationManage(fragment, view);
                break;
            // Any index other than 0 to 3, negative ones included, opens the sale interface.
            default:
                MenuItemManageFragment.openSaleInterface(fragment, view);
                break;
        }
    }
}
