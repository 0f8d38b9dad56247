/*
 * Routes clicks in the invoice-difference explanation dialog to static helpers on the fragment,
 * with the int given at construction choosing which one. 1 submits the explanations, 2 opens the
 * payment-method menu, 3 toggles the confirmed filter, and anything else confirms an explanation.
 */
package com.norrevik.fabi.fragment.dialog;

public final class ExplainDiffClickListener implements android.view.View.OnClickListener {
    public final com.norrevik.fabi.fragment.dialog.DialogExplainInvoiceDiffFragment f;
    public final int ob;
	public ExplainDiffClickListener(
			com.norrevik.fabi.fragment.dialog.DialogExplainInvoiceDiffFragment diff, int ob) {
		this.ob = ob;
		this.f = diff;
	}


	/*
	* (non-Javadoc)
	* @see android.view.View.OnClickListener#onClick(android.view.View)
	*/
    @Override
    public final void onClick(android.view.View view) {
        switch (ob) {
            case 0:
                // Id 0 calls dismiss() on the fragment.
                f.dismiss();
                break;
            case 1:
                DialogExplainInvoiceDiffFragment.submitExplanations(f);
                break;
            case 2:
                DialogExplainInvoiceDiffFragment.showPaymentMethodMenu(f);
                break;
            case 3:
                DialogExplainInvoiceDiffFragment.toggleConfirmedFilter(f);
                break;
            // default catches 4 and every other unlisted value, so an unknown id confirms.
            default:
                DialogExplainInvoiceDiffFragment.confirmExplanation(f);
                break;
        }
    }
    
}
