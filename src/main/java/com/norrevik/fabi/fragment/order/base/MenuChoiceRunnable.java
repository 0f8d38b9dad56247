/*
 * Runnable posted by OrderNoteDialog that calls KeyboardUtils.hideKeyboard with the menu's
 * activity and search input view. Kind 0 and every other kind run the same code.
 */
package com.norrevik.fabi.fragment.order.base;

import android.view.View;

import com.norrevik.fabi.util.KeyboardUtils;

// Hides the soft keyboard once the note dialog has closed
public final class MenuChoiceRunnable implements Runnable {

    /**
     * OrderNoteDialog passes 0 after a save and 1 after an icon click, but run ignores the
     * difference.
     */
    public final int kind;
    public final OrderNoteDialog dialog;

    public MenuChoiceRunnable(OrderNoteDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // orderMenu and its fields are read when the task runs, not when it is posted.
                OrderMenuChoice choice = dialog.orderMenu;
                View view = choice.searchInput;
                KeyboardUtils.hideKeyboard(choice.activity, view);
                return;
            }
            default: {
                OrderMenuChoice choice = dialog.orderMenu;
                View view = choice.searchInput;
                KeyboardUtils.hideKeyboard(choice.activity, view);
                return;
            }
        }
    }
}
