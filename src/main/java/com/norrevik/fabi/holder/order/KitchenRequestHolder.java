/*
 * Shows one kitchen request (an OrderSaleDetail) as a row: employee, table, creation time, item
 * and quantity, a topping tree, and a status label. Four click listeners share one
 * OrderRowClickListener2 class and are told apart by action code. The row shows the tradoLayout
 * panel. The cancel view hides it. The trado and invi views pass the bound request to the
 * listener's onDeny or onAccept and then hide the panel. The request field is set only by bind, so
 * these actions pass whatever was bound last.
 */
package com.norrevik.fabi.holder.order;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;

import text.TextJoiner;

import java.util.ArrayList;

public class KitchenRequestHolder extends RecyclerItemHolder {

    public static final int NONE = 0;
    private TextView noteView;
    private TextView itemView;
    private TextView timeView;
    private TextView userView;
    private TextView toppingView;
    private TextView tradoView;
    private RelativeLayout tradoLayout;
    private TextView cancelView;
    private TextView inviView;
    private TextView tableView;
    private KitchenRequestListener listener;
    private OrderSaleDetail request;
    protected LayoutInflater inflater;
    private TextView statusView;

    public KitchenRequestHolder(Context context, View view, KitchenRequestListener listener) {
        super(context, view);
        this.listener = listener;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = getView();
        this.tableView = root.findViewById(R.id.table);
        this.userView = root.findViewById(R.id.user);
        this.timeView = root.findViewById(R.id.time);
        this.itemView = root.findViewById(R.id.item);
        this.tradoLayout = root.findViewById(R.id.layout_tra_do);
        this.tradoView = root.findViewById(R.id.tra_do);
        this.cancelView = root.findViewById(R.id.huy);
        this.inviView = root.findViewById(R.id.invi);
        this.toppingView = root.findViewById(R.id.topping);
        this.statusView = root.findViewById(R.id.status_vat);
        // Action codes map as follows: 0 for the row shows the panel, 1 for cancel hides it, 2 for
        // trado denies, and 3 for invi falls to the default branch and accepts.
        getView().setOnClickListener(new OrderRowClickListener2(this, 0));
        this.cancelView.setOnClickListener(new OrderRowClickListener2(this, 1));
        this.tradoView.setOnClickListener(new OrderRowClickListener2(this, 2));
        this.inviView.setOnClickListener(new OrderRowClickListener2(this, 3));
    }

    public static void hideTrado(KitchenRequestHolder context) {
        context.tradoLayout.setVisibility(View.GONE);
    }

    /**
     * Tells the listener first and then hides the panel. The panel is hidden even if the listener
     * call changes the data.
     */
    public static void acceptRequest(KitchenRequestHolder context) {
        context.listener.onAccept(context.request);
        context.tradoLayout.setVisibility(View.GONE);
    }

    public static void showTrado(KitchenRequestHolder context) {
        context.tradoLayout.setVisibility(View.VISIBLE);
    }

    public static void denyRequest(KitchenRequestHolder context) {
        context.listener.onDeny(context.request);
        context.tradoLayout.setVisibility(View.GONE);
    }

    /**
     * Casts data to OrderSaleDetail. Each call overwrites every field it touches, except in the
     * status cases noted below.
     */
    public final void bind(Object data) {
        this.request = (OrderSaleDetail) data;
        this.userView.setText(this.request.getEmployeeName());
        this.tableView.setText(this.request.getTableName());
        this.timeView.setText(DateUtils.formatDateTimeText(this.request.getCreatedAt()));
        SaleDetail2 item = this.request.getSaleItem();
        // Builds the quantity prefix before the item name. This same string is struck through
        // later when the quantity is negative.
        String itemText = "(" + CurrencyFormat.formatPlainAmount(item.getQuantity()) + ") " + item.getItemName();
        ArrayList<SaleTopping> toppings = item.getToppingsList();
        // The topping view is shown only when at least one topping exists. An empty list hides it
        // instead of leaving stale text.
        if (toppings.size() > 0) {
            this.toppingView.setVisibility(View.VISIBLE);
            String toppingStr = "";

            // Each topping adds a line marked " -" with its name and quantity in parentheses. Each
            // of its subtoppings follows as a line marked "  +". Every line ends with ")\n".
            for (SaleTopping topping : toppings) {
                toppingStr = TextJoiner.join(toppingStr, " -").append(topping.getItemName()).append(" (")
                        .append(CurrencyFormat.formatPlainAmount(topping.getQuantity())).append(")\n").toString();

                ArrayList<SaleTopping> subToppings = topping.getSubToppings();
                for (SaleDetail child : subToppings) {
                    toppingStr = TextJoiner.join(toppingStr, "  +").append(child.getItemName()).append(" (")
                            .append(CurrencyFormat.formatPlainAmount(child.getQuantity())).append(")\n").toString();
                }
            }

            // The last append is always ")\n", so this cuts exactly the final newline. It runs
            // only inside the non-empty branch, where the string cannot be empty.
            toppingStr = toppingStr.substring(0, toppingStr.length() - 1);
            this.toppingView.setText(toppingStr);
        } else {
            this.toppingView.setVisibility(View.GONE);
        }

        // Only ACCEPT shows the trado view. Any status other than ACCEPT, DENY or REQUEST leaves
        // the trado view and status text as the previous bind set them.
        if ("ACCEPT".equals(this.request.getStatus())) {
            this.tradoView.setVisibility(View.VISIBLE);
            this.statusView.setText(this.resources.getString(R.string.accept_kds));
        } else if ("DENY".equals(this.request.getStatus())) {
            this.tradoView.setVisibility(View.GONE);
            this.statusView.setText(this.resources.getString(R.string.not_accept_kds));
        } else if ("REQUEST".equals(this.request.getStatus())) {
            this.tradoView.setVisibility(View.GONE);
            this.statusView.setText(this.resources.getString(R.string.requested));
        }

        // A negative quantity strikes through the whole item text, prefix included.
        if (item.getQuantity() < 0.0D) {
            SpannableString spannableString = new SpannableString(itemText);
            spannableString.setSpan(new StrikethroughSpan(), 0, itemText.length(), 33);
            this.itemView.setText(spannableString);
        } else {
            this.itemView.setText(itemText);
        }
    }
}
