/*
 * Shows sales as invoice rows and keeps two pieces of display state that every bind applies: a
 * selection mode and a selected transaction id. Each bind fills the InvoiceHolder from its Sale
 * and highlights the row when its transaction id matches. It then shows or hides the row's remove
 * control according to the mode and attaches the click listeners for that sale. setSelectionMode
 * redraws all rows. setSelectedId only stores the id.
 */
package app.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.shift.InvoiceHolder;
import com.norrevik.fabi.holder.shift.ReportItemListener;
import com.norrevik.fabi.model.sale.Sale;

import java.util.ArrayList;

public class InvoiceExplainAdapter  extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Sale> items;
    private ReportItemListener listener;

    private boolean selectionMode = false;
    /**
     * A null value means no row is highlighted.
     */
    private String selectedId;

    public InvoiceExplainAdapter(Context context, ArrayList<Sale> items, ReportItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The isEmpty argument becomes the selection mode, and every visible row is rebound so its
     * remove control follows the new value.
     */
    public void setSelectionMode(boolean isEmpty) {
        selectionMode = isEmpty;
        notifyDataSetChanged();
    }

    /**
     * Rows take the new highlight the next time they are bound, for example after setSelectionMode
     * or another notify call.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binding order: the sale's data first, then the highlight (true only when selectedId is
     * non-null and equals the sale's getTranId), then the remove control's visibility, and finally
     * the click listeners for this sale.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((InvoiceHolder)holder).bind(items.get(position));
        ((InvoiceHolder)holder).setSelected(selectedId!=null&&selectedId.equals(items.get(position).getTranId()));
        ((InvoiceHolder)holder).setRemoveVisible(selectionMode);
        ((InvoiceHolder)holder).bindClickListeners(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = inflater.inflate(R.layout.item_invoice_explain, null);
        // The inflater gets no parent, so the row's params are set here to full width and wrapped
        // height.
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new InvoiceHolder(context, v, listener);
    }

}
