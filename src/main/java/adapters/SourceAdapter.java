package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;

import java.util.ArrayList;

import app.source.SourceTypeViewHolder;
import channel.AgData;
import listeners.SourceListener;

/**
 * The sale sources of the source management screen, one row each; a tap opens the source for
 * editing.
 */
public class SourceAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ArrayList<AgData> sources;
    private final SourceListener listener;

    public SourceAdapter(Context context, ArrayList<AgData> sources, SourceListener listener) {
        this.context = context;
        this.sources = sources;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return sources.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SourceTypeViewHolder) holder).bind(sources.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_menu_item, parent, false);
        return new SourceTypeViewHolder(context, view, listener);
    }
}
