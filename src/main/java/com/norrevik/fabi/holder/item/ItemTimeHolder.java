/*
 * Shows one time-based sale price as an HTML line. The first part gives the date range and price
 * in bold. An optional second line describes the enabled hours and weekdays. A status icon is
 * green or gray. Taps on the row and on the remove icon go through StatusClickListener to
 * onItemClick and onRemoveClick, which call onEdit or onDelete with the bound price. bind must run
 * before any tap so that item is set.
 */
package com.norrevik.fabi.holder.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.menumanage.itemmanage.TimeSalePriceCallback;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.item.TimeSalePrice;
import com.norrevik.fabi.model.other.DayPower;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.KeyboardUtils;
import text.TextJoiner;
import com.norrevik.fabi.util.PosHelper;

public class ItemTimeHolder extends RecyclerItemHolder {
    public static final int TYPE_NONE = 0;
    private TextView nameView;
    private ItemTimeListener listener;
    private ImageView statusIcon, removeIcon;
    private TimeSalePrice item;

    public ItemTimeHolder(Context context, View convertView, ItemTimeListener listener) {
        super(context, convertView);
        this.listener = listener;

        nameView = getView().findViewById(R.id.name);
        statusIcon = getView().findViewById(R.id.status);
        removeIcon = getView().findViewById(R.id.remove);
        // Index 0 is for the row and 1 for the remove icon, matching StatusClickListener's switch.
        getView().setOnClickListener(new StatusClickListener(this, 0));
        removeIcon.setOnClickListener(new StatusClickListener(this, 1));
    }

    /**
     * The listener must implement TimeSalePriceCallback, or this cast throws ClassCastException.
     */
    protected void onItemClick() {
        ((TimeSalePriceCallback) listener).onEdit(item);
    }

    /**
     * The listener must implement TimeSalePriceCallback, or this cast throws ClassCastException.
     */
    protected void onRemoveClick() {
        ((TimeSalePriceCallback) listener).onDelete(item);
    }

    public final void bind(Object obj) {
        item = (TimeSalePrice) obj;

        String html = "";
        StringBuilder builder = new StringBuilder();
        // The "from" label is written into builder, then both dates are formatted with
        // DATE_SLASH_FORMAT.
        PosHelper.appendLabel(R.string.from, " <b>", builder);
        html += builder.toString() +
                DateUtils.DATE_SLASH_FORMAT.format(item.getFromDate()) + "</b> " +
                App.getInstance().getStringRes(R.string.to) + " <b>" +
                DateUtils.DATE_SLASH_FORMAT.format(item.getToDate()) + "</b> " +
                App.getInstance().getStringRes(R.string.price) + ": <b>" +
                CurrencyFormat.formatWithCurrency(item.getPrice()) + "</b>";

        // These values only choose which detail line, if any, follows the price.
        int hourSale = item.getTimeSaleHourDay();
        int daySale = item.getTimeSaleDateWeek();

        String saleDetail = "";
        // Four cases. Both non-zero gives hours and weekdays. Only days gives all_time_frames plus
        // the weekdays. Only hours gives the hours plus every_day_of_week. Both zero adds no
        // second line.
        if (hourSale != 0 && daySale != 0) {
            saleDetail = "<br>" + App.getInstance().getStringRes(R.string.khung_gio) + " " + hoursText() + " - " + weekdaysText();
        } else if (hourSale == 0 && daySale != 0) {
            saleDetail = "<br>" + App.getInstance().getStringRes(R.string.all_time_frames) + " " + weekdaysText();
        } else if (hourSale != 0 && daySale == 0) {
            // hoursText ends in ", ", so hours 8 and 9 give "8h, 9h, " followed directly by the
            // every_day_of_week text.
            saleDetail = "<br>" + App.getInstance().getStringRes(R.string.khung_gio) + " " + hoursText() + App.getInstance().getStringRes(R.string.every_day_of_week);
        }

        html += saleDetail;

        KeyboardUtils.setHtmlText(nameView, html);

        // icon shows whether the price applies at all
        if (item.isValidWeekday() && item.isValidHour() && item.isWithinDateRange()) {
            statusIcon.setImageResource(R.drawable.ic_check_green);
        } else {
            statusIcon.setImageResource(R.drawable.ic_check_gray);
        }
    }

    /**
     * Checks days in order typeTwo through typeSeven, then typeOne last. For each enabled day, the
     * text so far goes to PosHelper.labelWithSuffix with that day's label and ", ", and the result
     * is kept. With no enabled day the result is "".
     */
    public final String weekdaysText() {
        String weekdaysText = "";
        if (item.isWeekdayEnabled(DayPower.typeTwo))
            weekdaysText = PosHelper.labelWithSuffix(R.string.thu_2, ", ", new StringBuilder(weekdaysText));
        if (item.isWeekdayEnabled(DayPower.typeThree))
            weekdaysText = PosHelper.labelWithSuffix(R.string.thu_3, ", ", TextJoiner.join(weekdaysText));
        if (item.isWeekdayEnabled(DayPower.typeFour))
            weekdaysText = PosHelper.labelWithSuffix(R.string.thu_4, ", ", TextJoiner.join(weekdaysText));
        if (item.isWeekdayEnabled(DayPower.typeFive))
            weekdaysText = PosHelper.labelWithSuffix(R.string.thu_5, ", ", TextJoiner.join(weekdaysText));
        if (item.isWeekdayEnabled(DayPower.typeSix))
            weekdaysText = PosHelper.labelWithSuffix(R.string.thu_6, ", ", TextJoiner.join(weekdaysText));
        if (item.isWeekdayEnabled(DayPower.typeSeven))
            weekdaysText = PosHelper.labelWithSuffix(R.string.thu_7, ", ", TextJoiner.join(weekdaysText));
        if (item.isWeekdayEnabled(DayPower.typeOne))
            weekdaysText = PosHelper.labelWithSuffix(R.string.chu_nhat, ", ", TextJoiner.join(weekdaysText));
        return weekdaysText;
    }

    public final String hoursText() {
        String hoursText = "";
        // Scans hours 0 to 23, and each enabled hour i appends "ih, ". So hours 8 and 14 give "8h,
        // 14h, ", and no enabled hour gives "".
        for (int i = 0; i < 24; i++) {
            if (item.isHourEnabled(i)) {
                hoursText = hoursText + i + "h, ";
            }
        }
        return hoursText;
    }
}
