/*
 * Applies a table move chosen in the table picker to the current cart order. If the order has
 * extra data, the move is appended as one line to its table-change message. The order's area and
 * table ids are then switched, and the old table id is rewritten inside the comma-separated
 * merge-table list if one exists. Finally the header is refreshed and the host navigates back;
 * selecting a sale is ignored.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.norrevik.fabi.fragment.order.posclient.orderaction.TableOrderSelectionListener;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.table.DiningTable;

public class OrderPhoneMoveTableListener implements TableOrderSelectionListener {
    final OrderPhoneClientFragment fragment;
    public OrderPhoneMoveTableListener(OrderPhoneClientFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public final void onTableSelected(DiningTable table) {
        String oldTable;
        SaleData sale = OrderPhoneClientFragment.getCart(fragment).getOrder().getExtraData();
        // Only the message log depends on extra data being present; the id changes below happen
        // either way.
        if (sale != null) {
            String message = sale.getModifyTableMessage();
            sale.setModifyTableMessage(message + "Move From " + OrderPhoneClientFragment.getCart(fragment).getOrder().getTableNameOrEmpty() + " to  " + table.getTableName() + "\n");
        }
        // The old id is captured before setTableId overwrites it, because the merge-list rewrite
        // needs it.
        oldTable = OrderPhoneClientFragment.getCart(fragment).getOrder().getTableId();
        OrderPhoneClientFragment.getCart(fragment).getOrder().setAreaId(table.getAreaId());
        OrderPhoneClientFragment.getCart(fragment).getOrder().setTableId(table.getTableId());
        if (!TextUtils.isEmpty(OrderPhoneClientFragment.getCart(fragment).getOrder().getMergeTableId())) {
            String mergeTableNumber = OrderPhoneClientFragment.getCart(fragment).getOrder().getMergeTableId();
            // The lookarounds match the old id only as a whole comma-separated entry: with old "5"
            // and new "7", "5,15,25" becomes "7,15,25". quote and quoteReplacement make any regex
            // characters in either id literal.
            mergeTableNumber = mergeTableNumber.replaceAll("(?<![^,])" + Pattern.quote(oldTable) + "(?![^,])", Matcher.quoteReplacement(table.getTableId()));
            OrderPhoneClientFragment.getCart(fragment).getOrder().setMergeTableId(mergeTableNumber);
        }
        fragment. refreshTableHeader();
        OrderPhoneClientFragment.getHostActivity(fragment).onBackPressed();

    }

    @Override
    public final void onSaleSelected(Sale sale) { }
}
