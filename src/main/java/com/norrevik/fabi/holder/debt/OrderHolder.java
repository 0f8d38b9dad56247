/*
 * Row holder for a debt transaction. For a sale it shows the table, invoice number and amount;
 * when there is no transaction id it shows a debit-note label with the amount. It also shows a
 * relative time and a status line: unpaid debt in red, or a paid message in blue. The constructor
 * gives the row and the action view fixed OrderClickHandler codes, while bind decides per item
 * whether the unpaid layout is enabled and which code it carries. All four static click methods
 * cast the listener to DebtTransactionItemListener and pass the bound Transaction.
 */
package com.norrevik.fabi.holder.debt;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.debt.DebtTransactionItemListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;

import debt.Transaction;

public class OrderHolder extends RecyclerItemHolder {
    public static final int TYPE = 0;

    private Transaction order;

    private TextView priceView;
    private TextView contentView;
    private TextView timeView;
    private ImageView iconView;
    private TextView countView;
    private TextView employeeView;
    private View actionView;
    private TextView unpaidView;
    private View unpaidLayout, paidHistoryView;
    private LinearLayout container;
    private Activity activity;
    private LayoutInflater inflater;

    private OrderListener listener;

    public OrderHolder(Context context, View v, OrderListener listener) {
        super(context, v);

        View view = getView();
        priceView = view.findViewById(R.id.price);
        contentView = view.findViewById(R.id.content);
        timeView = view.findViewById(R.id.time);
        iconView = view.findViewById(R.id.icon);
        countView = view.findViewById(R.id.count);
        employeeView = view.findViewById(R.id.employname);
        actionView = view.findViewById(R.id.action);
        unpaidView = view.findViewById(R.id.unpaid_amount);
        unpaidLayout = view.findViewById(R.id.layout_unpaid);
        paidHistoryView = view.findViewById(R.id.history_paid);

        // Tagging the row with this holder lets code that holds only the View get the holder back
        // through getTag.
        getView().setTag(this);

        // A row tap uses code 2 (onOrderClicked) and the action view uses code 3
        // (onActionClicked).
        getView().setOnClickListener(new OrderClickHandler(this, 2));
        actionView.setOnClickListener(new OrderClickHandler(this, 3));

        // The context must be an Activity; any other Context throws ClassCastException during
        // construction.
        activity = (Activity) context;

        this.listener = listener;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final void bind(Object object) {
        order = (Transaction) object;

        // A non-empty tranId marks a sale; the three views are made visible again because a
        // recycled holder may have hidden them for a previous debit-note item.
        if(!TextUtils.isEmpty(order.getTranId())){
            iconView.setVisibility(View.VISIBLE);
            countView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            String name = order.getTableName();
            contentView.setText(name);
            // Builds text such as "#<short id> - <invoice label>: <tranNo>", with the label taken
            // from a string resource.
            String count = "#" + order.getShortTranId() + " - " + App.getInstance().getStringRes(R.string.so_hd) + ": " + order.getTranNo();
            // The text colour is reset on every bind; resources is inherited from
            // RecyclerItemHolder.
            countView.setTextColor(resources.getColor(R.color.text_black));
            countView.setText(count);
            priceView.setText(CurrencyFormat.formatWithCurrency(order.getAmount()));

            // Only the sale types OTS, TA and FOODBOOK set an icon; any other type keeps whatever
            // drawable the view last showed.
            if("OTS".equals(order.getSaleType())){
                iconView.setImageResource(R.drawable.tabbar_order_restauran);
            }else if("TA".equals(order.getSaleType())){
                iconView.setImageResource(R.drawable.tabbar_order_delivery);
            }else if("FOODBOOK".equals(order.getSaleType())){
                iconView.setImageResource(R.drawable.tabbar_order_foodbook);
            }
        }else{
            // Without a tranId the icon keeps its space (INVISIBLE) while the count and content
            // collapse (GONE), and the price line becomes the debit-note label followed by the
            // amount.
            iconView.setVisibility(View.INVISIBLE);
            countView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            StringBuilder builder = new StringBuilder();
            PosHelper.appendLabel(R.string.debit_note, ": ", builder);
            priceView.setText(builder.append(CurrencyFormat.formatWithCurrency(order.getAmount())).toString());
        }

        String time = DateUtils.formatRelativeDay(order.getTxnDate());
        // The relative-day string is parsed as HTML, so markup in it is rendered rather than shown
        // as text.
        timeView.setText(Html.fromHtml(time));

        // An unpaidAmount above zero means debt remains; zero or a negative value takes the paid
        // branch.
        if(order.getUnpaidAmount() > 0){
            // Amount equal to unpaid means nothing has been paid, so the history link is hidden
            // and the layout disabled. For example, amount 100,000 with unpaid 100,000 takes this
            // branch, while unpaid 40,000 takes the other one.
            if(order.getAmount() == order.getUnpaidAmount()){
                paidHistoryView.setVisibility(View.GONE);
                unpaidLayout.setEnabled(false);
            }else{
                unpaidLayout.setEnabled(true);
                paidHistoryView.setVisibility(View.VISIBLE);
                // On a partly paid item, code 0 sends a tap on the unpaid layout to
                // onUnpaidClicked.
                unpaidLayout.setOnClickListener(new OrderClickHandler(this, 0));
            }

            unpaidView.setTextColor(App.getInstance().getResources().getColor(R.color.ED392D));
            StringBuilder builder = new StringBuilder();
            PosHelper.appendLabel(R.string.debt_customers, ": ", builder);
            unpaidView.setText(builder.append(CurrencyFormat.formatWithCurrency(order.getUnpaidAmount())).toString());
            // The action view, whose tap prints through onActionClicked, is shown only while debt
            // remains.
            actionView.setVisibility(View.VISIBLE);
        }else{
            unpaidLayout.setEnabled(true);
            paidHistoryView.setVisibility(View.VISIBLE);
            // On a paid item, code 1 sends the tap to onHistoryClicked; both codes end in
            // showTransactionDetail.
            unpaidLayout.setOnClickListener(new OrderClickHandler(this, 1));
            PosHelper.setText(unpaidView, R.string.customer_has_paid);
            unpaidView.setTextColor(App.getInstance().getResources().getColor(R.color.blue_one));
            actionView.setVisibility(View.GONE);
        }
    }

    /**
     * A row tap (code 2) calls createTransaction with the bound order.
     */
    public static void onOrderClicked(OrderHolder holder){
        ((DebtTransactionItemListener) holder.listener).createTransaction(holder.order);
    }

    public static void onUnpaidClicked(OrderHolder holder){
        ((DebtTransactionItemListener) holder.listener).showTransactionDetail(holder.order);
    }

    /**
     * An action-view tap (code 3) asks the callback to print the bound transaction.
     */
    public static void onActionClicked(OrderHolder holder){
        ((DebtTransactionItemListener) holder.listener).printTransactionIfPresent(holder.order);
    }

    public static void onHistoryClicked(OrderHolder holder){
        ((DebtTransactionItemListener) holder.listener).showTransactionDetail(holder.order);
    }
}
