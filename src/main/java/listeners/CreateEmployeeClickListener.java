package listeners;

import android.view.View;

import com.norrevik.fabi.fragment.employee.CreateEmployeeFragment;

/**
 * Action 0 goes back, 1 checks the entered fields and any other value opens the position menu.
 */
public final class CreateEmployeeClickListener implements View.OnClickListener {
    public final CreateEmployeeFragment fragment;
    public final int action;

    public CreateEmployeeClickListener(CreateEmployeeFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                CreateEmployeeFragment.onBackClick(fragment, view);
                break;
            case 1:
                CreateEmployeeFragment.validateInputs(fragment);
                break;
            default:
                CreateEmployeeFragment.showPositionMenu(fragment);
                break;
        }
    }
}
