package listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrevik.fabi.fragment.employee.EmployeeManagementFragment;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.account.SavedSession;
import app.net.response.EmployeeResponse;
import listener.EmployeeSelectListener;

/**
 * Row taps, pull-to-refresh and the employee list request of EmployeeManagementFragment. A failed
 * request shows the list as null.
 */
public final class EmployeeListListener implements EmployeeSelectListener, SwipeRefreshLayout.OnRefreshListener,
        SuccessListener, ErrorListener {
    public final EmployeeManagementFragment fragment;

    public EmployeeListListener(EmployeeManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showEmployee(SavedSession savedSession) {
        EmployeeManagementFragment.openEmployee(fragment, savedSession);
    }

    @Override
    public void onRefresh() {
        fragment.loadEmployees();
    }

    @Override
    public void onResponse(Object response) {
        fragment.showEmployees(((EmployeeResponse) response).getData());
    }

    @Override
    public void onError(ApiException error) {
        fragment.showEmployees(null);
    }
}
