package com.norrevik.fabi.fragment.dialog;

/**
 * Click handler for the add-unit dialog. `ob` picks the action: 0 calls dismiss() on the
 * fragment, and any other value clears the search text.
 */
public final class AddUnitClickListener implements android.view.View.OnClickListener {
    public final com.norrevik.fabi.fragment.dialog.DialogAddUnitFragment f;
    public final int ob;
	public AddUnitClickListener(
			com.norrevik.fabi.fragment.dialog.DialogAddUnitFragment unit, int ob) {
		this.ob = ob;
		this.f = unit;
	}


	/*
	* (non-Javadoc)
	* @see android.view.View.OnClickListener#onClick(android.view.View)
	*/
    @Override
    public final void onClick(android.view.View view) {
        // Any value other than 0 falls to default, so only 0 is special.
        switch (ob) {
            case 0:
                f.dismiss();
                break;
            default:
                DialogAddUnitFragment.clearSearchText(f);
                break;
        }
    }
}
