/*
 * Lets the user enter an order token and passes that order's sale items to the order screen
 * through an OrderMenuActions callback. searchToken picks the source. When the cash-drawer setting
 * is on, it asks the LAN order API asynchronously, and the reply reaches onTokenResult through
 * OrderTokenResponseListener. Otherwise it reads the order from the local SoOrderDao table and
 * finishes at once. Either way the callback receives the sale details or null, and a toast reports
 * the outcome. A local order that is found is deleted after use.
 */
package com.norrevik.fabi.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payorder.BilledSaleGuard;
import com.norrevik.fabi.database.SoOrderDao;
import com.norrevik.fabi.fragment.order.base.OrderMenuActions;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PdaOrderApi;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.ToastUtil;
import app.net.response.SaleDetailsListResponse;
import bill.BillRecord;

public class DialogOrderToken extends BaseDialogFragment {
    /**
     * Set only in newInstance and cast to OrderMenuActions at each use; it receives either the
     * loaded sale items or null.
     */
    private DepositMarker callback;
    private EditText tokenInput;
    private View moreButton;

    /**
     * This factory is the only place that sets the callback, so a dialog built any other way has
     * nothing to deliver the result to.
     */
    public static DialogOrderToken newInstance(OrderMenuActions callback) {
        DialogOrderToken dialog = new DialogOrderToken();
        dialog.callback = callback;
        return dialog;
    }

    public static void searchToken(DialogOrderToken _this) {
        String token = PosHelper.text(_this.tokenInput);
        // An empty token puts an error on the input field and keeps the dialog open; no lookup is
        // made.
        if (token.isEmpty()) {
            _this.tokenInput.setError(_this.getString(R.string.data_empty));
            return;
        }
        // The cash-drawer setting chooses a remote lookup on the LAN server instead of the local
        // order table.
        if (App.getInstance().getPosConfig().getSettings().isEnableCashDrawer()) {
            PdaOrderApi api = RetrofitClients.getLanRetrofit().create(PdaOrderApi.class);
            ApiRequest request = new ApiRequest();
            _this.showProgress(_this.activity);
            // The same listener class is passed for both the success path and the error path; the
            // progress indicator shown just above is hidden again in onTokenResult.
            request.enqueue2(api.getSoOrderCash(token), new OrderTokenResponseListener(_this), new OrderTokenResponseListener(_this)
            );
        } else {
            SoOrderDao dao = SoOrderDao.getInstance(App.getInstance());
            BillRecord order = dao.getByTranNo(token);
            // An order whose tranNo already has a sale record counts as billed. It is removed and
            // logged, and the callback gets null, so its items are not added a second time.
            if (order != null && BilledSaleGuard.hasSaleRecord(order.getTranNo())) {
                dao.deleteById(order.getTranNo());
                AnalyticsLogger.logEventWithTranAndReason("POS_SO_CARD_BILL", order.getTranNo(), "so_token_billed");
                ToastUtil.showToastResId(R.string.so_order_already_billed);
                ((OrderMenuActions) _this.callback).addItems(null);
            } else if (order != null) {
                Sale content = order.getSale();
                if (content != null) {
                    ((OrderMenuActions) _this.callback).addItems(content.getSaleDetails());
                    ToastUtil.showToastResId(R.string.success);
                } else {
                    ToastUtil.showToastResId(R.string.order_token_empty);
                    ((OrderMenuActions) _this.callback).addItems(null);
                }
                // The local order is deleted even when it had no sale, so searching the same token
                // again reports it as empty.
                dao.deleteById(order.getTranNo());
            } else {
                ToastUtil.showToastResId(R.string.order_token_empty);
                ((OrderMenuActions) _this.callback).addItems(null);
            }
        }
        // Runs after both branches, so in the remote case the dialog is dismissed right after the
        // request is queued, before onTokenResult runs.
        _this.dismissDialog(false, false);
    }

    /**
     * Only the first record of the response is used. A null or empty data list passes a null item
     * list to the callback.
     */
    public static void onTokenResult(DialogOrderToken _this, SaleDetailsListResponse response) {
        if (response.getData()!= null && !response.getData().isEmpty()) {
            // The first list element is cast to BillRecord; a null element takes the same
            // empty-result path as an empty list.
            BillRecord order = (BillRecord) response.getData().get(0);
            if (order != null) {
                Sale data = order.getSale();
                if (data != null) {
                    ToastUtil.showToastResId(R.string.success);
                    ((OrderMenuActions) _this.callback).addItems(data.getSaleDetails());
                } else {
                    ToastUtil.showToastResId(R.string.order_token_empty);
                    ((OrderMenuActions) _this.callback).addItems(null);
                }
            } else {
                ToastUtil.showToastResId(R.string.order_token_empty);
                ((OrderMenuActions) _this.callback).addItems(null);
            }
        } else {
            ToastUtil.showToastResId(R.string.order_token_empty);
            ((OrderMenuActions) _this.callback).addItems(null);
        }
        _this.dismissProgress();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout supplies the token field, the header and two buttons; their clicks go to
        // OrderTokenClickListener with action codes 0 and 1.
        View view = inflater.inflate(R.layout.dialog_order_token, container, false);
        tokenInput = view.findViewById(R.id.add_sale);
        moreButton = view.findViewById(R.id.setting_more);
        TextView title = view.findViewById(R.id.header_text);
        title.setText(R.string.action_add_token_order);
        view.findViewById(R.id.btn_icon1).setOnClickListener(new OrderTokenClickListener(this, 0));
        moreButton.setOnClickListener(new OrderTokenClickListener(this, 1));
        return view;
    }
}
