/*
 * Handles both success and error callbacks for requests made by an area client. The type code
 * given at construction picks the branch, so each request must be built with the code that matches
 * its expected response class. Type 0 refills the client's bill list, filtered by the session's
 * permissions. Type 2 passes a sale detail on to the client. Any other type is treated as a table
 * revision list. Errors are routed by their own set of codes to toasts or to retry and error hooks
 * on the client.
 */
package com.norrevik.fabi.fragment.order.posclient;

import android.view.View;

import app.net.response.DmRevisionListResponse;
import app.net.response.DmSaleResponse;
import app.net.response.PagedSaleResponse;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;
import app.account.UserSession;

import java.util.ArrayList;

public final class AreaClientDataHandler implements SuccessListener, ErrorListener {
    public final int type;
    public final BaseAreaClient client;

    public AreaClientDataHandler(BaseAreaClient client, int type) {
        this.type = type;
        this.client = client;
    }

    @Override
    public void onError(ApiException error) {
        // Codes 1 and 3 both toast the error message and close the progress indicator. Every code
        // not listed here, including 0 and 2, goes to onRequestError.
        switch (this.type) {
            case 1:
                ToastUtil.showToastText(error.getMessage());
                this.client.dismissProgress();
                break;
            case 3:
                this.client.dismissProgress();
                ToastUtil.showToastText(error.getMessage());
                break;
            case 4:
                BaseAreaClient.onNetworkError(this.client, error);
                break;
            case 5:
                BaseAreaClient.scheduleBillsRetry(this.client);
                break;
            case 7:
                BaseAreaClient.scheduleAreaRetry(this.client, error);
                break;
            default:
                BaseAreaClient.onRequestError(this.client, error);
        }

    }

    @Override
    public void onResponse(Object response) {
        switch(this.type) {
            case 0:
                PagedSaleResponse body = (PagedSaleResponse)response;
                ArrayList<Sale> data = body.getData();
                BaseAreaClient client = this.client;
                // The list is cleared before refilling, so the result replaces earlier bills
                // rather than adding to them.
                client.bills.clear();
                UserSession session = App.getInstance().getLocalDataStore();
                // Only bills the user is permitted to see are kept when permissions are set
                if (session.getPermissions().size() > 0) {
                    int i = 0;
                    int size = data.size();

                    while(i < size) {
                        Sale sale = (Sale)data.get(i);
                        int next = i + 1;
                        String areaId = sale.getAreaId();
                        String companyId = sale.getTableId();
                        // Permissions are looked up by the sale's area id. A missing entry drops
                        // the sale, an empty list admits the whole area, and otherwise the table
                        // id must appear in the list. For example, with A1 mapped to [] and A2
                        // mapped to [T5], a sale at A1/T3 is kept, A2/T5 is kept, A2/T6 is dropped
                        // and A3/T1 is dropped.
                        ArrayList permission = (ArrayList)session.getPermissions().get(areaId);
                        if (permission != null && (permission.size() == 0 || permission.indexOf(companyId) != -1)) {
                            client.bills.add(sale);
                        }

                        i = next;
                    }
                } else {
                    client.bills.addAll(data);
                }

                // contentView is shown only when no bills remain after filtering. For example, 0
                // bills gives VISIBLE and 3 bills gives GONE.
                boolean hasBills = client.bills.size() > 0;
                int visibility = View.VISIBLE;
                if (hasBills) {
                    visibility = View.GONE;
                }

                client.contentView.setVisibility(visibility);
                client.billAdapter.notifyDataSetChanged();
                client.showError(false);
                break;
            case 2:
                DmSaleResponse result = (DmSaleResponse)response;
                BaseAreaClient.onSaleDetailLoaded(this.client, result);
                break;
            default:
                DmRevisionListResponse result1 = (DmRevisionListResponse)response;
                BaseAreaClient client1 = this.client;
                ArrayList tables = result1.getData();
                client1.filterTablesByArea(tables);
                client1.showError(false);
                break;
        }
    }
}
