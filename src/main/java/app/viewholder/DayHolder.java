/*
 * RecyclerView row holder that shows one HourPower as a checkable label and keeps the label's
 * checked state, background and text color in step with the model's selected flag. bind paints the
 * row from the model, and toggleDay flips the view and the model together when a click arrives.
 * Clicks on the whole row go through ClickDispatcher with code 19; clicks on the label go through
 * ActionClickListener with code 7 and the bound day.
 */
package app.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.ActionClickListener;
import com.norrevik.fabi.adapter.other.DayItemAdapter;
import com.norrevik.fabi.holder.combo.DayClickListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.other.HourPower;

import app.source.ClickDispatcher;

/**
 * ViewHolder cho item của RecyclerView
 * Mỗi item đại diện cho một ngày
 */
public class DayHolder extends RecyclerItemHolder {

    public final static int DAY_VIEW_TYPE = 0;

    private DayItemAdapter adapter;

    private HourPower day;

    private CheckedTextView dayCheck;
    private RelativeLayout dayLayout;

    /** Listener */
    private DayClickListener listener;

    /**
     * Constructor
     * @param context Context
     * @param convertView View cho item
     * @param adapter Adapter
     * @param listener Listener
     */
    public DayHolder(Context context, View convertView, DayItemAdapter adapter, DayClickListener listener) {
        super(context, convertView);
        this.listener = listener;
        this.adapter = adapter;

        // ánh xạ view
        View view = getView();
        dayCheck = view.findViewById(R.id.day);
        dayLayout = view.findViewById(R.id.re_day);

        // The row view gets its click handler once here, while the label's handler is replaced on
        // each bind.
        view.setOnClickListener(new ClickDispatcher(this, 19));
    }

    /**
     * Decides from the label's checked state, not from day.isSelected, so the two must agree,
     * which bind ensures. A checked row becomes unchecked with the unselect border and blue text,
     * an unchecked one the reverse, and the model flag is set in the same step.
     */
    public static void toggleDay(final DayHolder vh,HourPower day) {
        if(vh.dayCheck.isChecked()){
            day.setSelected(false);
            vh.dayLayout.setBackgroundResource(R.drawable.border_time_day_unselect);
            vh.dayCheck.setTextColor(vh.resources.getColor(R.color.blue_one));
            vh.dayCheck.setChecked(false);
        }
        else {
            vh.dayCheck.setChecked(true);
            vh.dayLayout.setBackgroundResource(R.drawable.border_time_day_select);
            vh.dayCheck.setTextColor(vh.resources.getColor(R.color.white));
            day.setSelected(true);
        }
    }

    public static void checkListener(final DayHolder vh) {
    }

    /**
     * Bind dữ liệu lên view
     * @param data Object
     */
    @Override
    public final void bind(final Object data) {
        // cast lại data
        day = (HourPower) data;

        // set tên item
        dayCheck.setText(day.getHour());
        // set selected item
        if(day.isSelected()) {
            // Both branches set the check, background and text color because a recycled row keeps
            // whatever an earlier bind applied.
            dayCheck.setChecked(true);
            dayLayout.setBackgroundResource(R.drawable.border_time_day_select);
            dayCheck.setTextColor(resources.getColor(R.color.white));
        } else {
            dayLayout.setBackgroundResource(R.drawable.border_time_day_unselect);
            dayCheck.setTextColor(resources.getColor(R.color.blue_one));
            dayCheck.setChecked(false);
        }
        // A new listener is attached on every bind so it carries the day now shown rather than one
        // from an earlier bind.
        dayCheck.setOnClickListener(new ActionClickListener(7,this,day));
    }
}
