/*
 * Shows ServiceOption entries in a RecyclerView, one AhamoveRequestHolder per row, and gives those
 * holders a way back to the dialog that owns the list. Rows are bound by index from the list held
 * here. openLocationDialog is the only member that uses the ActionCallback2, which is not passed
 * to the holders; they receive only this adapter.
 */
package adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.dialog.ActionCallback2;
import com.norrevik.fabi.fragment.dialog.AhamoveLocationCallback;
import com.norrevik.fabi.fragment.dialog.DialogLocationAhamoveFragment;
import com.norrevik.fabi.model.ahamove.ServiceOption;

import java.util.ArrayList;

import holder.AhamoveRequestHolder;

/**
 * Adapter builds list of AhamoveRequest
 */
public class AhamoveRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    //Current data set
    private ArrayList<ServiceOption> requests;
    
    private LayoutInflater inflater;
    //Holder click listener
    private ActionCallback2 listener;

    /**
     * Does nothing when no callback was given. Otherwise the callback must be an
     * AhamoveLocationCallback or the cast throws ClassCastException, and its dialog field is
     * handed to DialogLocationAhamoveFragment.schedulePriceUpdate.
     */
    public final void openLocationDialog() {
        if (listener != null) {
            DialogLocationAhamoveFragment.schedulePriceUpdate(((AhamoveLocationCallback) listener).dialog);
        }
    }

    public AhamoveRequestAdapter(Context context, ArrayList<ServiceOption> items, ActionCallback2 callback) {
        this.context = context;
        // Stored by reference, so adds and removes made by the caller change getItemCount.
        requests = items;
        listener = callback;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getItemCount() {
        return requests.size();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so holders are not shared
        // between positions.
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int viewType) {
        AhamoveRequestHolder holder = (AhamoveRequestHolder) viewHolder;
        holder.bind(requests.get(viewType));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With a null parent the row's XML layout params are not applied, hence the explicit
        // match-parent width and wrap-content height below.
        View inflateView = inflater.inflate(
                R.layout.adapter_request_ahamove, null);
        inflateView.setLayoutParams(
                new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AhamoveRequestHolder(
                context, inflateView, this);
    }
}
