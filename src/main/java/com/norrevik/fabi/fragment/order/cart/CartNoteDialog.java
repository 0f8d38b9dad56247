/*
 * Edits the sale note from the cart and shows the saved note on the fragment's note label.
 */
package com.norrevik.fabi.fragment.order.cart;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.NoteEditDialog;
import com.norrevik.fabi.fragment.order.PosminiCartCallback;

/*
 * Note edit dialog for CartFragment
 */
public class CartNoteDialog extends NoteEditDialog {
    final CartFragment fragment;

    public CartNoteDialog(CartFragment fragment, Context context, String note) {
        super(context, note);
        this.fragment = fragment;
    }

    @Override
    public final void onIconClicked() {
        // The icon closes the dialog without saving the note.
        this.dismiss();
    }

    @Override
    public final void onNoteSaved(String note) {
        // For example, saving "no onion" shows the note label text, a colon and "no onion". The
        // order is updated after the label and before the listener refresh, and a listener that is
        // not a PosminiCartCallback makes the cast throw.
        this.fragment.noteSale.setText(App.getInstance().getStringRes(R.string.note) + ": " + note);
        this.fragment.saleContext.getOrder().setSaleNote(note);
        ((PosminiCartCallback) CartFragment.getOrderListener(this.fragment)).refreshViews();
        this.dismiss();
    }
}
