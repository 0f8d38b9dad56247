/*
 * Shows one shift as a "#shortId" chip in the new-shift picker. bind stores the shift and sets its
 * label. updateColors then styles the chip as selected or not by comparing shift ids. A tap goes
 * through an ActionClickListener with code 25, and onSelect passes the bound shift to
 * ShiftNewFragment.setCurrentShift through the ShiftNewListener's fragment.
 */
package com.norrevik.fabi.holder.shift;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.shiftsale.ShiftNewFragment;
import com.norrevik.fabi.fragment.shiftsale.ShiftNewListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.order.ActionClickListener;
import com.norrevik.fabi.util.PrefsHelper;

import app.report2.Shift;

public class ShiftNewHolder extends RecyclerItemHolder {
    public static final int VIEW_TYPE = 0;

    private Shift shift;
    private TextView nameView;

    protected PrefsHelper settings = App.getInstance().getPrefs();

    private NewShiftListener listener;

    public ShiftNewHolder(Context context, View itemView, NewShiftListener listener) {
        super(context, itemView);
        this.listener = listener;
        nameView = this.getView().findViewById(R.id.name);

        getView().setTag(this);
        //set click listener
        getView().setOnClickListener(new ActionClickListener(this, 25));
    }


    public final void bind(Object object) {
        shift = (Shift) object;
        nameView.setText("#" + shift.getShortShiftId());
    }

    /**
     * This reads the bound shift, so it must run after bind. The no-match case and the
     * null-selection case apply the same unselected style, so a recycled chip always loses an
     * earlier highlight.
     */
    public final void updateColors(Shift currentSelectedShift, Shift previousSelectedShift) {
        if (currentSelectedShift != null) {
            // Shifts are matched by shiftId with equals, not by identity, so a different Shift
            // instance with the same id still counts as selected.
            if (currentSelectedShift.getShiftId().equals(shift.getShiftId())) {
                nameView.setBackgroundResource(R.drawable.border_color_0560a6_coner_25);
                nameView.setTextColor(resources.getColor(R.color.white));
            } else {
                nameView.setBackgroundResource(R.drawable.border_color_dd_coner_25);
                nameView.setTextColor(resources.getColor(R.color.text_36));
            }
        } else {
            nameView.setBackgroundResource(R.drawable.border_color_dd_coner_25);
            nameView.setTextColor(resources.getColor(R.color.text_36));
        }
    }

    /**
     * The listener must be a ShiftNewListener, or the cast throws. The shift passed is the one
     * from the latest bind.
     */
    public static void onSelect(ShiftNewHolder holder) {
        ShiftNewFragment.setCurrentShift(((ShiftNewListener) holder.listener).fragment, holder.shift);
    }
}
