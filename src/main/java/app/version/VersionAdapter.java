/*
 * Shows a list of ItemInfo entries in a RecyclerView, inflating one row per item and binding it
 * through VersionViewHolder, which gets the listener to report clicks.
 */
package app.version;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.version.holder.ItemSelectListener;
import app.version.holder.VersionViewHolder;
import com.norrevik.fabi.R;
import items.ItemInfo;

import java.util.ArrayList;

public class VersionAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ItemInfo> items;
    private ItemSelectListener listener;

    public VersionAdapter(Context context, ArrayList<ItemInfo> items, ItemSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // Obtained once here from the context and reused for every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final int getItemViewType(int position) {
        // Every position is its own view type, so a recycled holder is only reused for the
        // position it was created for and onCreateViewHolder runs once per row.
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a VersionViewHolder.
        VersionViewHolder viewHolder = (VersionViewHolder) holder;
        viewHolder.bind(items.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout's own root parameters are dropped; the next
        // lines set full width and content height instead.
        View view = inflater.inflate(R.layout.adapter_version, null);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        view.setLayoutParams(params);
        return new VersionViewHolder(context, view, listener);
    }
}
