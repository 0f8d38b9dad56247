/*
 * Shows one shift as a "#shortId" entry in the shift selector, with a tap wired through an
 * ActionClickListener with code 24. updateColors styles two things independently from two inputs:
 * the background marks the currently selected shift, and the text color marks the previously
 * selected one. onSelect reports the bound shift to ShiftFragment.onShiftSelected through the
 * ShiftFragmentCallback's fragment.
 */
package com.norrevik.fabi.holder.shift;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.shiftsale.ShiftFragment;
import com.norrevik.fabi.fragment.shiftsale.ShiftFragmentCallback;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.order.ActionClickListener;
import com.norrevik.fabi.util.PrefsHelper;

import app.report2.Shift;

public class ShiftSelectHolder extends RecyclerItemHolder {
    public static final int VIEW_TYPE = 0;

    private Shift shift;
    private TextView nameView;

    protected PrefsHelper settings = App.getInstance().getPrefs();

    private ShiftItemListener listener;

    public ShiftSelectHolder(Context context, View itemView, ShiftItemListener listener) {
        super(context, itemView);
        this.listener = listener;
        nameView = this.getView().findViewById(R.id.name);

        getView().setTag(this);
        //set click listener
        getView().setOnClickListener(new ActionClickListener(this, 24));
    }


    public final void bind(Object object) {
        shift = (Shift) object;
        nameView.setText("#" + shift.getShortShiftId());
    }

    /**
     * Call this after bind, since it compares against the bound shift's id. The two checks don't
     * depend on each other: a shift that is both current and previous gets a white background with
     * red text, and one that is neither gets EBEBEB with color_808080.
     */
    public final void updateColors(Shift currentSelectedShift, Shift previousSelectedShift) {
        if (currentSelectedShift != null) {
            if (currentSelectedShift.getShiftId().equals(shift.getShiftId())) {
                nameView.setBackgroundColor(resources.getColor(R.color.white));
            } else {
                nameView.setBackgroundColor(resources.getColor(R.color.EBEBEB));
            }
        } else {
            nameView.setBackgroundColor(resources.getColor(R.color.EBEBEB));
        }

        if (previousSelectedShift != null) {
            if (previousSelectedShift.getShiftId().equals(shift.getShiftId())) {
                nameView.setTextColor(resources.getColor(R.color.red));
            } else {
                nameView.setTextColor(resources.getColor(R.color.color_808080));
            }
        } else {
            nameView.setTextColor(resources.getColor(R.color.color_808080));
        }
    }

    /**
     * The listener must be a ShiftFragmentCallback, or the cast throws. The shift passed is the
     * one from the latest bind.
     */
    public static void onSelect(ShiftSelectHolder holder) {
        ShiftFragment.onShiftSelected(((ShiftFragmentCallback) holder.listener).fragment, holder.shift);
    }
}
