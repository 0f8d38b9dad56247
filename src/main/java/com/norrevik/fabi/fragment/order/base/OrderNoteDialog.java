/*
 * Note editor for the whole sale. Saving writes the note to the sale and to the menu label, then
 * closes the dialog. Both saving and the icon click post a MenuChoiceRunnable on the menu's
 * handler after 100 ms.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.NoteEditDialog;

public class OrderNoteDialog extends NoteEditDialog {
    final OrderMenuChoice orderMenu;

    public OrderNoteDialog(OrderMenuChoice menuChoice, Context context, String text) {
        super(context, text);

        this.orderMenu = menuChoice;
    }

    @Override
    public final void onNoteSaved(String note) {
        // The label gets the localized note string as a prefix; for example, a note of "no ice"
        // shows as that string followed by ": no ice".
        orderMenu.noteSaleText.setText(App.getInstance().getStringRes(R.string.note) + ": " + note);
        // The sale stores the raw note without the label prefix.
        orderMenu.saleSession.getSale().setSaleNote(note);

        this.dismiss();
        orderMenu.handler.postDelayed(new MenuChoiceRunnable(this, 0), 100L);
    }

    @Override
    public final void onIconClicked() {
        this.dismiss();
        orderMenu.handler.postDelayed(new MenuChoiceRunnable(this, 1), 100L);
    }
}
