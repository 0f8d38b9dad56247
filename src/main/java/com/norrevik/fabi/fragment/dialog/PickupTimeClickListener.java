/*
 * Click listener for one preset in OrderPickupDialog. The index given at construction picks which
 * static select method runs, and that method gets the dialog and the clicked view.
 */
package com.norrevik.fabi.fragment.dialog;

public final class PickupTimeClickListener implements android.view.View.OnClickListener {
    public final com.norrevik.fabi.fragment.dialog.OrderPickupDialog pickup;
    public final int ob;
	public PickupTimeClickListener(
			com.norrevik.fabi.fragment.dialog.OrderPickupDialog orderpickupdialog,
			int ob) {
		this.ob = ob;
		this.pickup = orderpickupdialog;
	
	}


	/*
	* (non-Javadoc)
	* @see android.view.View.OnClickListener#onClick(android.view.View)
	*/
    @Override
    public final void onClick(android.view.View view) {
        // Indexes 0 through 7 map in order to 5, 10, 15, 20, 25, 30, 40 and 50 minutes, each
        // stored as seconds by the select method.
        switch (ob) {
            case 0:
                OrderPickupDialog.selectFiveMinute(pickup, view);
                break;
            case 1:
                OrderPickupDialog.selectTenMinute(pickup, view);
                break;
            case 2:
                OrderPickupDialog.selectFifteenMinute(pickup, view);
                break;
            case 3:
                OrderPickupDialog.selectTwentyMinute(pickup, view);
                break;
            case 4:
                OrderPickupDialog.selectTwentyFiveMinute(pickup, view);
                break;
            case 5:
                OrderPickupDialog.selectThirtyMinute(pickup, view);
                break;
            case 6:
                OrderPickupDialog.selectFortyMinute(pickup, view);
                break;
            case 7:
                OrderPickupDialog.selectFiftyMinute(pickup, view);
                break;
            // default covers index 8, the sixty-minute preset, and any out-of-range index, so a
            // bad index selects sixty minutes rather than nothing.
            default:
                OrderPickupDialog.selectSixtyMinute(pickup, view);
                break;
        }
    }
}
