/*
 * Warns that the current shift is not owned by the user before it is closed, naming the shift by
 * its short id. On OK it picks the next step of closing from the continue flag and the store info.
 * setupButtons is called only after the fields are set.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;

public class ShiftNotOwnerDialog extends AlertActionDialog {
    final ShiftFragment shiftFragment;
    final int continueFlag;
    final StoreInfo storeInfo;

    public ShiftNotOwnerDialog(ShiftFragment context, Context context1, int flag, StoreInfo storeInfo) {
        super(context1);
        shiftFragment = context;
        continueFlag = flag;
        this.storeInfo = storeInfo;
        setupButtons();
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        // The super constructor asks before the fields are set; setupButtons fills the text again.
        if (shiftFragment == null) return "";
        // "#name" in the resource text is replaced by the current shift's short id; a null current
        // shift would throw here.
        String message = App.getInstance().getStringRes(R.string.close_shift_not_owner);
        return message.replace("#name", ShiftFragment.getCurrentShift(shiftFragment).getShortShiftId());
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        // Dismissing first means the next dialog or report opens after this one is gone.
        dismiss();

        // A positive flag resumes through showContinueDialog with that flag; zero or a negative
        // value goes on to money counting or the report.
        if (continueFlag > 0) {
            shiftFragment.showContinueDialog(continueFlag);

        } else {
            // If money counting is enabled, read as flag index 0 of the store's extra data, a
            // ShiftFragmentRunnable of type 1 is queued on TaskManager; otherwise the shift report
            // opens directly.
            if (storeInfo.getExtraData().isEnableCountMoneyFlag(0)) {
                TaskManager.getInstance().execute(new ShiftFragmentRunnable(shiftFragment, 1));
            } else {
                shiftFragment.showShiftReport();
            }
        }
    }
}
