/*
 * Routes the export screen's clicks by a code fixed at construction. Code 0 starts the permission
 * check and print flow, 1 goes back, and any other value clears the search text.
 */
package com.norrevik.fabi.fragment.exportbarcode;

import android.view.View;

public final class ExportBarcodeClickListener implements View.OnClickListener {
    public final ExportBarcodeFragment fragment;
    public final int position;

    public ExportBarcodeClickListener(ExportBarcodeFragment fragment, int position) {
        this.position = position;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (position) {
            case 0:
                ExportBarcodeFragment.onCreateClick(fragment);
                return;
            case 1:
                // Uses the fragment's activity directly, so the fragment must still be attached
                // when the click arrives.
                fragment.getActivity().onBackPressed();
                return;
            default:
                ExportBarcodeFragment.clearSearch(fragment);
                return;
        }
    }
}
