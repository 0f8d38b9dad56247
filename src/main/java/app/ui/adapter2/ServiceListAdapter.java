/*
 * Shows a list of Service2 items in a RecyclerView. Each row is inflated from one layout, wrapped
 * in a ServiceViewHolder that carries the shared listener, and given its model on bind.
 */
package app.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import service.ServiceItemListener;
import service.ServiceViewHolder;

import com.norrevik.fabi.R;

import app.model.data.Service2;

import java.util.ArrayList;

public class ServiceListAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;

    private ArrayList<Service2> items;
    private ServiceItemListener listener;

    public ServiceListAdapter(Context context, ArrayList<Service2> items, ServiceItemListener listener) {
        this.context = context;
        // Keeps the caller's list by reference, so changes to it need the usual adapter notify
        // calls before they appear.
        this.items = items;
        this.listener = listener;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public final int getItemViewType(int position) {
        // Each position is its own view type, so holders are not shared between positions and each
        // row gets its own holder.
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Service2 model = items.get(position);
        ((ServiceViewHolder) holder).bind(model);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params are set next: full width, with the height
        // wrapping the content.
        View view = inflater.inflate(R.layout.adapter_service_list, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ServiceViewHolder(context, view, listener);
    }

}
