/*
 * Open-shift dialog shown by ShiftManager.checkShiftOpen when the employee has no shift. A
 * successful save re-reads the employee's open shift into the manager, posts an
 * "Action_SHIFT_BROAD_CAST" ServerResponseEvent on the default EventBus and starts device sync,
 * then calls the listener's onCancel and dismisses. A failed save calls onConfirm instead.
 */
package com.norrevik.fabi.bussiness.shift;

import android.content.Context;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.ShiftDao;
import com.norrevik.fabi.dialog.ShiftOpenDialog;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.service.SynService;
import org.greenrobot.eventbus.EventBus;

public class ShiftOpenPromptDialog
extends ShiftOpenDialog {
    final ShiftManager manager;
    final ShiftDialogListener listener;

    public ShiftOpenPromptDialog(ShiftManager shiftManager, Context context, ShiftDialogListener shiftDialogListener) {
        super(context);
        this.manager = shiftManager;
        this.listener = shiftDialogListener;
    }

    @Override
    public final void onSaveFailed() {
        this.listener.onConfirm();
        this.dismiss();
    }

    @Override
    public final void onShiftSaved() {
        ShiftDao shiftDao = ShiftDao.getInstance(App.getInstance());
        // Stored through the static setter so that getShift returns the new shift before the event
        // and the listener run.
        ShiftManager.setCurrentShift(this.manager, shiftDao.getOpenShiftByEmployee(App.getInstance().getLocalDataStore().getEmail()));
        ServerResponseEvent event = new ServerResponseEvent("Action_SHIFT_BROAD_CAST");
        EventBus.getDefault().post(event);
        SynService.startDeviceSync();
        this.listener.onCancel();
        this.dismiss();
    }
}
