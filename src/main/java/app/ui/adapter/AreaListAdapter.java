/*
 * Lists Floor objects in a RecyclerView: each row inflates one layout, is given full width, and is
 * bound to the Floor at its position through an AreaListViewHolder that also holds the Activity
 * and listener.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.table.Floor;

import java.util.ArrayList;

import tableview.AreaListListener;
import tableview.AreaListViewHolder;

public class AreaListAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private ArrayList<Floor> areas;
    private AreaListListener listener;
    private LayoutInflater inflater;

    public AreaListAdapter(Activity activity, ArrayList<Floor> areas, AreaListListener listener) {
        this.activity = activity;
        this.areas = areas;
        this.listener = listener;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_item_area, null);
        // Inflating with a null parent drops the layout's own root params, so full width and
        // content height are set here instead.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new AreaListViewHolder(activity, view, listener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AreaListViewHolder) holder).bind(areas.get(position));
    }

    @Override
    public final int getItemCount() {
        return areas.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is only reused at
        // the position it was created for.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position itself, not tied to the Floor shown there.
        return position;
    }
}
