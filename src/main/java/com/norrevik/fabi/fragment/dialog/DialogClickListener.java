package com.norrevik.fabi.fragment.dialog;

import android.view.View;

/**
 * The close and back buttons of the full-screen dialogs (kinds 4, 5 and 6): each closes its dialog.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final BaseDialogFragment dialog;
    public final int kind;

    public DialogClickListener(BaseDialogFragment dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
