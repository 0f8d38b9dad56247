/*
 * Renders TableSummary items in a RecyclerView, one adapter_table_o2o row each, through
 * O2OTableHolder. Each holder receives this adapter and the TableSelectCallback, giving it access
 * to the public selected field. The list passed in is used directly, so callers notify the adapter
 * after changing it.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.order.TableSummary;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.o2o.O2OTableHolder;
import com.norrevik.fabi.holder.o2o.TableSelectCallback;

import java.util.ArrayList;

public class TableAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final ArrayList<TableSummary> items;
    private final LayoutInflater inflater;
    private final TableSelectCallback listener;
    /**
     * Public and not assigned anywhere in this class; it starts as null.
     */
    public TableSummary selected;


    public TableAdapter(Context context, ArrayList<TableSummary> items, TableSelectCallback callback) {
        this.items = items;
        this.context = context;
        this.listener = callback;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Positions double as ids, so an id does not stay with its table after the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Every position has its own view type, so a holder is reused only at the position it was
     * created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Matches onCreateViewHolder, which only builds O2OTableHolder.
        O2OTableHolder holder = (O2OTableHolder) viewHolder;
        holder.bind(items.get(position));

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is given, so match-parent width and wrap-content height are applied by hand.
        View view = inflater.inflate(R.layout.adapter_table_o2o, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new O2OTableHolder(context, view, this,listener);
    }





}
