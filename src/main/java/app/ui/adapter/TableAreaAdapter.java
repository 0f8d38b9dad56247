/*
 * Lists DiningTable objects in a RecyclerView with the same item layout used for areas, binding
 * each through a TableAreaViewHolder that gets the Activity and an AreaSelectListener.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.table.DiningTable;

import java.util.ArrayList;

import tableview.AreaSelectListener;
import tableview.TableAreaViewHolder;

public class TableAreaAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private ArrayList<DiningTable> tables;
    private AreaSelectListener listener;
    private LayoutInflater inflater;

    public TableAreaAdapter(Activity activity, ArrayList<DiningTable> tables, AreaSelectListener listener) {
        this.activity = activity;
        // The caller's list is stored, not copied, so changes to it appear only after the adapter
        // is notified.
        this.tables = tables;
        this.listener = listener;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_item_area, null);
        // With a null parent at inflate the layout's root params are lost, so each row is given
        // full width and content height here.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new TableAreaViewHolder(activity, view, listener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TableAreaViewHolder) holder).bind(tables.get(position));
    }

    @Override
    public final int getItemCount() {
        return tables.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Each position is its own view type, so a holder is rebound only to the position it was
        // created for.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
}
