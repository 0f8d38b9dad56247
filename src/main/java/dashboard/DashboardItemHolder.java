/*
 * Builds and fills one dashboard list row that shows a name and a colour swatch. createView must
 * run before bind: it inflates the row layout, caches its two text views and tags the row with
 * this holder. bind then casts each item to NameColorPair and writes its values into those cached
 * views.
 */
package dashboard;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.BaseViewHolder;

import app.report.NameColorPair;

public class DashboardItemHolder extends BaseViewHolder {

    private TextView nameView;
    private TextView colorView;
    private NameColorPair item;


    public DashboardItemHolder(Context context) {
        super(context);
    }

    public final void createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.adapter_dashboads_item, null);
        nameView = (TextView) view.findViewById(R.id.name);
        colorView = (TextView) view.findViewById(R.id.color);
        setView(view);
        view.setTag(this);
    }

    @Override
    public final void bind(Object object) {
        item = (NameColorPair) object;
        nameView.setText(item.getName());
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". A string it cannot
        // parse throws IllegalArgumentException, and the row is left unbound.
        colorView.setBackgroundColor(Color.parseColor(item.getColor()));
    }
}
