/*
 * Routes clicks in the cancel-all-requests dialog to the fragment, with the action chosen by the
 * int given at construction.
 */
package com.norrevik.fabi.fragment.dialog;

/**
 * Click handler for the cancel-all-requests dialog. 0 calls dismiss() on the fragment.
 */
public final class CancelRequestClickListener2 implements android.view.View.OnClickListener {
    public final com.norrevik.fabi.fragment.dialog.DialogCancelAllRequestFragment f;
    public final int ob;
	public CancelRequestClickListener2(
			com.norrevik.fabi.fragment.dialog.DialogCancelAllRequestFragment request,
			int ob) {
		this.ob = ob;
		this.f = request;
	
	}


	/*
	* (non-Javadoc)
	* @see android.view.View.OnClickListener#onClick(android.view.View)
	*/
    @Override
    public final void onClick(android.view.View view) {
        switch (ob) {
            case 0:
                f.dismiss();
                break;
            // 1 calls cancelAll with null. Every other value passes the fixed string
            // NOT_AVAILABLE, so any unexpected index takes that path.
            case 1:
                f.cancelAll(null);
                break;
            default:
                f.cancelAll("NOT_AVAILABLE");
                break;
        }
    }
}
