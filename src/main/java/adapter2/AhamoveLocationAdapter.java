/*
 * Shows a list of Delivery locations in a RecyclerView, one AhamoveLocationViewHolder per row.
 * onCreateViewHolder inflates a row and builds its holder with the shared LocationSelectListener,
 * and onBindViewHolder gives the holder the Delivery at that row's index. The adapter keeps no
 * selection state of its own; the holder keeps the listener for reporting a chosen location.
 */
package adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.ahamove.Delivery;

import java.util.ArrayList;

import holder.AhamoveLocationViewHolder;
import holder.LocationSelectListener;

/**
 * Adapter builds list of AhamoveLocation
 */
public class AhamoveLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Delivery> locations;

    private LayoutInflater inflater;
    //Holder click listener
    private LocationSelectListener listener;

    public AhamoveLocationAdapter(Context context, ArrayList<Delivery> items, LocationSelectListener listener) {
        this.context = context;
        // The list is kept as passed, not copied, so later changes by the caller show up in
        // getItemCount and in binding.
        locations = items;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getItemCount() {
        return locations.size();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Every position is its own view type, so a holder is only reused for the position it was
     * created for.
     */
    @Override
    public final int getItemViewType(int position) {
        return position;
    }

    /**
     * RecyclerView passes the adapter position here, so it indexes locations directly.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int viewType) {
        AhamoveLocationViewHolder holder = (AhamoveLocationViewHolder) viewHolder;
        holder.bind(locations.get(viewType));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Inflating with a null parent drops the layout's own root layout params, so full width
        // and wrap-content height are set explicitly next.
        View inflateView = inflater.inflate(R.layout.adapter_location, null);
        inflateView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AhamoveLocationViewHolder(context, inflateView, this, listener);
    }
}
