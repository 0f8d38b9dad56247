/*
 * Passes the checked radio id from the reason group straight to the fragment's onReasonChecked.
 * That id is -1 when the group's selection is cleared.
 */
package com.norrevik.fabi.fragment.dialog;

public final class ExplainDiffRadioListener implements android.widget.RadioGroup.OnCheckedChangeListener {
    public final com.norrevik.fabi.fragment.dialog.DialogExplainInvoiceDiffFragment f;
	public ExplainDiffRadioListener(
			com.norrevik.fabi.fragment.dialog.DialogExplainInvoiceDiffFragment explain) {
		f = explain;
	
	}


	@Override
	public final void onCheckedChanged(android.widget.RadioGroup group, int i) {
		DialogExplainInvoiceDiffFragment.onReasonChecked(f, i);
	
	}
	
}
