/*
 * Shared logic for screens that turn incoming orders into table sales. The order documents sit in
 * items, with their snapshots in detailItems at matching indices. submitOrder merges every
 * document's line items into one request for a table, confirmAllItems confirms them all,
 * cancelItem rejects one, and lockSale or lockTable claim an existing sale. Requests run
 * asynchronously; their handler classes receive this fragment plus an integer code and call back
 * into the static helpers here, which clear the busy flags, report errors, or open the order
 * screen and finish the activity.
 */
package com.norrevik.fabi.fragment.o2o.client;

import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.o2o.O2oOrderNotes;
import com.norrevik.fabi.bussiness.payorder.OrderSaleBusiness;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.dialog.ResponseCallback;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.pdanet.PaymentExtra;
import com.norrevik.fabi.model.pdanet.PdaOrder;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.pdanet.PdaSaleResponse;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PdaOrderApi;
import com.norrevik.fabi.restful.PdaOrderApi2;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.SaleIdUtil;
import com.norrevik.fabi.util.ToastUtil;

import adapters2.RequestServiceAdapter;
import app.model.order.OrderDocument;
import app.model.order.OrderSnapshot;
import app.net.response.DmRevisionObjectsResponse;
import app.net.response.LockSaleResponse;
import app.net.response.PdaNetGResponse;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BaseOrderO2O extends BaseFragment {
    private static final String TAG = "BaseOrderO2O";
    /**
     * Set just before a submit request goes out. submitOrder sends nothing while it is true, and
     * onSubmitError clears it.
     */
    protected boolean loading;
    protected SaleDataSource dbHelper;
    protected TableDao saleDao;
    protected RequestServiceAdapter adapter;
    /**
     * Order documents shown in the list. Index 0 also supplies the customer details and, on
     * non-tablet devices, the session id.
     */
    protected ArrayList<OrderDocument> items = new ArrayList();
    /**
     * Snapshots kept at the same indices as items, so removeItem drops the same position from both
     * lists.
     */
    protected ArrayList<OrderSnapshot> detailItems = new ArrayList();
    /**
     * Raised when orders are submitted or when the last one is removed.
     */
    protected boolean needReload = false;
    /**
     * showConfirmDialog opens nothing while this is empty, which it is by default.
     */
    protected String orderCode = "";
    protected String note;
    /**
     * Ids passed together with detailItems to O2oOrderNotes.appendMissingItems when all orders are
     * confirmed.
     */
    protected final Set<String> removedIds = new HashSet();
    protected String tableName;
    /**
     * Table chosen before this screen opened; when set, the orders are confirmed onto it.
     */
    protected String pickedTableId;
    /**
     * Stops lockSale from sending a second request. It is cleared by onLockSaleResponse,
     * onLockSaleError and resetSubmitting.
     */
    private boolean submitting;

    public static void readTagOnSubmit(BaseOrderO2O o) {
        String tag = o.TAG;
    }

    /**
     * Static accessors like this one return the host activity for classes outside this fragment.
     */
    public static BaseActivity removeDialogHost(BaseOrderO2O o) {
        return o.activity;
    }

    public static void readTagOnLock(BaseOrderO2O o) {
        String tag = o.TAG;
    }

    public static void readTagOnConfirm(BaseOrderO2O o) {
        String tag = o.TAG;
    }

    public static BaseActivity errorDialogHost(BaseOrderO2O o) {
        return o.activity;
    }

    public static BaseActivity updateDialogHost(BaseOrderO2O o) {
        return o.activity;
    }

    public static BaseActivity confirmDialogHost(BaseOrderO2O o) {
        return o.activity;
    }

    public static BaseActivity submitResultHost(BaseOrderO2O o) {
        return o.activity;
    }

    public static BaseActivity lockResultHost(BaseOrderO2O o) {
        return o.activity;
    }

    public static BaseActivity cancelResultHost(BaseOrderO2O o) {
        return o.activity;
    }

    public static BaseActivity confirmResultHost(BaseOrderO2O o) {
        return o.activity;
    }

    public static BaseActivity saleDetailHost(BaseOrderO2O o) {
        return o.activity;
    }

    public static BaseActivity refreshHost(BaseOrderO2O o) {
        return o.activity;
    }

    /**
     * Ends a submit by clearing loading and the progress indicator. A server error code of 500
     * only shows a toast and leaves the screen as it is. Any other code, e.g. 400, shows the
     * message in a dialog that cannot be dismissed with back.
     */
    public static void onSubmitError(BaseOrderO2O o, ApiException error) {
        o.loading = false;
        o.dismissProgress();
        if (error.getErrorCode() != 500) {
            String message = error.getErrorMessage();
            FinishActivityDialog dialog = new FinishActivityDialog(o, o.activity, message);
            dialog.setCancelText(R.string.btn_ok);
            dialog.setCancelable(false);
            dialog.centerOkButton();
            dialog.show();
            return;
        }
        ToastUtil.showToastText(error.getErrorMessage());
    }

    public static void onLockSaleResponse(BaseOrderO2O o, LockSaleResponse response) {
        // On a successful lock, the order's server revision becomes the sale's local revision
        // before the sale is opened. Tablets open the client order screen and other devices the
        // regular order screen. The current activity is finished in both branches.
        if (response.isLocked()) {
            PdaSaleResponse detail = response.getData();
            Sale sale = detail.getSale();
            sale.setRevLocal(detail.getOrder().getRevision());
            o.activity.finish();
            if (KeyboardUtils.isTablet()) {
                OrderActivity.startClientOrder(o.activity, sale);
            } else {
                OrderActivity.startOrderScreen(o.activity, sale);
            }
        } else {
            // A refused lock shows a generic error and leaves the screen.
            ToastUtil.showToastResId(R.string.error);
            o.activity.finish();
        }
        o.submitting = false;
    }

    /**
     * A lock failure also closes this screen, after showing the server's message.
     */
    public static void onLockSaleError(BaseOrderO2O o, ApiException error) {
        o.submitting = false;
        o.dismissProgress();
        ToastUtil.showToastText(error.getErrorMessage());
        o.activity.finish();
    }

    public static BaseActivity reloadHost(BaseOrderO2O o) {
        return o.activity;
    }

    public static void resetSubmitting(BaseOrderO2O o) {
        o.submitting = false;
    }

    public static void onSaleDetailReceived(BaseOrderO2O o, Sale sale, SocketMessage message) {
        // The revision comes from the reply's client data; with no message the sale starts at
        // revision 0.
        if (message != null) {
            sale.setRevLocal(message.getUserClient().getRevision());
        } else {
            sale.setRevLocal(0L);
        }
        if (KeyboardUtils.isTablet()) {
            OrderActivity.startClientOrder(o.activity, sale);
        } else {
            OrderActivity.startOrderScreen(o.activity, sale);
        }
        o.detailItems.clear();
        o.activity.finish();
    }

    /**
     * Copies only the first order's membership name and phone into the request's extra data. With
     * no orders, the request gets no extra data at all.
     */
    public final void attachFirstItem(PdaSaleData data) {
        if (this.items != null && !this.items.isEmpty()) {
            OrderDocument first = this.items.get(0);
            PaymentExtra extraData = new PaymentExtra();
            extraData.setCustomerName(first.getMembershipName());
            extraData.setCustomerPhone(first.getMembershipPhoneNumber());
            data.setExtraData(extraData);
        }
    }

    /**
     * Opens the confirm dialog only when an order code is set; a null or empty code does nothing.
     */
    public final void showConfirmDialog() {
        if (!TextUtils.isEmpty(this.orderCode)) {
            BuffetRemoveDialog dialog = new BuffetRemoveDialog(this, this.activity);
            dialog.setOkText(R.string.btn_xacnhan);
            dialog.centerOkButton();
            dialog.show();
        }
    }

    /**
     * Rejects one order by changing the snapshot itself to cancelled with reason NOT_AVAILABLE and
     * sending it alone. Because of the cast, this must only be called on an
     * OrderO2OClientFragment. pos is handed to the response callback together with code 1.
     */
    public final void cancelItem(OrderSnapshot item, int pos) {
        item.setOrderState("cancelled");
        item.setReasonCanceled("NOT_AVAILABLE");
        ArrayList<OrderSnapshot> items = new ArrayList<>();
        items.add(item);
        DmRevisionObjectsResponse param = new DmRevisionObjectsResponse();
        param.setData(items);
        showProgress(this.activity);
        ApiRequest request = new ApiRequest();
        OrderO2OClientFragment fragment = (OrderO2OClientFragment) this;
        request.enqueue2(App.createReportApi().queryDeviceOrderList(param), new ResponseCallback(fragment, pos, 1), new O2OCallbackHandler(fragment, 1));
    }

    /**
     * Removes a row from both lists together. With more than one row, e.g. 3 rows and pos 1, only
     * that index goes and 2 rows remain. With one row or none, pos is ignored, everything is
     * cleared and the data is reloaded.
     */
    public final void removeItem(int pos) {
        if (this.items.size() > 1) {
            this.items.remove(pos);
            this.detailItems.remove(pos);
            this.adapter.notifyDataSetChanged();
            return;
        }
        this.items.clear();
        this.detailItems.clear();
        this.adapter.notifyDataSetChanged();
        this.needReload = true;
        reloadData();
    }

    /**
     * Confirms every order at once. Each document is converted to a snapshot and marked confirmed,
     * then O2oOrderNotes works over the list with detailItems and removedIds before it is sent.
     * The request carries a callback handler with code 5 and a response handler holding the table
     * with code 2.
     */
    public final void confirmAllItems(DiningTable table) {
        showProgress(this.activity);
        ApiRequest request = new ApiRequest();
        ArrayList<OrderSnapshot> items = new ArrayList<>();
        Iterator it2 = this.items.iterator();
        while (it2.hasNext()) {
            items.add(ConverUtil.toOrderSnapshot((OrderDocument) it2.next()));
        }
        Iterator it3 = items.iterator();
        while (it3.hasNext()) {
            OrderSnapshot item = (OrderSnapshot) it3.next();
            item.setOrderState("confirmed");
            item.markStatusConfirmed();
        }
        O2oOrderNotes.appendMissingItems(items, this.detailItems, this.removedIds);
        DmRevisionObjectsResponse param = new DmRevisionObjectsResponse();
        param.setData(items);
        request.enqueue2(App.createReportApi().fetchDeviceOrderList(param), new O2OCallbackHandler(this, 5), new O2OResponseHandler(this, table, 2));
    }

    /**
     * Sends all orders' line items as one sale change for the given table; needReload is raised
     * even when nothing is sent. Tablets build a new sale and post it to the POS API, while other
     * devices post the table id to the LAN API. Neither path sends anything while loading is set.
     */
    public final void submitOrder(DiningTable table) {
        PdaSaleData param;
        this.needReload = true;
        if (KeyboardUtils.isTablet()) {
            if (!this.loading) {
                Sale sale = Sale.create();
                sale.setTableId(table.getTableId());
                sale.setAreaId(table.getAreaId());
                sale.setSaleType("OTS");
                sale.setSourceDeli(table.getSourceId());
                // The display name joins table and area, e.g. table 5 in area Terrace gives "5 -
                // Terrace".
                sale.setTableName(table.getTableName() + " - " + table.getAreaName());
                OrderSaleBusiness.stampOrderInfo(sale);
                ArrayList<SaleDetail2> saleDetails = new ArrayList<>();
                Iterator it2 = this.items.iterator();
                while (it2.hasNext()) {
                    saleDetails.addAll(((OrderDocument) it2.next()).getItems());
                }
                SaleCartManager cart = new SaleCartManager(sale);
                // A non-null block reason stops the submit: the reason is logged, a toast is
                // shown, and param stays null. loading is left unset, so a later call can try
                // again.
                String reject = cart.getBlockReason();
                if (reject != null) {
                    AnalyticsLogger.logReasonEvent("POS_O2O_WRITE_REJECT", reject);
                    ToastUtil.showToastResId(R.string.o2o_reject_cart_not_accept);
                    param = null;
                } else {
                    for (SaleDetail2 detail : saleDetails) {
                        // Each line is bound to the new sale's transaction id before it is added
                        // to the cart.
                        detail.setTranId(sale.getTranId());
                        cart.addItemChecked(detail);
                    }
                    param = new PdaSaleData();
                    param.setCommand("UPDATE_SALE_O2O_V2");
                    param.setSale(sale);
                    param.setSaleChange(saleDetails);
                    param.setPrinterList(PrinterDao.getInstance(this.activity).getPrintersForDisplay());
                    attachFirstItem(param);
                }
                if (param != null) {
                    // A new sale starts at local revision 0, and each submit gets a fresh random
                    // timestamp as its session.
                    sale.setRevLocal(0);
                    param.setSale(sale);
                    param.setSessionOrder(SaleIdUtil.newRandomTimestamp());
                    PdaOrderApi2 api = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
                    ApiRequest request = new ApiRequest();
                    Call<PdaNetGResponse> call = api.createSale(param);
                    showProgress(this.activity);
                    this.loading = true;
                    request.enqueue2(call, new O2OResponseHandler(this, table, 1), new O2OCallbackHandler(this, 0));
                }
            }
        } else if (!this.loading) {
            ArrayList<SaleDetail2> saleDetails2 = new ArrayList<>();
            Iterator it3 = this.items.iterator();
            while (it3.hasNext()) {
                saleDetails2.addAll(((OrderDocument) it3.next()).getItems());
            }
            PdaSaleData param2 = new PdaSaleData();
            param2.setCommand("UPDATE_SALE_O2O_V2");
            // No Sale is created on this path. The table id travels as the request parameter, and
            // the first order's id, or an empty string when there are no orders, is used as the
            // session.
            param2.setParam(table.getTableId());
            param2.setSaleChange(saleDetails2);
            param2.setPrinterList(PrinterDao.getInstance(this.activity).getPrintersForDisplay());
            param2.setSessionOrder(!this.items.isEmpty() ? this.items.get(0).getDocId() : "");
            attachFirstItem(param2);
            showProgress(this.activity);
            this.loading = true;
            PdaOrderApi lanApi = RetrofitClients.getLanRetrofit().create(PdaOrderApi.class);
            new ApiRequest().enqueue2(lanApi.createO2oOrder(param2), new O2OResponseHandler(this, table, 0), new O2OCallbackHandler(this, 2));
        }
    }

    /**
     * Sends a REPLACE_LOCK command carrying the sale's transaction id to the local server, and the
     * reply goes to OrderRefreshListener.
     */
    public final void lockTable(Sale table) {
        SocketMessage item = PosHelper.commandMessage("REPLACE_LOCK");
        item.setParam(table.getTranId());
        showProgress(this.activity);
        App.getInstance().getLocalServerApi().send(item, new OrderRefreshListener(this));
    }

    /**
     * Claims an existing sale so it can be opened. Tablets send a lock request with its area,
     * table and transaction to the POS API, using handler codes 3 and 4. Other devices ask the
     * local server for the sale's full detail. submitting blocks a second call until a result
     * clears it.
     */
    public final void lockSale(Sale sale) {
        if (KeyboardUtils.isTablet()) {
            if (!this.submitting) {
                PdaOrderApi2 api = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
                ApiRequest request = new ApiRequest();
                PdaOrder order = new PdaOrder();
                order.setAreaId(sale.getAreaId());
                order.setTableId(sale.getTableId());
                order.setTranId(sale.getTranId());
                order.setSource(PdaOrder.TYPE_PDA);
                showProgress(this.activity);
                this.submitting = true;
                request.enqueue2(api.lockOrders(order), new O2OCallbackHandler(this, 3), new O2OCallbackHandler(this, 4));
            }
        } else if (!this.submitting) {
            SocketMessage orderMessage = PosHelper.commandMessage("GET_SALE_FUL_DETAIL");
            orderMessage.setParam(sale.getTranId());
            showProgress(this.activity);
            this.submitting = true;
            App.getInstance().getLocalServerApi().send(orderMessage, new OrderSubmitListener(this, sale));
        }
    }

    /**
     * Neither back nor an outside tap closes this dialog, so the user must choose between going to
     * the table and leaving.
     */
    public final void showGoTableDialog(Sale sale, String tenBan, DiningTable mTable) {
        OrderUpdateDialog dialog = new OrderUpdateDialog(this, this.activity, mTable, tenBan, sale);
        dialog.setOkText(R.string.go_table);
        dialog.setCancelText(R.string.ext_o2o);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void showTableDialog(BaseOrderO2O o, DeviceUser deviceUser, Sale sale) {
        // #name in the message is replaced by the device user's display name.
        String message = App.getInstance().getStringRes(R.string.message_table).replace("#name", deviceUser.getDisplayName());
        // When isOwnDevice() is true, lockTable runs at once and no dialog is shown.
        if (deviceUser.isOwnDevice()) {
            o.lockTable(sale);
            return;
        }
        ConfirmActionDialog dialog = new ConfirmActionDialog(o, o.activity, message, sale);
        dialog.show();
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final void setPickedTableId(String pickedTableId) {
        this.pickedTableId = pickedTableId;
    }
}
