/*
 * RecyclerView row for one weekday toggle. bind shows the day's label and its selected state
 * through the check mark, background and text colour. toggleDay flips that state on both the
 * DayPower and the view. The row click goes through HolderClickListener type 0, and the checkbox
 * gets an ActionClickListener that carries the bound day.
 */
package com.norrevik.fabi.holder.combo;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.ActionClickListener;
import com.norrevik.fabi.adapter.order.DayItemAdapter;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.other.DayPower;

public class DayHolder extends RecyclerItemHolder {

    public final static int VIEW_TYPE = 0;

    private DayClickListener listener;
    private DayPower day;
    private DayItemAdapter adapter;
    private RelativeLayout dayLayout;
    private CheckedTextView checkBox;

    public DayHolder(Context context, View itemView, DayItemAdapter adapter, DayClickListener listener) {
        super(context, itemView);
        this.listener = listener;
        this.adapter = adapter;

        View view = getView();
        checkBox = view.findViewById(R.id.day);
        dayLayout = view.findViewById(R.id.re_day);

        // Type 0 makes HolderClickListener call DayHolder.handleClick with this holder.
        view.setOnClickListener(new HolderClickListener(this, 0));
    }

    public static void handleClick(DayHolder holder) {
    }

    /**
     * Flips the check state and the item's selected flag together, and applies the same background
     * and text colour that bind uses for that state, so the row matches after a later rebind.
     */
    public static void toggleDay(DayHolder holder, DayPower item) {
        if (holder.checkBox.isChecked()) {
            item.setSelected(false);
            holder.checkBox.setChecked(false);
            holder.dayLayout.setBackgroundResource(R.drawable.border_time_day_unselect);
            holder.checkBox.setTextColor(holder.resources.getColor(R.color.blue_one));
        } else {
            holder.dayLayout.setBackgroundResource(R.drawable.border_time_day_select);
            holder.checkBox.setTextColor(holder.resources.getColor(R.color.white));
            item.setSelected(true);
            holder.checkBox.setChecked(true);
        }
    }

    public final void bind(Object o) {
        this.day = (DayPower) o;

        checkBox.setText(day.getDay());
        // Both branches set all three properties so a reused row never keeps the previous day's
        // look.
        if (day.isSelected()) {
            checkBox.setChecked(true);
            dayLayout.setBackgroundResource(R.drawable.border_time_day_select);
            checkBox.setTextColor(resources.getColor(R.color.white));
        } else {
            checkBox.setChecked(false);
            dayLayout.setBackgroundResource(R.drawable.border_time_day_unselect);
            checkBox.setTextColor(resources.getColor(R.color.blue_one));
        }
        // Set here instead of in the constructor because the listener must carry the day bound
        // now; a reused row gets a new listener each bind.
        checkBox.setOnClickListener(new ActionClickListener(6, this, day));
    }

}
