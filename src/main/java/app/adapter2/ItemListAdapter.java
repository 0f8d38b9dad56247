package app.adapter2;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;

import java.util.ArrayList;

import app.holder.report.ProductItemHolder;
import app.holder.report.CategoryGroupListener;
import report.CategoryGroup;

/**
 * Lists the best selling item classes of the report through ProductItemHolder.
 */
public class ItemListAdapter extends BaseListAdapter<CategoryGroup, CategoryGroupListener> {

    public ItemListAdapter(Context context, ArrayList<CategoryGroup> items, CategoryGroupListener listener) {
        super(context, items, listener, R.layout.adapter_report_item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ProductItemHolder) holder).bind(items.get(position));
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View v) {
        return new ProductItemHolder(context, v, listener);
    }
}
