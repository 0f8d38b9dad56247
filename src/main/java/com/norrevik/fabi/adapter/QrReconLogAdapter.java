/*
 * Shows PaymentRecord entries as log rows with a transaction line, time, amounts, employee and
 * table text, payment and bill badges, an optional sale-state badge and a note. setItems replaces
 * the records, and setSaleStates supplies a map from transaction id to sale state that is looked
 * up on every bind. Both setters redraw every row. Tapping a row passes its record to the
 * ReconItemClickListener, if one has been set.
 */
package com.norrevik.fabi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.paymentmethold.PaymentRecord;
import com.norrevik.fabi.util.CurrencyFormat;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import text.TextJoiner;

public class QrReconLogAdapter extends RecyclerView.Adapter<QrReconLogAdapter.QrReconLogViewHolder> {
    /**
     * The adapter owns its list, and setItems copies into it, so later changes to the caller's
     * list do not reach the rows until setItems is called again.
     */
    private final ArrayList<PaymentRecord> items = new ArrayList<>();
    private final Context context;
    /**
     * Used only on bind, where createdAt is read as epoch milliseconds and shown as day/month and
     * 24-hour time.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault());
    private ReconItemClickListener clickListener;
    /**
     * Holds only the last map given to setSaleStates. A transaction id with no entry gets no
     * sale-state badge.
     */
    private final Map<String, Integer> saleStates = new HashMap<>();

    public QrReconLogAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<PaymentRecord> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Hands a tapped record to the click listener, if one is set.
     */
    public static void dispatchItemClick(QrReconLogAdapter adapter, PaymentRecord item) {
        if (adapter.clickListener != null) {
            adapter.clickListener.onItemClick(item);
        }
    }

    public void setClickListener(ReconItemClickListener listener) {
        this.clickListener = listener;
    }

