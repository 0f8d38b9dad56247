/*
 * Acts as a shared callback for several dialogs, where the type and two untyped slots, target and
 * extra, decide what each callback casts them to. A picked search item goes either to
 * PrintSimulateDialog or to a forwarding step that first closes its AlertDialog. Key presses go to
 * ShiftOpenDialog. Popup menu clicks turn a preset menu id into a start and end Calendar covering
 * whole days and hand them to a range listener, or open a picker dialog for a custom choice.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import app.kds.SelectedItem;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.customview.KeyPressListener;

import java.util.Calendar;

public final class DateFilterMenuListener implements SearchPickerCallback, PopupMenu.OnMenuItemClickListener, KeyPressListener {

    /**
     * Chooses the branch in onItemPicked and onMenuItemClick. Target and extra must hold the types
     * that branch casts to, or a ClassCastException follows.
     */
    public final int type;
    public final Object target;
    public final Object extra;

    public DateFilterMenuListener(int type, Object target, Object extra) {
        this.type = type;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onItemPicked(SearchPickerDialog.SearchPickerItem item) {
        switch (type) {
            case 0:
                PrintSimulateDialog.addItemChoice((PrintSimulateDialog) target, (SelectedItem) extra, item);
                break;
            // For any type other than 0, target is the picker's AlertDialog and extra the caller's
            // callback. The dialog is dismissed before the pick is forwarded.
            default:
                AlertDialog dialog = (AlertDialog) target;
                SearchPickerCallback callback = (SearchPickerCallback) extra;
                dialog.dismiss();
                callback.onItemPicked(item);
                break;
        }
    }

    @Override
    public void onKey(int keyCode) {
        // Ignores type: every key press casts target to ShiftOpenDialog and extra to the EditText
        // receiving input.
        ShiftOpenDialog.inputKey((ShiftOpenDialog) target, (EditText) extra, keyCode);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (type) {
            case 1:
                DateRangeListener listener = (DateRangeListener) target;
                BaseActivity context = (BaseActivity) extra;
                // The start is today at 00:00:00 and the end today at 23:59:59. Milliseconds stay
                // as taken from the current time.
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.set(Calendar.SECOND, 0);
                calendarStart.set(Calendar.MINUTE, 0);
                calendarStart.set(Calendar.HOUR_OF_DAY, 0);
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.set(Calendar.SECOND, 59);
                calendarEnd.set(Calendar.MINUTE, 59);
                calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
                String title = String.valueOf(menuItem.getTitle());
                // Menu ids act as presets: 0 today, 1 yesterday, 2 the seven days up to yesterday,
                // 3 the thirty days up to yesterday, 4 month to date, 5 the previous month, 6 a
                // custom range picker. Any other id calls nothing.
                switch (menuItem.getItemId()) {
                    case 0:
                        listener.onRangeSelected(title, calendarStart, calendarEnd);
                        break;
                    case 1:
                        // Subtracting from DAY_OF_MONTH relies on the lenient default Calendar to
                        // cross month boundaries: on March 1, day 0 normalizes to the last day of
                        // February.
                        calendarStart.set(Calendar.DAY_OF_MONTH, calendarEnd.get(Calendar.DAY_OF_MONTH) - 1);
                        calendarEnd.set(Calendar.DAY_OF_MONTH, calendarEnd.get(Calendar.DAY_OF_MONTH) - 1);
                        listener.onRangeSelected(title, calendarStart, calendarEnd);
                        break;
                    case 2:
                        calendarEnd.set(Calendar.DAY_OF_MONTH, calendarEnd.get(Calendar.DAY_OF_MONTH) - 1);
                        // Start is today minus 7 and end is yesterday, seven whole days. On March
                        // 5 of a non-leap year, day -2 normalizes to February 26.
                        calendarStart.set(Calendar.DAY_OF_MONTH, calendarStart.get(Calendar.DAY_OF_MONTH) - 7);
                        listener.onRangeSelected(title, calendarStart, calendarEnd);
                        break;
                    case 3:
                        calendarEnd.set(Calendar.DAY_OF_MONTH, calendarEnd.get(Calendar.DAY_OF_MONTH) - 1);
                        calendarStart.set(Calendar.DAY_OF_MONTH, calendarStart.get(Calendar.DAY_OF_MONTH) - 30);
                        listener.onRangeSelected(title, calendarStart, calendarEnd);
                        break;
                    case 4:
                        calendarStart.set(Calendar.DAY_OF_MONTH, 1);
                        listener.onRangeSelected(title, calendarStart, calendarEnd);
                        break;
                    case 5:
                        // Previous month: from its first day to its last day
                        calendarStart.set(Calendar.DAY_OF_MONTH, 1);
                        // Setting the day to 1 before lowering the month keeps the shift from
                        // overflowing. On March 31, February 31 would roll forward into March. In
                        // January, month minus 1 rolls back to December of the previous year.
                        calendarStart.set(Calendar.MONTH, calendarStart.get(Calendar.MONTH) - 1);
                        // Day 0 of the current month normalizes to the last day of the previous
                        // one, so on April 10 the end becomes March 31 at 23:59:59.
                        calendarEnd.set(Calendar.DAY_OF_MONTH, 0);
                        listener.onRangeSelected(title, calendarStart, calendarEnd);
                        break;
                    case 6:
                        // The activity goes in both as the dialog's context and as its third
                        // argument, alongside the same listener.
                        new DateRangePickerDialog(context, listener, context).show();
                        break;
                }
                // Returns false for every id, including ids no case matches, so the click is
                // reported as not consumed.
                return false;
            default:
                // Any type other than 1 uses DateRangeListener2. Its labels come from string
                // resources, not from the menu item title.
                DateRangeListener2 listener2 = (DateRangeListener2) target;
                Context context2 = (BaseActivity) extra;
                Calendar calendarStart2 = Calendar.getInstance();
                calendarStart2.set(Calendar.SECOND, 0);
                calendarStart2.set(Calendar.MINUTE, 0);
                calendarStart2.set(Calendar.HOUR_OF_DAY, 0);
                Calendar calendarEnd2 = Calendar.getInstance();
                calendarEnd2.set(Calendar.SECOND, 59);
                calendarEnd2.set(Calendar.MINUTE, 59);
                calendarEnd2.set(Calendar.HOUR_OF_DAY, 23);
                // Only ids 0, 1 and 6 do anything in this branch. Other ids return without a
                // callback.
                switch (menuItem.getItemId()) {
                    case 0:
                        listener2.onDateRangeSelected(context2.getString(R.string.to_day), calendarStart2, calendarEnd2);
                        break;
                    case 1:
                        // Tomorrow: both ends move one day forward. On January 31, day 32
                        // normalizes to February 1.
                        calendarStart2.set(Calendar.DAY_OF_MONTH, calendarEnd2.get(Calendar.DAY_OF_MONTH) + 1);
                        calendarEnd2.set(Calendar.DAY_OF_MONTH, calendarEnd2.get(Calendar.DAY_OF_MONTH) + 1);
                        listener2.onDateRangeSelected(context2.getString(R.string.ngay_mai), calendarStart2, calendarEnd2);
                        break;
                    case 6:
                        // The type 9 DialogCallbackDispatcher casts its target back to
                        // DateRangeListener2 and forwards onDateRangeSelected to it unchanged.
                        new PickDateDialog2(context2, new DialogCallbackDispatcher(listener2, 9)).show();
                        break;
                }
                return false;
        }
    }
}
