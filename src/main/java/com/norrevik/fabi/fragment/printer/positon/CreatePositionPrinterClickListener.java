package com.norrevik.fabi.fragment.printer.positon;

import android.view.View;

/**
 * Shared click handler for the create dialog. Code 0 calls dismiss(), code 1 saves, and any
 * other value opens the category dialog.
 */
public final class CreatePositionPrinterClickListener implements View.OnClickListener {
    public final int position;
    public final CreatePositionPrinterManageFragment fragment;

    public CreatePositionPrinterClickListener(CreatePositionPrinterManageFragment fragment, int i) {
        this.position = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.position) {
            case 0:
                this.fragment.dismiss();
                return;
            case 1:
                CreatePositionPrinterManageFragment.savePosition(this.fragment);
                return;
            default:
                CreatePositionPrinterManageFragment.openCateDialog(this.fragment);
                return;
        }
    }
}
