/*
 * Forwards an item picked in a search picker to one of four PrintSimulateDialog handlers. The id
 * fixed at construction chooses the handler.
 */
package com.norrevik.fabi.dialog;

public final class DialogClickDispatcher implements SearchPickerCallback {
	public final int id;
	public final PrintSimulateDialog dialog;

	public DialogClickDispatcher(PrintSimulateDialog printSimulateDialog, int i) {
		this.id = i;
		this.dialog = printSimulateDialog;
	}

	@Override
	public final void onItemPicked(SearchPickerDialog.SearchPickerItem searchPickerItem) {
		switch (this.id) {
			case 0:
				PrintSimulateDialog.onSaleChosen(this.dialog, searchPickerItem);
				return;
			case 1:
				PrintSimulateDialog.applySale(this.dialog, searchPickerItem);
				return;
			case 2:
				PrintSimulateDialog.applyTable(this.dialog, searchPickerItem);
				return;
			// Any id other than 0, 1 or 2, including a negative one, applies the pick as the
			// source.
			default:
				PrintSimulateDialog.applySource(this.dialog, searchPickerItem);
				return;
		}
	}
}
