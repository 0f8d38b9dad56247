package listeners;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.fragment.employee.CreateEmployeeFragment;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.PagedSaleDetailResponse;

/**
 * The position (role) list request and the position menu of CreateEmployeeFragment. A failed
 * request leaves the list empty.
 */
public final class PositionListener implements PopupMenu.OnMenuItemClickListener, SuccessListener, ErrorListener {
    public final CreateEmployeeFragment fragment;

    public PositionListener(CreateEmployeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        CreateEmployeeFragment.setPositionFromMenu(fragment, menuItem);
        return false;
    }

    @Override
    public void onResponse(Object response) {
        fragment.setPositions(((PagedSaleDetailResponse) response).getData());
    }

    @Override
    public void onError(ApiException error) {
        fragment.setPositions(null);
    }
}
