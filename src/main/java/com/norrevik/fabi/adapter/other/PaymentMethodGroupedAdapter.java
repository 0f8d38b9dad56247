/*
 * Builds the rows of a payment method picker from three inputs: a full list of methods, an
 * optional list of picked methods and a search text. The rows mix header rows and method rows.
 * setItems and setQuery each store their input, rebuild the flat rows list and notify the view, so
 * rows is the single source for counts, view types and binding. With blank search text, the picked
 * methods come first under a header, followed by the grouped full list. With search text, the rows
 * become a flat list of name matches.
 */
package com.norrevik.fabi.adapter.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.payment.PaymentGroupHolder;
import com.norrevik.fabi.holder.payment.PaymentMethodPickHolder;
import com.norrevik.fabi.holder.payment.PaymentMethodPickListener;
import com.norrevik.fabi.model.paymentmethold.PaymentListItem;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.PaymentMethodGroups;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodGroupedAdapter extends RecyclerView.Adapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GROUPED = 1;

    private final Context context;
    private final LayoutInflater inflater;
    private final PaymentMethodPickListener listener;

    /**
     * These are the adapter's own copies of the caller's lists, so later edits by the caller show
     * up only after another setItems call.
     */
    private final List<PaymentMethod> paymentMethods = new ArrayList<>();
    private final List<PaymentMethod> selectedMethods = new ArrayList<>();
    private final List<PaymentListItem> rows = new ArrayList<>();
    /**
     * Never null: setQuery maps null to empty, and an empty or blank value means no search.
     */
    private String query = "";

    public PaymentMethodGroupedAdapter(Context context, List<PaymentMethod> paymentMethods,
                                       PaymentMethodPickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setItems(paymentMethods, null);
    }

    /**
     * A null value for either list is taken as empty. The constructor passes null for the picked
     * list, so no header section shows until picked methods are given here.
     */
    public void setItems(List<PaymentMethod> paymentMethods, ArrayList<PaymentMethod> selectedMethods) {
        this.paymentMethods.clear();
        if (paymentMethods != null) {
            this.paymentMethods.addAll(paymentMethods);
        }
        this.selectedMethods.clear();
        if (selectedMethods != null) {
            this.selectedMethods.addAll(selectedMethods);
        }
        rebuildRows();
        notifyDataSetChanged();
    }

    public void setQuery(String query) {
        this.query = query == null ? "" : query;
        rebuildRows();
        notifyDataSetChanged();
    }

    /**
     * True only for a position inside rows that holds a header; out-of-range positions give false
     * instead of throwing.
     */
    public boolean isSelectable(int position) {
        return position >= 0 && position < rows.size() && rows.get(position).isHeader();
    }

    /**
     * Does not notify the view itself, so a caller using it directly must call a notify method
     * afterwards, as setItems and setQuery do.
     */
    public void rebuildRows() {
        rows.clear();
        if (query != null && !query.trim().isEmpty()) {
            // Searching shows a flat list of matching methods
            ArrayList<PaymentListItem> list = new ArrayList<>();
            if (paymentMethods != null && !paymentMethods.isEmpty()) {
                if (query != null && !query.trim().isEmpty()) {
                    // Both sides are lowercased and run through KeyboardUtils.normalize before the
                    // substring test, and the query is also trimmed. For example, a search of "
                    // Cash " tests whether each name contains "cash". Methods with a null name are
                    // skipped.
                    String normalizedQuery = KeyboardUtils.normalize(query.toLowerCase().trim());
                    for (PaymentMethod method : paymentMethods) {
                        String name = method.getPaymentMethodName();
                        if (name != null && KeyboardUtils.normalize(name.toLowerCase()).contains(normalizedQuery)) {
                            list.add(PaymentListItem.createItem(method));
                        }
                    }
                } else {
                    list = PaymentMethodGroups.groupPaymentMethods(paymentMethods);
                }
            }
            rows.addAll(list);
            return;
        }
        ArrayList<PaymentListItem> list = new ArrayList<>();
        // With no methods at all the list stays empty, even if picked methods were given. Grouping
        // runs over the full list, so a picked method shows both in the top section and in its
        // group.
        if (paymentMethods != null && !paymentMethods.isEmpty()) {
            // Selected methods come first under their own header
            if (selectedMethods != null && !selectedMethods.isEmpty()) {
                // The header carries the count of picked methods, for example 3 for three picked
                // entries.
                list.add(PaymentListItem.createHeader(selectedMethods.size(), "Hay d\u00f9ng"));
                for (PaymentMethod method : selectedMethods) {
                    list.add(PaymentListItem.createItem(method));
                }
            }
            list.addAll(PaymentMethodGroups.groupPaymentMethods(paymentMethods));
        }
        rows.addAll(list);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).isHeader() ? TYPE_HEADER : TYPE_GROUPED;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.adapter_payment_method_header, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new PaymentGroupHolder(context, view);
        }
        View view = inflater.inflate(R.layout.adapter_payment_method_grouped, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PaymentMethodPickHolder(context, view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PaymentListItem item = rows.get(position);
        // The branch follows the holder's class, which onCreateViewHolder chose from the same
        // row's view type, so a method row always gets a PaymentMethodPickHolder.
        if (holder instanceof PaymentGroupHolder) {
            ((PaymentGroupHolder) holder).bind(item);
        } else {
            ((PaymentMethodPickHolder) holder).bind(item.getPaymentMethod());
        }
    }
}
