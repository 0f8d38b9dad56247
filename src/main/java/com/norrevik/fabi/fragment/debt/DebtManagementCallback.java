/*
 * Serves the debt management fragment as network success and error listener and as popup menu
 * listener. The action code fixed at construction decides which fragment method gets each result.
 * Responses are cast to the type the chosen code expects, so each request must be paired with a
 * matching code.
 */
package com.norrevik.fabi.fragment.debt;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.fragment.dialog.InvoiceDiffMarker;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import app.net.response.SaleDetailMfResponse;
import app.net.response.StoreSaleDetailResponse;

import java.util.ArrayList;

public final class DebtManagementCallback implements SuccessListener, InvoiceDiffMarker, ErrorListener, PopupMenu.OnMenuItemClickListener {

    /**
     * In onResponse, 0 shows filtered debts, 2 saves store sale details and any other code shows
     * debts. In onError, 3 only dismisses progress and 4 clears the filtered list.
     */
    public final int action;
    public final DebtManagementFragment fragment;

    public DebtManagementCallback(DebtManagementFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException error) {
        // Null is passed so the fragment shows an empty state. Codes without their own case, 0
        // included, go to showDebts(null).
        switch (this.action) {
            case 3 -> fragment.dismissProgress();
            case 4 -> fragment.showFilteredDebts(null);
            default -> fragment.showDebts(null);
        }
    }

    @Override
    public void onResponse(Object response) {
        switch (this.action) {
            case 0 -> {
                // The raw list comes straight from the response. A response of another type under
                // this code throws ClassCastException.
                final ArrayList data = ((SaleDetailMfResponse) response).getData();
                fragment.showFilteredDebts(data);
            }
            case 2 -> {
                final ArrayList list = ((StoreSaleDetailResponse) response).getData();
                fragment.saveDebts(list);
            }
            default -> {
                final ArrayList data2 = ((SaleDetailMfResponse) response).getData();
                fragment.showDebts(data2);
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        DebtManagementFragment.onFilterSelected(fragment, item);
        // Returning false reports the menu click as not consumed after the fragment has handled
        // the selection.
        return false;
    }
}
