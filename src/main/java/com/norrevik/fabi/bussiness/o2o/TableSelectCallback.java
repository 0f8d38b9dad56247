/*
 * Receives the table chosen in the picker, or resolved directly, and continues opening the manual
 * O2O order in the way that the mode from O2oManualOrderOpener selects. Mode 0 asks the LAN server
 * for the table's order and leaves the response to TableOrderDispatcher. Any other mode reads the
 * table's open sales from the local database and opens the category screen.
 */
package com.norrevik.fabi.bussiness.o2o;

import com.norrevik.fabi.fragment.order.TableOrderDispatcher;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.fragment.o2o.TablePickCallback;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PdaOrderApi;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.ToastUtil;

import app.model.order.OrderRequest;

import java.util.ArrayList;

public final class TableSelectCallback
        implements TablePickCallback {
    /**
     * O2oManualOrderOpener sets this to 0 for device type two phones and to 1 otherwise.
     */
    public final int mode;
    public final BaseActivity activity;
    public final OrderRequest request;

    public TableSelectCallback(BaseActivity activity, OrderRequest request, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.request = request;
    }

    @Override
    public final void onTablePicked(DiningTable diningTable) {
        switch (this.mode) {
            // Mode 0 loads the table's O2O order from the LAN server; other modes use the table's open sale
            case 0: {
                String tableId = diningTable.getTableId();
                BaseActivity baseActivity = this.activity;
                // The HUD is shown before the request is sent; RequestErrorHandler dismisses it
                // when the request fails.
                baseActivity.showProgressHud(baseActivity);
                PdaOrderApi pdaOrderApi = RetrofitClients.getLanRetrofit().create(PdaOrderApi.class);
                // Success goes to TableOrderDispatcher with the request, the table id and 1;
                // failure goes to RequestErrorHandler.
                new ApiRequest().enqueue2(pdaOrderApi.getO2oOrder(tableId), new TableOrderDispatcher(baseActivity, this.request, tableId, 1), new RequestErrorHandler(baseActivity));
                return;
            }
            default: {
                ArrayList<Sale> arrayList = SaleDataSource.getInstance(App.getInstance()).getOpenSalesByTable(diningTable.getTableId());
                // A table with no open sale is reported as not buffet, and nothing is opened.
                if (arrayList.isEmpty()) {
                    ToastUtil.showToastResId(R.string.table_not_buffet);
                } else {
                    arrayList.get(0).getExtraDataTag();
                    diningTable.getTableName();
                    // The first open sale's extra-data tag becomes the KEY_ACTION extra, and the
                    // table id becomes the picked table id.
                    String tag = arrayList.get(0).getExtraDataTag();
                    String string2 = diningTable.getTableId();
                    O2oManualOrderOpener.openCategoryScreen(this.activity, this.request, tag, string2);
                }
                return;
            }
        }
    }
}
