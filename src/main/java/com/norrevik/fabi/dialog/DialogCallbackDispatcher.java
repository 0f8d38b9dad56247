/*
 * Lets one class stand in for several listener interfaces: each callback switches on the type
 * fixed at construction, casts target to the dialog that type names, and calls that dialog's
 * static handler. A type only works with the interface it was chosen for. Any value a callback
 * does not list reaches its default branch, which casts target to that branch's dialog.
 */
package com.norrevik.fabi.dialog;

import app.viewholder.NoteListener;
import com.ycuwq.datepicker.date.DatePicker.OnDateSelectedListener;
import com.norrevik.fabi.customview.KeyPressListener;
import com.norrevik.fabi.holder.foodbook.FoodbookListener;
import com.norrevik.fabi.model.other.NoteItem;

import java.util.Calendar;

/**
 * Routes callbacks to the target dialog; {@code type} selects the dialog class.
 */
public final class DialogCallbackDispatcher implements FoodbookListener, OnDateSelectedListener, NoteListener, KeyPressListener, DateRangeListener2 {

    public final int type;
    public final Object target;

    public DialogCallbackDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onNoteSelected(NoteItem item) {
        switch (type) {
            case 3:
                EditNoteQuantityDialog.selectNote((EditNoteQuantityDialog) target, item);
                break;
            case 4:
                NoteInputDialog.selectNote((NoteInputDialog) target, item);
                break;
            // Any type other than 3 or 4 lands here, so target must then be a NoteEditDialog.
            default:
                NoteEditDialog.selectNote((NoteEditDialog) target, item);
                break;
        }
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        // The picked year, month and day are not forwarded. Only the target's time text refresh is
        // triggered.
        switch (type) {
            case 1:
                DatePickerBaseDialog.refreshTimeText((DatePickerBaseDialog) target);
                break;
            default:
                PickDateDialog.updateTimeText((PickDateDialog) target);
                break;
        }
    }

    /**
     * Type 9: the day picked in PickDateDialog2 goes on to the date menu's listener held as target.
     */
    @Override
    public void onDateRangeSelected(String selectedOption, Calendar startDate, Calendar endDate) {
        ((DateRangeListener2) target).onDateRangeSelected(selectedOption, startDate, endDate);
    }

    @Override
    public void onKey(int key) {
        // Type 6 feeds VatInputDialog and type 7 PinRequestDialog. Every other type, including
        // those built for the note or date callbacks, casts target to PinDialog.
        switch (type) {
            case 6:
                VatInputDialog.processInput((VatInputDialog) target, key);
                break;
            case 7:
                PinRequestDialog.onDigitEntered((PinRequestDialog) target, key);
                break;
            default:
                PinDialog.onKeyInput((PinDialog) target, key);
                break;
        }
    }
}
