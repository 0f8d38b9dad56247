/*
 * One callback type serves several roles, each chosen by the mode given at construction. Those
 * roles are the API success and error handling for fetching, submitting and cancelling partner
 * orders, the pull-to-refresh listener and the listener handed to the pick-sale dialog. Each
 * instance is built for one role and reports back to the same DeliManagementFragment, updating its
 * list, spinner and progress dialog.
 */
package com.norrevik.fabi.fragment.delimanagement;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.delihub.DeliverySyncManager;
import com.norrevik.fabi.database.DeliveryDao;
import com.norrevik.fabi.fragment.dialog.ConfirmActionListener;
import com.norrevik.fabi.model.delivery.DeliveryResponse;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.BaseResponse;
import app.net.response.FoodbookOrderListResponse;
import app.net.response.StringResponse;

import java.util.ArrayList;

public final class FragmentCallback
        implements
            SuccessListener,
            ErrorListener,
            ConfirmActionListener,
            SwipeRefreshLayout.OnRefreshListener {

    /**
     * onResponse and onError share these values. In onResponse, 5 reaches mergeFetchedOrders and
     * every other mode treats the reply as a StringResponse. In onError, 1, 2 and 6 each pick
     * their own handler and every other mode uses onNetworkErrorDismiss.
     */
    static final int MODE_CANCEL_AHAMOVE_ERROR = 8;
    static final int MODE_CANCEL_GRAB = 0;
    static final int MODE_CANCEL_GRAB_ERROR = 1;
    static final int MODE_CANCEL_AHAMOVE = 7;
    static final int MODE_FETCH_ORDERS_ERROR = 6;
    static final int MODE_FETCH_ORDERS = 5;
    static final int MODE_REFRESH_LIST = 4;
    static final int MODE_SUBMIT_AHAMOVE_ERROR = 2;
    static final int MODE_PICK_SALE = 3;

    public final int mode;
    public final DeliManagementFragment fragment;

    public FragmentCallback(DeliManagementFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    /**
     * Adds or confirms the delivery for a sale. On "OK" it redraws the list; otherwise it toasts a
     * database error followed by the status text.
     */
    public void handleSaleUpdate(Sale sale) {
        DeliManagementFragment f = this.fragment;
        String status;

        // A sale with a note is stored as a new ASSIGNING row keyed by its Foodbook order id.
        // Otherwise DeliverySyncManager confirms the sale and supplies the status.
        if (sale.hasNote()) {
            DeliveryDao dao = DeliveryDao.getInstance(App.getInstance());
            DeliveryResponse d = new DeliveryResponse();
            d.setData(sale);
            d.setTranId(sale.getFoodbookOrderId());
            d.setStatus("ASSIGNING");
            status = dao.insertDelivery(d);

            DeliveryResponse existing = dao.findByTranId(sale.getFoodbookOrderId());
            // A failed insert still counts as OK when a row with that id already exists, for
            // example when the same sale is picked twice. Only an insert that itself returned OK
            // starts the pending sync.
            if (!"OK".equals(status) && existing != null) {
                status = "OK";
            } else if ("OK".equals(status)) {
                SynService.startPendingSync();
            }
        } else {
            status = DeliverySyncManager.confirmDelivery(sale);
        }

        if ("OK".equals(status)) {
            f.refreshItems();
        } else {
            ToastUtil.showToastText(App.getInstance().getStringRes(R.string.db_error) + " : " + status);
        }
    }

    @Override
    public void onResponse(Object resp) {
        switch (mode) {
            case 0: {
                // For a Grab cancel reply, success means no error object, followed by a success
                // toast and a reload one second later.
                BaseResponse response = (StringResponse) resp;
                DeliManagementFragment f = fragment;
                f.dismissProgress();
                if (response.getError() == null) {
                    ToastUtil.showToastText(App.getInstance().getStringRes(R.string.success));
                    f.scheduleReload();
                } else {
                    ErrorMessage error = response.getError();
                    if (error != null) {
                        ToastUtil.showToastText(error.getMessage());
                    } else {
                        ToastUtil.showToastResId(R.string.error_network);
                    }
                }
                break;
            }
            case 5: {
                // A null list leaves the rows unchanged and only stops the spinner.
                ArrayList orders = ((FoodbookOrderListResponse) resp).getData();
                fragment.mergeFetchedOrders(orders);
                break;
            }
            default: {
                // Other replies, such as the Ahamove cancel, succeed when they carry data.
                // Otherwise the reply's error message is shown, or the generic network error when
                // there is none.
                StringResponse response = (StringResponse) resp;
                DeliManagementFragment f = fragment;
                f.dismissProgress();
                if (response.getData() != null) {
                    ToastUtil.showToastText(App.getInstance().getStringRes(R.string.success));
                    f.scheduleReload();
                } else {
                    ErrorMessage error = response.getError();
                    if (error != null) {
                        ToastUtil.showToastText(error.getMessage());
                    } else {
                        ToastUtil.showToastResId(R.string.error_network);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onError(ApiException err) {
        switch (mode) {
            case 1:
                DeliManagementFragment.onNetworkErrorRetry(fragment, err);
                break;
            case 2:
                DeliManagementFragment.onNetworkErrorHide(fragment, err);
                break;
            case 6:
                DeliManagementFragment.onNetworkErrorClearList(fragment, err);
                break;
            default:
                DeliManagementFragment.onNetworkErrorDismiss(fragment, err);
                break;
        }
    }

    @Override
    public void onRefresh() {
        fragment.reloadDeliveries();
    }
}
