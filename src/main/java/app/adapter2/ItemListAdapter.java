package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;

import java.util.ArrayList;

import app.holder.report.ProductItemHolder;
import app.holder.report.CategoryGroupListener;
import report.CategoryGroup;

/**
 * Lists the best selling item classes of the report through ProductItemHolder.
 */
public class ItemListAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ArrayList<CategoryGroup> items;
    private final CategoryGroupListener listener;
    private final LayoutInflater inflater;

    public ItemListAdapter(Context context, ArrayList<CategoryGroup> items, CategoryGroupListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ProductItemHolder) holder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adapter_report_item, parent, false);
        return new ProductItemHolder(context, v, listener);
    }
}
