/*
 * Shows DiningTable rows in a RecyclerView and marks the row whose table id matches a stored id as
 * selected. updateTables diffs the held list against a new one with TableDiffCallback, swaps the
 * contents in place and dispatches the changes; onBindViewHolder binds each table through
 * TableViewHolder and then sets its selected state.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.table.DiningTable;

import java.util.ArrayList;

import tableview.TableChangeListener;
import tableview.TableViewHolder;

public class TableAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<DiningTable> tables;
    private LayoutInflater inflater;
    private TableChangeListener listener;
    private String selectedTableId;

    public TableAdapter(Context context, ArrayList<DiningTable> tables, TableChangeListener listener) {
        this.context = context;
        this.tables = tables;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Only stores the id and sends no notification, so rows already on screen keep their old
     * selected state until they are rebound.
     */
    public final void setSelectedTableId(String tableId){
        this.selectedTableId = tableId;
    }
    public final void updateTables(ArrayList<DiningTable> newTables){
        // The callback reads the held list as the old list, so the diff has to run before clear;
        // passing the held list itself as newTables would leave it empty.
        TableDiffCallback btc = new TableDiffCallback(tables, newTables);
        DiffUtil.DiffResult result =  DiffUtil.calculateDiff(btc);
        this.tables.clear();
        this.tables.addAll(newTables);
        result.dispatchUpdatesTo(new AdapterListUpdateCallback(this));
    }
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_table_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new TableViewHolder(context, view, listener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DiningTable table = tables.get(position);
        TableViewHolder viewHolder = ((TableViewHolder) holder);
        viewHolder.bind(table);
        // A null selection selects nothing; otherwise a row is selected when its table id equals
        // the stored one, so two tables with the same id would both show as selected.
        boolean selected = selectedTableId != null && selectedTableId.equals(table.getTableId());
        viewHolder.setSelected(selected);
    }

    @Override
    public final int getItemCount() {
        return tables.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
}
