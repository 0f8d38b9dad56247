/*
 * Binds a debt Transaction to a row with a date line, an optional note line and a title showing
 * either the payment method or the debit amount. The constructor wires the reprint view to
 * PaymentClickHandler with kind 0, the whole row to kind 1, and long presses to
 * LongClickDispatcher. The static notify methods forward the item stored by bind to the
 * OrderActionListener's onCancelOrder, onViewOrder and onPayOrder. Deleted rows get a plain-text
 * title ending in " - Delete", while live rows get HTML with a colored amount and a medium-weight
 * font. The reprint view is visible only for live PAID rows.
 */
package com.norrevik.fabi.holder.debt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.util.Api24Helper;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.customview.LongClickDispatcher;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;

import debt.Transaction;

public class DebtPaidHolder extends RecyclerItemHolder {
    public static final int VIEW_TYPE = 0;
    private Transaction item;
    private Activity activity;
    private OrderActionListener listener;
    private LayoutInflater inflater;

    private View reprintView, deleteLayout;

    private TextView titleView, amountView, phoneView;


    public DebtPaidHolder(Context context, View itemView, OrderActionListener listener) {
        super(context, itemView);

        titleView = getView().findViewById(R.id.title);
        amountView = getView().findViewById(R.id.amount);
        phoneView = getView().findViewById(R.id.phone);

        deleteLayout = getView().findViewById(R.id.layout_xoa);

        reprintView = getView().findViewById(R.id.reprint);
        reprintView.setOnClickListener(new PaymentClickHandler(this, 0));
        getView().setOnClickListener(new PaymentClickHandler(this, 1));
        getView().setOnLongClickListener(new LongClickDispatcher(this, 1));

        // The context must be an Activity or the cast throws; activity later supplies the assets
        // for the title font.
        activity = (Activity) context;
        this.listener = listener;

        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Each notify method reads holder.item, so if it is called before the first bind, the listener
     * receives null.
     */
    public static void notifyReprint(DebtPaidHolder holder) {
        holder.listener.onCancelOrder(holder.item);
    }

    public static void notifyView(DebtPaidHolder holder) {
        holder.listener.onViewOrder(holder.item);
    }


    public static void notifyDelete(DebtPaidHolder holder) {
        holder.listener.onPayOrder(holder.item);
    }

    public final void bind(Object item) {
        this.item = (Transaction) item;

        amountView.setText(DateUtils.formatRelativeDay(this.item.getTxnDate()));
        // The note line is visible only for a non-empty note; its text is rebuilt on every bind
        // either way.
        if (!TextUtils.isEmpty(this.item.getNote())) {
            phoneView.setVisibility(View.VISIBLE);
        } else {
            phoneView.setVisibility(View.GONE);
        }

        StringBuilder noteBuilder = new StringBuilder();
        PosHelper.appendLabel(R.string.note, ": ", noteBuilder);
        phoneView.setText(noteBuilder.append(this.item.getNote()).toString());

        // Deleted rows are plain text: setText receives the built String directly, nothing is
        // parsed as HTML, and the reprint view is hidden.
        if (this.item.isDeleted()) {
            reprintView.setVisibility(View.GONE);
            if ("PAID".equals(this.item.getType())) {
                StringBuilder builder = new StringBuilder();
                PosHelper.appendLabel(R.string.phuong_thuc_thanh_toan, ": ", builder);
                // A deleted PAID row reads "<phuong_thuc_thanh_toan label>: <method> - <formatted
                // amount> - Delete".
                titleView.setText(builder.append(this.item.getPaymentMethodName()).append(" - ")
                        .append(CurrencyFormat.formatWithCurrency(this.item.getAmount())).toString() + " - " + "Delete");
            } else {

                StringBuilder builder = new StringBuilder();
                PosHelper.appendLabel(R.string.debit_note, ": ", builder);
                String md = builder
                        .append(CurrencyFormat.formatWithCurrency(this.item.getAmount())).toString();

                titleView.setText(md + " - " + "Delete");
            }
            titleView.setTextColor(resources.getColor(R.color.DCDCDC));
        } else {
            String md;
            if ("PAID".equals(this.item.getType())) {
                // Only this branch shows the reprint view and every other branch hides it, which
                // keeps reused holders from showing it on the wrong row.
                reprintView.setVisibility(View.VISIBLE);
                StringBuilder builder = new StringBuilder();
                PosHelper.appendLabel(R.string.phuong_thuc_thanh_toan, ": ", builder);
                md = builder.append(this.item.getPaymentMethodName())
                        .append(" - <font color=\"#005EA5\">")
                        .append(CurrencyFormat.formatWithCurrency(this.item.getAmount()))
                        .append("</font>").toString();
            } else {
                reprintView.setVisibility(View.GONE);
                StringBuilder builder = new StringBuilder();
                // The opening font tag is passed as appendLabel's separator, so it lands right
                // after the R.string.debit_note label; the amount appended next is the colored
                // part, closed by "</font>".
                PosHelper.appendLabel(R.string.debit_note, ": <font color=\"#ED392D\">", builder);
                md = builder.append(CurrencyFormat.formatWithCurrency(this.item.getAmount()))
                        .append("</font>").toString();
            }
            // Live titles are parsed as HTML, with Api24Helper.fromHtml from API 24 and
            // Html.fromHtml before it, and use Roboto-Medium from the assets.
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Medium.ttf");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                titleView.setText(Api24Helper.fromHtml(md));
            } else {
                titleView.setText(Html.fromHtml(md));
            }
            titleView.setTypeface(typeface);
            titleView.setTextColor(resources.getColor(R.color.text_36));
        }
    }
}
