/*
 * Tells DiffUtil how two lists of DiningTable differ for TableAdapter.updateTables: rows match by
 * table id, and a matched row counts as changed when any of ten values differ.
 */
package app.ui.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.norrevik.fabi.model.table.DiningTable;

import java.util.List;

public class TableDiffCallback extends DiffUtil.Callback {
    private List<DiningTable> oldRows, newRows;

    public TableDiffCallback(List<DiningTable> oldRows, List<DiningTable> newRows) {
        this.oldRows = oldRows;
        this.newRows = newRows;
    }

    @Override
    public final int getOldListSize() {
        return oldRows.size();
    }

    @Override
    public final int getNewListSize() {
        return newRows.size();
    }

    @Override
    public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // getTableId on the old row must be non-null, since equals is called on it.
        return oldRows.get(oldItemPosition).getTableId().equals(newRows.get(newItemPosition).getTableId());
    }

    @Override
    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        DiningTable oldTable = oldRows.get(oldItemPosition);
        DiningTable newTable = newRows.get(newItemPosition);

        // Only the count of tran ids is compared, so replacing one id with another at the same
        // count counts as unchanged unless the tran id group differs. getTranIdGroup and
        // getSourceId must be non-null on the old row.
        return oldTable.isHaveOrder()==newTable.isHaveOrder() &&
                oldTable.getTotalAmount()==newTable.getTotalAmount() &&
                oldTable.getTranIds().size()==newTable.getTranIds().size() &&
                oldTable.isPrint()==newTable.isPrint() &&
                oldTable.getPrintTemp() == newTable.getPrintTemp() &&
                oldTable.getLastOrder() == newTable.getLastOrder() &&
                oldTable.getSaleOnBoard() == newTable.getSaleOnBoard() &&
                oldTable.getItemNotDone() == newTable.getItemNotDone() &&
                oldTable.getTranIdGroup().equals(newTable.getTranIdGroup()) &&
                oldTable.getSourceId().equals(newTable.getSourceId());
    }
}
