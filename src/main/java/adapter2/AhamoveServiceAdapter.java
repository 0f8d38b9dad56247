/*
 * Shows ShippingService entries in a RecyclerView, one AhamoveServiceHolder per row, each built
 * with this adapter and the shared ServiceSelectListener. Binding passes the service at the row's
 * index to the holder. The adapter also carries a filter string that callers read and write
 * through getFilter and setFilter.
 */
package adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.ahamove.ShippingService;

import java.util.ArrayList;

import holder.AhamoveServiceHolder;
import holder.ServiceSelectListener;

/**
 * Adapter builds list of Ahamove shipping services
 */
public class AhamoveServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<ShippingService> services;

    private LayoutInflater inflater;
    //Holder click listener
    private ServiceSelectListener listener;
    /**
     * Starts empty rather than null, so getFilter returns "" until setFilter is called; setFilter
     * stores any value, null included.
     */
    private String filter = "";

    public AhamoveServiceAdapter(Context context, ArrayList<ShippingService> items, ServiceSelectListener listener) {
        this.context = context;
        // Kept by reference, so the caller's changes to the list are what getItemCount and binding
        // see.
        services = items;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final String getFilter() {
        return filter;
    }

    public final void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    public final int getItemCount() {
        return services.size();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives each row its own view type, so a recycled holder is only reused
     * at its own position.
     */
    @Override
    public final int getItemViewType(int position) {
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int viewType) {
        AhamoveServiceHolder holder = (AhamoveServiceHolder) viewHolder;
        holder.bind(services.get(viewType));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The null parent means the XML root params are ignored, so width and height are set here.
        View inflateView = inflater.inflate(R.layout.adapter_service_ahamove, null);
        inflateView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AhamoveServiceHolder(context, inflateView, this, listener);
    }
}
