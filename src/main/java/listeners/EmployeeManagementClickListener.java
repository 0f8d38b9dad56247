package listeners;

import android.view.View;

import com.norrevik.fabi.fragment.employee.EmployeeManagementFragment;

/**
 * Action 0 goes back; any other value opens the create screen for a new employee.
 */
public final class EmployeeManagementClickListener implements View.OnClickListener {
    public final EmployeeManagementFragment fragment;
    public final int action;

    public EmployeeManagementClickListener(EmployeeManagementFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                EmployeeManagementFragment.onBackClick(fragment, view);
                break;
            default:
                EmployeeManagementFragment.openCreateEmployee(fragment);
                break;
        }
    }
}
