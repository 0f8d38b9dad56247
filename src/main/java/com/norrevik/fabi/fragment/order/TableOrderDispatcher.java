package com.norrevik.fabi.fragment.order;

import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.bussiness.o2o.O2oManualOrderOpener;
import com.norrevik.fabi.dialog.fragment.ItemSelectedCallback;
import com.norrevik.fabi.fragment.dialog.ListCallback;
import com.norrevik.fabi.fragment.o2o.OrderO2OFragment;
import com.norrevik.fabi.fragment.order.net.BaseAreaNetClient;
import com.norrevik.fabi.fragment.order.orderaction.SwitchTableAndMergeOrderFragment;
import com.norrevik.fabi.fragment.order.posclient.BaseAreaClient;
import com.norrevik.fabi.fragment.shiftsale.HistoryOrderFragment;
import com.norrevik.fabi.model.other.ListItem;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;

import app.model.order.OrderRequest;
import app.net.response.LockSaleResponse;
import app.net.response.StringResponse;
import app.report2.ShiftReport;

/**
 * Shared callback holding an owner and two values; kind selects what each interface method does
 * with them.
 */
public final class TableOrderDispatcher implements ItemSelectedCallback, SuccessListener, ListCallback {

    public final Object owner;
    public final Object first;
    public final Object second;
    public final int kind;

    public TableOrderDispatcher(Object owner, Object first, Object second, int kind) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    /**
     * A table's order menu: id 0 is the "add" row, any other id a bill row whose tag is its Sale.
     * Kind 7 picks the order for a merge or switch instead.
     */
    @Override
    public void onItemSelected(int pos, int id) {
        switch (kind) {
            case 3: {
                DiningTable table = (DiningTable) first;
                ((OrderO2OFragment) owner).openOrderForTable(id == 0 ? null : saleAt(second, pos), table);
                break;
            }
            case 5: {
                BaseAreaNetClient client = (BaseAreaNetClient) owner;
                DiningTable table = (DiningTable) first;
                if (id == 0) {
                    client.onTableClicked(table);
                } else {
                    client.submitBillToTable(saleAt(second, pos), table);
                }
                break;
            }
            case 7:
                SwitchTableAndMergeOrderFragment.onOrderPicked((SwitchTableAndMergeOrderFragment) owner,
                        (ArrayList<ListItem>) first, (DiningTable) second, pos, id);
                break;
            default: {
                BaseAreaClient client = (BaseAreaClient) owner;
                DiningTable table = (DiningTable) first;
                if (id == 0) {
                    client.openTableOrder(table);
                } else {
                    client.requestOpenTable(table, saleAt(second, pos).getTranId());
                }
                break;
            }
        }
    }

    @Override
    public void onResponse(Object response) {
        switch (kind) {
            case 1: {
                // The LAN server answers with the buffet tag of the table's O2O order.
                BaseActivity activity = (BaseActivity) owner;
                activity.dismissProgressHud();
                String tag = ((StringResponse) response).getData();
                if (TextUtils.isEmpty(tag)) {
                    ToastUtil.showToastResId(R.string.table_not_buffet);
                } else {
                    O2oManualOrderOpener.openCategoryScreen(activity, (OrderRequest) first, tag, (String) second);
                }
                break;
            }
            default:
                BaseAreaClient.onSelectTableResponse((BaseAreaClient) owner, (DiningTable) first, (String) second,
                        (LockSaleResponse) response);
                break;
        }
    }

    @Override
    public void onListLoaded(ArrayList list) {
        HistoryOrderFragment.applyPaymentCounts((HistoryOrderFragment) owner, (StoreConfig) first, (ShiftReport) second, list);
    }

    private static Sale saleAt(Object items, int pos) {
        return (Sale) ((ArrayList<ListItem>) items).get(pos).getTag();
    }
}