    /** Set sale states for badge display. Map key = tranId, value = sale state (1 = on table, 2 = badge hidden). */
    public void setSaleStates(HashMap<String, Integer> states) {
        // Passing null leaves the map empty, which hides every sale-state badge on the next
        // redraw.
        saleStates.clear();
        if (states != null) saleStates.putAll(states);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public QrReconLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_qr_recon_log, parent, false);
        return new QrReconLogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QrReconLogViewHolder holder, int position) {
        PaymentRecord item = items.get(position);

        // tranId + paymentName (paymentId)
        StringBuilder tranIdText = new StringBuilder();
        // A null transaction id becomes an empty start. Name and id are then added with
        // separators, for example "T1", "QR" and "Q9" give "T1 · QR (Q9)".
        tranIdText.append(item.getTranId() != null ? item.getTranId() : "");
        if (item.getPaymentName() != null && !item.getPaymentName().isEmpty()) {
            tranIdText.append(" · ").append(item.getPaymentName());
        }
        // The id in parentheses is skipped when it equals the payment name, so "QR" and "QR" give
        // just "T1 · QR".
        if (item.getPaymentId() != null && !item.getPaymentId().isEmpty() && !item.getPaymentId().equals(item.getPaymentName())) {
            tranIdText.append(" (").append(item.getPaymentId()).append(")");
        }
        holder.tranNoText.setText(tranIdText.toString());

        holder.timeText.setText(dateFormat.format(new Date(item.getCreatedAt())));

        // Amount + paid amount when paid
        String amount = CurrencyFormat.formatWithCurrency(item.getAmount());
        // For status 1 only, the paid amount is put into the label in place of "#amount" and
        // joined after the amount with " · ".
        if (item.getPaymentStatus() == 1) {
            String paidStr = App.getInstance().getStringRes(R.string.qr_recon_paid_amount_label)
                    .replace("#amount", CurrencyFormat.formatWithCurrency(item.getPaidAmount()));
            amount = TextJoiner.concat(amount, " · ", paidStr);
        }
        holder.amountText.setText(amount);

        // Order id + VAT info
        StringBuilder infoStr = new StringBuilder();
        // The first part is the sale data's employee name and the second is its table name. Either
        // one becomes empty when the sale data or the value is null.
        String orderId = (item.getSaleData() != null && item.getSaleData().getEmployeeNameOrEmpty() != null)
                ? item.getSaleData().getEmployeeNameOrEmpty() : "";
        String vatInfo = (item.getSaleData() != null && item.getSaleData().getTableNameOrEmpty() != null)
                ? item.getSaleData().getTableNameOrEmpty() : "";
        // The separator is added only when both parts are present, so "Ann" and "T5" give "Ann ·
        // T5", while "" and "T5" give just "T5".
        if (!orderId.isEmpty()) infoStr.append(orderId);
        if (!vatInfo.isEmpty()) {
            if (infoStr.length() > 0) infoStr.append(" · ");
            infoStr.append(vatInfo);
        }
        holder.employeeText.setText(infoStr.toString());

        // Payment status badge
        int paymentBadgeTextRes;
        int paymentBadgeColorRes;
        // Status 1 is shown as paid in green and 2 as failed in red. Every other value, including
        // 0, is shown as pending in gray.
        switch (item.getPaymentStatus()) {
            case 1:
                paymentBadgeTextRes = R.string.qr_recon_status_paid;
                paymentBadgeColorRes = R.color.bg_green2;
                break;
            case 2:
                paymentBadgeTextRes = R.string.qr_recon_status_failed;
                paymentBadgeColorRes = R.color.dc3545;
                break;
            default:
                paymentBadgeTextRes = R.string.qr_recon_status_pending;
                paymentBadgeColorRes = R.color.gray_5;
                break;
        }
        holder.paymentStatusText.setText(paymentBadgeTextRes);
        holder.paymentStatusText.setBackgroundResource(paymentBadgeColorRes);

        // Bill status badge
        int billTextRes = item.getBillStatus() == 1
                ? R.string.qr_recon_status_billed : R.string.qr_recon_status_not_billed;
        // Bill status 1 is shown as billed in green. Any other value is shown as not billed in
        // orange.
        int billColorRes = item.getBillStatus() == 1
                ? R.color.bg_green2 : R.color.color_orange;
        holder.billStatusText.setText(billTextRes);
        holder.billStatusText.setBackgroundResource(billColorRes);

        // Sale state badge (only for paid-not-billed items)
        Integer saleState = saleStates.get(item.getTranId());
        // The badge needs both a map entry for this transaction id and a record that is paid but
        // not billed. Otherwise it is hidden.
        boolean showBadge = (saleState != null) && item.isPaidAndNotBilled();
        if (showBadge) {
            // State 2 hides the badge, 1 shows the on-table badge in blue, and any other value
            // shows the missing badge in red.
            if (saleState == 2) {
                holder.saleStateText.setVisibility(View.GONE);
            } else {
                int badgeTextRes;
                int badgeColorRes;
                if (saleState == 1) {
                    badgeTextRes = R.string.qr_recon_sale_state_on_table;
                    badgeColorRes = R.color.blue_one;
                } else {
                    badgeTextRes = R.string.qr_recon_sale_state_missing;
                    badgeColorRes = R.color.dc3545;
                }
                holder.saleStateText.setText(badgeTextRes);
                holder.saleStateText.setBackgroundResource(badgeColorRes);
                holder.saleStateText.setVisibility(View.VISIBLE);
            }
        } else {
            // Visibility is set in every branch because recycled holders would otherwise keep the
            // badge state of the previous row.
            holder.saleStateText.setVisibility(View.GONE);
        }

        // Note
        String note = PaymentRecord.replaceAutoChangeTag(item.getNote(),
                item.replacePlaceholder(
                        App.getInstance().getStringRes(R.string.qr_recon_note_auto_change_payment),
                        App.getInstance().getStringRes(R.string.qr_recon_note_auto_change_payment_from)));
        holder.noteText.setText(note);
        // An empty note collapses its view so that the row takes no space for it.
        holder.noteText.setVisibility(note.isEmpty() ? View.GONE : View.VISIBLE);

        // The listener field is read at tap time, so a listener set after binding still receives
        // the click. The record passed is the one bound here.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(item);
            }
        });
    }

    public static class QrReconLogViewHolder extends RecyclerView.ViewHolder {
        final TextView tranNoText;
        final TextView timeText;
        final TextView amountText;
        final TextView employeeText;
        final TextView paymentStatusText;
        final TextView billStatusText;
        final TextView saleStateText;
        final TextView noteText;

        public QrReconLogViewHolder(View view) {
            super(view);
            tranNoText = view.findViewById(R.id.tv_tran_no);
            timeText = view.findViewById(R.id.tv_time);
            amountText = view.findViewById(R.id.tv_amount);
            employeeText = view.findViewById(R.id.tv_employee_table);
            paymentStatusText = view.findViewById(R.id.tv_payment_status);
            billStatusText = view.findViewById(R.id.tv_bill_status);
            saleStateText = view.findViewById(R.id.tv_sale_state);
            noteText = view.findViewById(R.id.tv_note);
        }
    }
}
