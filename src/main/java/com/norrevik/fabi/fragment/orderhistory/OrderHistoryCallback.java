/*
 * Single handler for the order history screen's network and menu callbacks; the kind code chosen
 * at construction decides which OrderHistoryFragment handler an event reaches. The fragment uses 0
 * and 6 for the change-log request, 1 and 2 for the employee list, 7 and 8 for the item-filtered
 * sale request, 3 for the date range, 4 and 5 for the table and employee menus, and 9 for
 * pull-to-refresh.
 */
package com.norrevik.fabi.fragment.orderhistory;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.net.response.DmItemListResponse;
import app.net.response.SaleLResponse;
import app.net.response.SaleLogListResponse;


import com.norrevik.fabi.dialog.DateRangeListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import java.util.ArrayList;
import java.util.Calendar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class OrderHistoryCallback implements SuccessListener, ErrorListener, DateRangeListener, PopupMenu.OnMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final OrderHistoryFragment fragment;

    public OrderHistoryCallback(OrderHistoryFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    /**
     * Date range results ignore kind and the label; only the two calendars are passed on.
     */
    @Override
    public void onRangeSelected(String rangeLabel, Calendar start, Calendar end) {
        OrderHistoryFragment.onDateRangeSelected(fragment, start, end);
    }

    /**
     * A null list tells each loader that its request failed. Kind 8, the error callback of the
     * item-filtered request, lands in the default branch.
     */
    @Override
    public void onError(ApiException error) {
        switch (kind) {
            case 2:
                fragment.onEmployeesLoaded(null);
                return;
            case 6:
                fragment.onOrdersLoaded(null);
                return;
            default:
                fragment.onSaleOrdersLoaded(null);
                return;
        }
    }

    @Override
    public void onRefresh() {
        fragment.loadFilteredOrders();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (kind) {
            case 4:
                OrderHistoryFragment.onTableSelected(fragment, menuItem);
                break;
            default:
                OrderHistoryFragment.onEmployeeSelected(fragment, menuItem);
                break;
        }
        return false;
    }

    @Override
    public void onResponse(Object response) {
        // The response type is fixed by the request each kind was paired with. Kind 7 reaches the
        // default branch and expects a SaleLResponse.
        switch (kind) {
            case 0:
                {
                    ArrayList data = ((SaleLogListResponse) response).getData();
                    fragment.onOrdersLoaded(data);
                    return;
                }
            case 1:
                {
                    ArrayList data = ((DmItemListResponse) response).getData();
                    fragment.onEmployeesLoaded(data);
                    return;
                }
            default:
                {
                    ArrayList data = ((SaleLResponse) response).getData();
                    fragment.onSaleOrdersLoaded(data);
                    return;
                }
        }
    }
}
