/*
 * Serves CreateTableManageFragment as its API error listener, its API success listener and the
 * listener for its area and source popup menus. A failure hides the progress indicator and shows a
 * toast built from the error. A success hands the response to onSaveSuccess. The kind field picks
 * the menu: 1 means source, and any other value means area.
 */
package com.norrevik.fabi.fragment.area.manage.table;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.TableDataResponse;

public final class FragmentCallback implements ErrorListener, PopupMenu.OnMenuItemClickListener,
        TableCallback, SuccessListener {
    public final CreateTableManageFragment fragment;

    // Selects which popup menu this listener serves
    public final int kind;

    public FragmentCallback(CreateTableManageFragment fragment,
                     final int kind) {
        super();

        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException error) {
        fragment.dismissProgress();
        PosHelper.toastWithError(error, new StringBuilder());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (kind) {

            case 1:
                CreateTableManageFragment.selectSource(fragment, item);
                break;

            default:
                CreateTableManageFragment.selectArea(fragment, item);
                break;
        }

        // Returning false tells PopupMenu that the click was not consumed here.
        return false;
    }

    @Override
    public void onResponse(Object object) {
        // The response object must be a TableDataResponse, or this cast throws ClassCastException.
        CreateTableManageFragment.onSaveSuccess(fragment, (TableDataResponse) object);
    }
}
