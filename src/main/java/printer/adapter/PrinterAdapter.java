/*
 * Shows a list of PrinterPosition entries in a RecyclerView, one PositionHolder per row.
 * onCreateViewHolder builds each holder around the shared PositionListener, and onBindViewHolder
 * hands the entry at the row's index to PositionHolder.bind, so a tapped row reports its own
 * entry.
 */
package printer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;

import java.util.ArrayList;

import app.config2.PrinterPosition;

import printer.holder.PositionHolder;
import printer.holder.PositionListener;

public class PrinterAdapter extends RecyclerView.Adapter {


    private Activity activity;
    /**
     * The caller's own list instance, so later edits to it change the row count and what each bind
     * reads.
     */
    private ArrayList<PrinterPosition> items;
    private PositionListener listener;
    private LayoutInflater inflater;


    public PrinterAdapter(Activity activity, ArrayList<PrinterPosition> items,
                          PositionListener listener
    ) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;

        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getItemViewType(int position) {
        // Every index is its own view type, so RecyclerView only reuses a holder for the row index
        // it was created for.
        return position;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PositionHolder viewHolder = (PositionHolder) holder;
        PrinterPosition item = items.get(position);
        viewHolder.bind(item);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout's root params are dropped; the next step sets
        // full width and content height instead.
        View view = inflater.inflate(R.layout.adapter_item_position, null);
        view.setLayoutParams(
                new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        RecyclerView.ViewHolder holder = new PositionHolder(activity, view, listener);


        return holder;
    }
}
