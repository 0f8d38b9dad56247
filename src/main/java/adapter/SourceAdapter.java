package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;

import java.util.ArrayList;

import app.source.SourceSelectListener;
import app.source.SourceViewHolder;
import channel.AgData;

/**
 * The sale sources of the choose-source screen, one cell each; a tap opens an order for it.
 */
public class SourceAdapter extends RecyclerView.Adapter<SourceViewHolder> {
    private final Context context;
    private final ArrayList<AgData> sources;
    private final SourceSelectListener listener;

    public SourceAdapter(Context context, ArrayList<AgData> sources, SourceSelectListener listener) {
        this.context = context;
        this.sources = sources;
        this.listener = listener;
    }

    @Override
    public SourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SourceViewHolder(context, LayoutInflater.from(context).inflate(R.layout.adapter_chose_source, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(SourceViewHolder holder, int position) {
        holder.bind(sources.get(position));
    }

    @Override
    public int getItemCount() {
        return sources.size();
    }
}
