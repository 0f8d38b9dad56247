package menuarea;

import android.view.View;

import com.norrevik.fabi.fragment.area.manage.MenuAreaManageFragment;

/**
 * Clicks of the area menu: 0 is back, 1 opens area management, any other value table management.
 */
public final class MenuAreaClickListener implements View.OnClickListener {
    public final MenuAreaManageFragment fragment;
    public final int action;

    public MenuAreaClickListener(MenuAreaManageFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                MenuAreaManageFragment.onBackClick(fragment, view);
                break;
            case 1:
                MenuAreaManageFragment.onAreaManageClick(fragment, view);
                break;
            default:
                MenuAreaManageFragment.onTableManageClick(fragment, view);
        }
    }
}
