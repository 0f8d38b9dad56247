/*
 * Callback for TransactionDebtByCustomerFragment that serves as request listener, date-range
 * listener and swipe-refresh listener, with action choosing which request it handles. Success
 * cases cast the response to the type that request returns and pass the unwrapped data to the
 * fragment. Error cases clear the matching list or progress indicator and show the server message.
 */
package com.norrevik.fabi.fragment.debt;

import app.net.response.MfAResponse;
import app.net.response.OtherResponse;
import app.net.response.SaleDetailAllResponse;
import com.norrevik.fabi.dialog.DateRangeListener;
import com.norrevik.fabi.dialog.DialogCallback;
import com.norrevik.fabi.fragment.dialog.ListActionListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import debt.Customer;

import java.util.ArrayList;
import java.util.Calendar;

public final class TransactionDebtByCustomerCallback implements SuccessListener, DateRangeListener, ErrorListener, ListActionListener, DialogCallback, SwipeRefreshLayout.OnRefreshListener {

    public final int action; // selects which request this callback handles
    public final TransactionDebtByCustomerFragment fragment;

    public TransactionDebtByCustomerCallback(TransactionDebtByCustomerFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onRangeSelected(String caption, Calendar from, Calendar to) {
        // Range changes are handled in the fragment, which filters or reloads with the new bounds.
        TransactionDebtByCustomerFragment.onDateRangeSelected(fragment, from, to);
    }

    @Override
    public void onRefresh() {
        // A swipe restarts the load and shows the loading state.
        TransactionDebtByCustomerFragment.showLoadingAndRefresh(fragment);
    }

    @Override
    public void onError(ApiException error) {
        // Action 8 closes the progress indicator, 5 lets the fragment handle the error, 4 clears
        // the paid list, and all others clear the debt list.
        switch (action) {
            case 8:
                fragment.dismissProgress();
                ToastUtil.showToastText(error.getErrorMessage());
                break;
            case 5:
                TransactionDebtByCustomerFragment.onRequestError(fragment, error);
                break;
            case 4:
                // Null ends the paid-tab loading state when no data arrived.
                fragment.onPaidLoaded(null);
                ToastUtil.showToastText(error.getErrorMessage());
                break;
            default:
                fragment.onDebtLoaded(null);
                ToastUtil.showToastText(error.getErrorMessage());
                break;
        }
    }

    @Override
    public void onResponse(Object response) {
        ArrayList data;
        // Each case casts to its own response type; a callback registered on a request of another
        // type throws ClassCastException.
        switch (action) {
            case 1:
                // Action 1 loads the customer record and binds it to the header.
                MfAResponse customerResponse = (MfAResponse) response;
                Customer customer = customerResponse.getData();
                fragment.bindCustomer(customer);
                break;

            case 3:
                // Action 3 reads nothing from the response; success alone triggers a reload of the
                // lists.
                OtherResponse otherResponse = (OtherResponse) response;
                TransactionDebtByCustomerFragment.refreshWithLoading(fragment);
                break;

            // Action 0 feeds the paid list; its error path uses action 4, not 0.
            case 0:
                SaleDetailAllResponse saleDetailAllResponse = (SaleDetailAllResponse) response;
                data = saleDetailAllResponse.getData();
                fragment.onPaidLoaded(data);
                break;

            // Every other action, such as 2, feeds the debt list.
            default:
                SaleDetailAllResponse debtResponse = (SaleDetailAllResponse) response;
                data = debtResponse.getData();
                fragment.onDebtLoaded(data);
                break;
        }

    }
}
