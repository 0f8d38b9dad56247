package de;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;

import java.util.ArrayList;
import java.util.List;

import xf.SearchItem;

/**
 * Rows of the settings search popup: label over section title. A tap hands the item to the
 * listener.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultHolder> {
    public interface ResultListener {
        void onResultSelected(SearchItem item);
    }

    private final Context context;
    private final ResultListener listener;
    private final ArrayList<SearchItem> items = new ArrayList<>();

    public SearchResultAdapter(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<SearchItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResultHolder(LayoutInflater.from(context).inflate(R.layout.item_setting_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(ResultHolder holder, int position) {
        SearchItem item = items.get(position);
        holder.labelText.setText(item.label);
        holder.sectionText.setText(item.section);
        holder.itemView.setOnClickListener(v -> listener.onResultSelected(item));
    }

    static class ResultHolder extends RecyclerView.ViewHolder {
        final TextView labelText;
        final TextView sectionText;

        ResultHolder(View itemView) {
            super(itemView);
            labelText = itemView.findViewById(R.id.name);
            sectionText = itemView.findViewById(R.id.description);
        }
    }
}
