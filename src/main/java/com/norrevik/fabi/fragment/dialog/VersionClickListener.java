package com.norrevik.fabi.fragment.dialog;

/**
 * Click handler for the version dialog. 0 calls dismiss() on the fragment, and any other
 * value opens the source popup.
 */
public final class VersionClickListener implements android.view.View.OnClickListener {
    public final com.norrevik.fabi.fragment.dialog.DialogVersionFragment f;
    public final int ob;
	public VersionClickListener(
			com.norrevik.fabi.fragment.dialog.DialogVersionFragment version, int ob) {
		this.ob = ob;
		this.f = version;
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
            default:
                DialogVersionFragment.showSourcePopup(f);
                break;
        }
    }
}
