/*
 * Binds a deposit Sale to a row showing the customer with an optional booking code, the deposit
 * amount, the process time, the ordered items and an optional note. Row taps open the sale and the
 * settings view edits it, both through DepositClickListener. payIfAllowed forwards to onItemPay
 * only when the POS settings report a supported device type. bind colors the time by comparing the
 * process date with today. The same sale can change color once a day passes and the row is bound
 * again.
 */
package com.norrevik.fabi.holder.deposit;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.LongClickDispatcher;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class DepositSaleHolder extends RecyclerItemHolder {
    public static final int VIEW_TYPE = 0;
    private Sale sale;
    private DepositActionListener listener;

    private TextView customerView, amountView, timeView, settingView, itemsView, noteView;


    public DepositSaleHolder(Context context, View itemView, DepositActionListener listener) {
        super(context, itemView);
        this.listener = listener;
        customerView = getView().findViewById(R.id.customer);
        amountView = getView().findViewById(R.id.amount);
        timeView = getView().findViewById(R.id.time_process);
        settingView = getView().findViewById(R.id.setting_more);
        itemsView = getView().findViewById(R.id.item);
        noteView = getView().findViewById(R.id.note);

        // Kind 0 makes a row tap call openItem; kind 1 on the settings view reaches editItem,
        // since DepositClickListener sends every non-zero kind there.
        getView().setOnClickListener(new DepositClickListener(this, 0));
        getView().setOnLongClickListener(new LongClickDispatcher(this, 3));


        App.getInstance().getPosConfig().getSettings();
        settingView.setOnClickListener(new DepositClickListener(this, 1));
    }

    /**
     * Pay reaches the listener only on a supported device type; otherwise the
     * event is dropped.
     */
    public static void payIfAllowed(DepositSaleHolder holder) {
        if (App.getInstance().getPosConfig().getSettings().isDeviceTypeSupported()) {
            holder.listener.onItemPay(holder.sale);
        }
    }

    public static void editItem(DepositSaleHolder holder) {
        holder.listener.onItemEdit(holder.sale);
    }

    public static void openItem(DepositSaleHolder holder) {
        holder.listener.onItemOpen(holder.sale);
    }

    public final void bind(Object item) {
        // sale.getExtraData() must be non-null, because every header field below reads from it.
        sale = (Sale) item;

        SaleData xData = sale.getExtraData();

        String code = "";
        // The part " - <booking_code label>: code" is added only when a code is present; otherwise
        // the line ends after the phone number from KeyboardUtils.normalizePhone.
        if (!TextUtils.isEmpty(xData.getBookingCode())) {
            code = " - " + App.getInstance().getStringRes(R.string.booking_code) + ": "
                    + xData.getBookingCode();
        }
        customerView.setText(xData.getCustomerName() + " - "
                + KeyboardUtils.normalizePhone(xData.getCustomerPhone()) + code);
        amountView.setText(CurrencyFormat.formatWithCurrency(xData.getDepositAmount()));
        timeView.setText(DateUtils.formatRelativeDay(xData.getProcessTime()));

        // Each detail adds its name, a "(<note label>: note)" part when it has a note, and ", ",
        // so the text keeps a trailing separator. Details A and B, with note x on B, give "A,
        // B(<note label>: x), ". A null list blanks the view; an empty list leaves only the label
        // and ": ".
        ArrayList<SaleDetail2> saleDetails = this.sale.getSaleDetails();
        if (saleDetails != null) {
            String text = "";
            for (SaleDetail saleDetail : saleDetails) {
                String note = "";
                if (!TextUtils.isEmpty(saleDetail.getNote())) {
                    note = "(" + App.getInstance().getStringRes(R.string.note) + ": "
                            + saleDetail.getNote() + ")";
                }
                text += (saleDetail.getItemName() + note + ", ");
            }
            itemsView.setText(App.getInstance().getStringRes(R.string.ordered_item) + ": " + text);
        } else {
            itemsView.setText("");
        }

        // The note text is rebuilt on every bind and shown only when non-empty.
        StringBuilder noteBuilder = new StringBuilder();
        PosHelper.appendLabel(R.string.note, ": ", noteBuilder);
        noteView.setText(noteBuilder.append(sale.getSaleNote()).toString());
        if (!TextUtils.isEmpty(sale.getSaleNote())) {
            noteView.setVisibility(View.VISIBLE);
        } else {
            noteView.setVisibility(View.GONE);
        }
        // 0 means processTime is 0 or falls on a later day, 1 means the same day, and 2 means an
        // earlier one. YEAR and DAY_OF_YEAR are compared.
        int checkToDay1 = 0;
        // A process time of 0 skips the comparison and leaves checkToDay1 at 0. For 31 December of
        // last year against 1 January now, msgYear < nowYear gives 2. A time on 2 January with now
        // on 1 January has the same year and a larger day of year, so neither test matches and the
        // value stays 0.
        long xDate = xData.getProcessTime();
        if (xDate != 0) {
            Calendar messageTime = Calendar.getInstance();
            Calendar rightNow = Calendar.getInstance();
            messageTime.setTimeInMillis(xDate);
            rightNow.setTimeInMillis(System.currentTimeMillis());

            int msgYear = messageTime.get(Calendar.YEAR);
            int nowYear = rightNow.get(Calendar.YEAR);
            if (msgYear == nowYear
                    && (messageTime.get(Calendar.DAY_OF_YEAR) == rightNow.get(Calendar.DAY_OF_YEAR))) {
                checkToDay1 = 1;
            } else if (msgYear < nowYear || (msgYear == nowYear
                    && messageTime.get(Calendar.DAY_OF_YEAR) < rightNow.get(Calendar.DAY_OF_YEAR))) {
                checkToDay1 = 2;
            }
        }

        // Each case sets a color (1 R.color.blue_one, 2 R.color.D13232, 0 R.color.color_363636),
        // so a reused row never keeps the previous sale's color.
        if (checkToDay1 == 1) {
            timeView.setTextColor(resources.getColor(R.color.blue_one));
        } else if (checkToDay1 == 2) {
            timeView.setTextColor(resources.getColor(R.color.D13232));
        } else {
            timeView.setTextColor(resources.getColor(R.color.color_363636));
        }
    }
}
