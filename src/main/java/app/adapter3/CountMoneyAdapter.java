/*
 * Shows a list of CashCount entries as RecyclerView rows. onCreateViewHolder inflates one row
 * layout and wraps it in a CountInputHolder that gets the shared CountListener. onBindViewHolder
 * passes the entry at that position to the holder's bind. The list is kept by reference, so the
 * caller's later edits appear once the adapter is notified.
 */
package app.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.shift.CountInputHolder;
import com.norrevik.fabi.holder.shift.CountListener;

import app.report2.CashCount;

import java.util.ArrayList;

public class CountMoneyAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<CashCount> items;
    private CountListener listener;

    public CountMoneyAdapter(Context context, ArrayList<CashCount> items, CountListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position itself, so it changes whenever entries are inserted or
        // removed above the row.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CountInputHolder)holder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = inflater.inflate(R.layout.adapter_count_money, null);
        // A view inflated without a parent loses its layout's root params, so the row width is set
        // to fill the list and the height to wrap its content.
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CountInputHolder(context, v, listener);
    }

}
