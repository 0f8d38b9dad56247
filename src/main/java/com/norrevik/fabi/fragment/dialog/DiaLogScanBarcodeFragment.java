/*
 * Full-screen dialog that shows a live camera preview through ZXingScannerView. It passes the
 * first decoded barcode text to the StringResultCallback given to newInstance and then closes. The
 * camera runs only between onResume and onPause, and this fragment is set again as result handler
 * on each resume. Retaining the instance keeps the callback field, which newInstance sets only on
 * the object it creates.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler;
import me.dm7.barcodescanner.zxing.ZXingScannerView;
import com.google.zxing.Result;

public class DiaLogScanBarcodeFragment extends BaseDialogFragment implements ResultHandler {
    private ZXingScannerView scannerView;
    private StringResultCallback listener;

    /**
     * The callback is stored in a plain field and not in arguments, so it lasts only as long as
     * this object.
     */
    public static DiaLogScanBarcodeFragment newInstance(StringResultCallback l) {
        final DiaLogScanBarcodeFragment dialogScanBarcodeFragment = new DiaLogScanBarcodeFragment();
        dialogScanBarcodeFragment.listener = l;
        return dialogScanBarcodeFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        scannerView = new ZXingScannerView(getActivity());
        return scannerView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the dialog, but the super call still runs for every item and its
        // result is returned.
        if (item.getItemId() == android.R.id.home) dismiss();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public final void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    public final void onStart() {
        super.onStart();
        final Dialog dialogScanBarcodeFragment = this.getDialog();
        if (dialogScanBarcodeFragment != null) {
            dialogScanBarcodeFragment.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog r = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(r, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        r.getWindow().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.translucent_dark)));
        // Tapping outside cancels the dialog without calling the callback.
        r.setCanceledOnTouchOutside(true);
        return r;
    }

    @Override
    public final void handleResult(Result result) {
        // Throws NullPointerException if the fragment was built without newInstance and listener
        // is null.
        listener.onResult(result.getText());
        dismiss();
    }
}
