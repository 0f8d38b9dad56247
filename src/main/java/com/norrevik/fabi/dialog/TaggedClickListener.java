/*
 * Dispatches a click by tag. Tags 0 and 1 call TableMissDialog's pickOrder and postpone with arg
 * as a DialogAction. Any other tag passes arg to a SearchPickerAdapter's dispatchPick.
 */
package com.norrevik.fabi.dialog;

import android.view.View;

/**
 * Click listener that dispatches to the owner's handler selected by {@code tag}.
 */
public final class TaggedClickListener implements View.OnClickListener {

    public final int tag;
    public final Object owner;
    public final Object arg;

    public TaggedClickListener(int tag, Object owner, Object arg) {
        this.tag = tag;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public final void onClick(View v) {
        Object o = owner;
        // Owner and arg are cast at click time, so a tag paired with the wrong types throws
        // ClassCastException only when clicked.
        switch (tag) {
            case 0:
                TableMissDialog.pickOrder((TableMissDialog) o, (DialogAction) arg);
                return;
            case 1:
                TableMissDialog.postpone((TableMissDialog) o, (DialogAction) arg);
                return;
            default:
                SearchPickerDialog.SearchPickerAdapter.dispatchPick(
                        (SearchPickerDialog.SearchPickerAdapter) o,
                        (SearchPickerDialog.SearchPickerItem) arg);
        }
    }
}
