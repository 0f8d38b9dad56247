/*
 * Tells DiffUtil how two lists of Sale bills differ for BillAdapter.updateBills; DiffUtil calls it
 * with positions into both lists and turns the answers into change notifications.
 */
package app.ui.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.norrevik.fabi.model.sale.Sale;

import java.util.List;

/**
 * Bills are matched by tran id. Two bills with equal ids count as one row, and a change of id
 * shows as a removal plus an insert.
 */
public class BillDiffCallback extends DiffUtil.Callback {
    private List<Sale> oldItems, newItems;

    public BillDiffCallback(List<Sale> oldItems, List<Sale> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public final int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public final int getNewListSize() {
        return newItems.size();
    }

    @Override
    public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // getTranId on the old bill must not be null, since equals is called on it.
        return oldItems.get(oldItemPosition).getTranId().equals(newItems.get(newItemPosition).getTranId());
    }

    @Override
    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Sale oldUser = oldItems.get(oldItemPosition);
        Sale newUser = newItems.get(newItemPosition);

        // Only these five values decide a rebind; a change in any other field of Sale leaves the
        // row showing its old binding. getSaleNote, getMergeTableId and getTableNameOrEmpty must
        // be non-null on the old bill.
        return oldUser.getStateActionBill()==newUser.getStateActionBill() &&
                oldUser.getSaleNote().equals(newUser.getSaleNote()) &&
                oldUser.getMergeTableId().equals(newUser.getMergeTableId()) &&
                oldUser.hasMergeTable() == newUser.hasMergeTable() &&
                oldUser.getTableNameOrEmpty().equals(newUser.getTableNameOrEmpty());
    }
}
