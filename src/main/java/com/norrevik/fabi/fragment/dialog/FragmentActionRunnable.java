/*
 * Runs one deferred action on a target object, picked by the id given at construction. Ids 0, 1,
 * 2, 5 and 6 register the target with EventBusUtils, and ids 3, 4 and 7 call a fragment helper. Id
 * 8, and any unknown id, treats the target as an EditText and moves its cursor to the end.
 */
package com.norrevik.fabi.fragment.dialog;

import android.widget.EditText;

import com.norrevik.fabi.util.EventBusUtils;

public final class FragmentActionRunnable implements Runnable {
    public final int ob;
    public final Object target;
	public FragmentActionRunnable(java.lang.Object ob, int id) {
		this.ob = id;
		this.target = ob;
	}


	/*
	* (non-Javadoc)
	* @see java.lang.Runnable#run()
	*/
    @Override
    public final void run() {
        // target is a plain Object, so every branch casts it. The caller must pair each id with
        // the matching type, or run() throws ClassCastException.
        switch (ob) {
            case 0:
                DialogCreateCustomerDebtFragment item = (DialogCreateCustomerDebtFragment)target;
                EventBusUtils.registerSubscriber(item);
                break;
            case 1:
                DialogCreateCustomerDebtOfflineFragment item1 = (DialogCreateCustomerDebtOfflineFragment)target;
                EventBusUtils.registerSubscriber(item1);
                break;
            case 2:
                DialogEditCustomerDebtFragment item2 = (DialogEditCustomerDebtFragment)target;
                EventBusUtils.registerSubscriber(item2);
                break;
            case 3:
                DialogExplainInvoiceDiffFragment.selectFirstInvoice((DialogExplainInvoiceDiffFragment)target);
                break;
            case 4:
                DialogHistoryDetailWithLoadSaleFragment.onDone((DialogHistoryDetailWithLoadSaleFragment)target);
                break;
            case 5:
                DialogInputUnitFragment item3 = (DialogInputUnitFragment)target;
                EventBusUtils.registerSubscriber(item3);
                break;
            case 6:
                DialogPaymentMethodDebtFragment item4 = (DialogPaymentMethodDebtFragment)target;
                EventBusUtils.registerSubscriber(item4);
                break;
            case 7:
                ((DialogSaleDetailFragment)target).dismissProgress();
                break;
            // default shares this branch with case 8, so any id outside 0 to 7 is treated as an
            // EditText.
            default:
            case 8:
                EditText text = (EditText)target;
                // A selection at the text length puts the cursor after the last character. For the
                // text "12.5" that is index 4.
                text.setSelection(text.getText().length());
                break;
        }
    }
}
