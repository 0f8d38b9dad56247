/*
 * Binds a debt Transaction to one list row, filling a date line, an optional note line, an
 * optional creator line and an HTML title. The constructor looks up the row's views once, hides
 * the reprint view and installs click and long-click handlers. bind must run before any click is
 * handled, because notifyItemClick passes the stored item to the DebtItemListener's
 * editTransaction. The title layout depends on two tests: whether the row is deleted, and whether
 * its type is "PAID". Non-PAID rows are split again on whether a transaction id is present.
 * setHtmlText turns the built markup into styled text and applies a font from the app's assets.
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
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.LongClickDispatcher;
import com.norrevik.fabi.fragment.debt.DebtPaymentListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.combo.HolderClickListener;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;

import debt.Transaction;
import text.TextJoiner;

public class DebtDetailHolder extends RecyclerItemHolder {
    public static final int VIEW_TYPE = 0;
    private Transaction item;
    private Activity mActivity;
    private DebtItemListener listener;
    private LayoutInflater inflater;

    private View reprintView, deleteLayout;

    private TextView titleView, amountView, phoneView, cashierView;


    public DebtDetailHolder(Context context, View itemView, DebtItemListener listener) {
        super(context, itemView);

        titleView = getView().findViewById(R.id.title);
        amountView = getView().findViewById(R.id.amount);
        phoneView = getView().findViewById(R.id.phone);

        deleteLayout = getView().findViewById(R.id.layout_xoa);
        cashierView = getView().findViewById(R.id.cashier);

        reprintView = getView().findViewById(R.id.reprint);
        // The reprint view is hidden here, and bind never touches it, so detail rows offer no
        // reprint action.
        reprintView.setVisibility(View.GONE);
        // Taps go through HolderClickListener with kind 7 and long presses through
        // LongClickDispatcher with kind 2; notifyItemClick is static and takes the holder, so a
        // dispatcher holding only the holder can forward the tap.
        getView().setOnClickListener(new HolderClickListener(this, 7));
        getView().setOnLongClickListener(new LongClickDispatcher(this, 2));

        // The context must be an Activity or this cast throws ClassCastException; mActivity later
        // supplies the assets that setHtmlText loads its font from.
        mActivity = (Activity) context;
        this.listener = listener;

        inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public static void noop(DebtDetailHolder holder) {
        // the listener has no action for this event
    }

    /**
     * Forwards the transaction last given to bind; before the first bind, item is null and
     * editTransaction receives null.
     */
    public static void notifyItemClick(DebtDetailHolder holder) {
        holder.listener.editTransaction(holder.item);
    }

    /**
     * The adapter item is cast to Transaction, so any other type throws ClassCastException; the
     * result is kept in item for the click forwarding.
     */
    public final void bind(Object item) {
        this.item = (Transaction) item;

        // amountView receives the DateUtils.formatRelativeDay text for the transaction date, not
        // an amount; the amount goes into the title instead.
        amountView.setText(DateUtils.formatRelativeDay(this.item.getTxnDate()));

        // The note line is hidden for a null or empty note, but its text is rebuilt below on every
        // bind, so a reused row does not carry the previous item's note.
        if (!TextUtils.isEmpty(this.item.getNote())) {
            phoneView.setVisibility(View.VISIBLE);
        } else {
            phoneView.setVisibility(View.GONE);
        }

        // The R.string.note label and the ": " separator go into the builder through
        // PosHelper.appendLabel, then the note is appended; StringBuilder appends a null note as
        // the text "null", which only lands on a hidden view.
        StringBuilder noteBuilder = new StringBuilder();
        PosHelper.appendLabel(R.string.note, ": ", noteBuilder);
        phoneView.setText(noteBuilder.append(this.item.getNote()).toString());

        // Same rule for the creator line: shown only when getCreatedBy is non-empty, text rebuilt
        // either way.
        if (!TextUtils.isEmpty(this.item.getCreatedBy())) {
            cashierView.setVisibility(View.VISIBLE);
        } else {
            cashierView.setVisibility(View.GONE);
        }

        StringBuilder cashierBuilder = new StringBuilder();
        PosHelper.appendLabel(R.string.nhan_vien, ": ", cashierBuilder);
        cashierView.setText(cashierBuilder.append(this.item.getCreatedBy()).toString());

        // Every branch below assigns string, so the title never keeps text from a previously bound
        // row.
        String string = "";
        if (this.item.isDeleted()) {

            // Name, phone and payment method name pass through String.valueOf and htmlEncode: a
            // null becomes the text "null", and characters such as < or & are escaped so fromHtml
            // shows them literally instead of parsing them.
            if ("PAID".equals(this.item.getType())) {
                string = TextUtils.htmlEncode(String.valueOf(this.item.getCustomerName())) + " - "
                        + TextUtils.htmlEncode(String.valueOf(this.item.getCustomerPhone()))
                        + "<br>"
                        + App.getInstance().getStringRes(R.string.phuong_thuc_thanh_toan) + ": "
                        + TextUtils.htmlEncode(String.valueOf(this.item.getPaymentMethodName())) + " - "
                        + CurrencyFormat.formatWithCurrency(this.item.getAmount());

            } else {
                // Without a transaction id the row is a plain entry labelled with
                // R.string.debit_note; with one, a bold header "#shortId - <so_hd label>: tranNo"
                // sits above the customer line and the amount is labelled with R.string.debt_bill.
                if (TextUtils.isEmpty(this.item.getTranId())) {
                    string = TextUtils.htmlEncode(String.valueOf(this.item.getCustomerName())) + " - "
                            + TextUtils.htmlEncode(String.valueOf(this.item.getCustomerPhone()))
                            + "<br>"
                            + App.getInstance().getStringRes(R.string.debit_note) + ": "
                            + CurrencyFormat.formatWithCurrency(this.item.getAmount());
                } else {
                    // The bold header and "<br>" are passed to TextJoiner.join, and the customer,
                    // label and amount parts are appended to what it returns before toString.
                    string = TextJoiner.join("<b>" + "#" + this.item.getShortTranId() + " - "
                                    + App.getInstance().getStringRes(R.string.so_hd)
                                    + ": " + this.item.getTranNo() + "</b>",
                            "<br>")
                            .append(TextUtils.htmlEncode(String.valueOf(this.item.getCustomerName())))
                            .append(" - ")
                            .append(TextUtils.htmlEncode(String.valueOf(this.item.getCustomerPhone())))
                            .append("<br>")
                            .append(App.getInstance().getStringRes(R.string.debt_bill))
                            .append(": ")
                            .append(CurrencyFormat.formatWithCurrency(this.item.getAmount()))
                            .toString();
                }

            }

            // Deleted rows get the literal suffix " - Delete" and the whole title takes
            // R.color.DCDCDC; the amount has no font tag in this branch, so it takes that color
            // too.
            setHtmlText(titleView, string + " - " + "Delete");
            titleView.setTextColor(resources.getColor(R.color.DCDCDC));
        } else {
            // Live rows use the same three layouts, but the amount is wrapped in a font color tag,
            // one color for PAID rows and another for debit and bill rows, so it stands apart from
            // the R.color.text_36 body.
            if ("PAID".equals(this.item.getType())) {
                string = TextUtils.htmlEncode(String.valueOf(this.item.getCustomerName())) + " - "
                        + TextUtils.htmlEncode(String.valueOf(this.item.getCustomerPhone()))
                        + "<br>"
                        + App.getInstance().getStringRes(R.string.phuong_thuc_thanh_toan) + ": "
                        + TextUtils.htmlEncode(String.valueOf(this.item.getPaymentMethodName()))
                        + " - " + "<font color=\"#005EA5\">"
                        + CurrencyFormat.formatWithCurrency(this.item.getAmount()) + "</font>";
            } else {
                if (TextUtils.isEmpty(this.item.getTranId())) {
                    string = TextUtils.htmlEncode(String.valueOf(this.item.getCustomerName())) + " - "
                            + TextUtils.htmlEncode(String.valueOf(this.item.getCustomerPhone()))
                            + "<br>" + App.getInstance().getStringRes(R.string.debit_note) + ": "
                            + "<font color=\"#ED392D\">"
                            + CurrencyFormat.formatWithCurrency(this.item.getAmount()) + "</font>";
                } else {
                    string = TextJoiner.join(
                            "<b>" + "#" + this.item.getShortTranId() + " - "
                                    + App.getInstance().getStringRes(R.string.so_hd)
                                    + ": " + this.item.getTranNo() + "</b>",
                            "<br>")
                            .append(TextUtils.htmlEncode(String.valueOf(this.item.getCustomerName())))
                            .append(" - ")
                            .append(TextUtils.htmlEncode(String.valueOf(this.item.getCustomerPhone())))
                            .append("<br>")
                            .append(App.getInstance().getStringRes(R.string.debt_bill))
                            .append(": ")
                            .append("<font color=\"#ED392D\">")
                            .append(CurrencyFormat.formatWithCurrency(this.item.getAmount()))
                            .append("</font>")
                            .toString();
                }
            }
            setHtmlText(titleView, string);
            titleView.setTextColor(resources.getColor(R.color.text_36));
            // Each view keeps the last color set on it, so the note line ends as R.color.DCDCDC
            // and the creator line as R.color.color_808080.
            phoneView.setTextColor(resources.getColor(R.color.text_36));
            cashierView.setTextColor(resources.getColor(R.color.text_36));
            phoneView.setTextColor(resources.getColor(R.color.DCDCDC));
            cashierView.setTextColor(resources.getColor(R.color.color_808080));
        }
    }

    /**
     * Roboto-Regular is loaded from the assets on each call and applied after the text;
     * createFromAsset throws if the font file is absent. From API 24 (VERSION_CODES.N) the markup
     * is parsed by Api24Helper.fromHtml, and on older devices by the single-argument
     * Html.fromHtml.
     */
    public final void setHtmlText(TextView view, String html) {
        Typeface typeface = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Roboto-Regular.ttf");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.setText(Api24Helper.fromHtml(html));
        } else {
            view.setText(Html.fromHtml(html));
        }
        view.setTypeface(typeface);
    }
}
