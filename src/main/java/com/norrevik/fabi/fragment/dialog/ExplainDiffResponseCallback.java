/*
 * Success callback shared by two requests of the explanation dialog, told apart by ob. 0 passes
 * the loaded list and the progress dialog on to onReconciliationsLoaded. Any other value closes
 * the progress, toasts success and closes the fragment.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.ProgressDialog;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;
import app.net.response.ItemModelListResponse;

public final class ExplainDiffResponseCallback implements SuccessListener {
    public final ProgressDialog dialog;
    public final DialogExplainInvoiceDiffFragment fragment;
    public final int ob;
	public ExplainDiffResponseCallback(
			DialogExplainInvoiceDiffFragment explain,
			ProgressDialog progress, int ob) {
		this.ob = ob;
		fragment = explain;
		this.dialog = progress;
	
	}


	@Override
	public final void onResponse(java.lang.Object object) {
        if (ob == 0) {
            DialogExplainInvoiceDiffFragment.onReconciliationsLoaded(fragment, dialog, (ItemModelListResponse)object);
        } else {
            // The progress dialog is closed before the success toast, and the fragment itself is
            // dismissed last.
            dialog.dismiss();
            ToastUtil.showToastText(App.getInstance().getStringRes(R.string.success));
            fragment.dismiss();
        }
	
	}
}
