/*
 * Tracks the session employee's open shift and decides, when a screen asks, whether the user must
 * open a shift or close a stale one. checkShiftOpen and isShiftValid read currentShift, loaded
 * from ShiftDao by the session email, and show a non-cancelable ShiftOpenPromptDialog or
 * ShiftCloseDialog whose listeners report back through ShiftDialogListener. closeShift stores a
 * shift's close, then reloads currentShift and starts payment refresh and sync.
 * ShiftOpenPromptDialog writes currentShift through setCurrentShift after a shift is saved.
 */
package com.norrevik.fabi.bussiness.shift;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import app.account.UserSession;
import app.config.SessionInfo;
import app.report2.Shift;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.edc.PaymentFacade;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.ShiftDao;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.worker.CloudSyncScheduler;
import com.norrevik.fabi.util.DateUtils;

import edc.EdcSettleRecord;
import text.TextJoiner;

import java.util.Calendar;

public class ShiftManager
extends SaleSummary {

    /**
     * Open shift of the session's employee, or null when none is loaded; showShiftDialog shows
     * nothing while this is null.
     */
    private Shift currentShift;

    public static void setCurrentShift(ShiftManager shiftManager, Shift shift) {
        shiftManager.currentShift = shift;
    }

    /**
     * Returns "SHIFT null" for a null shift, otherwise the result of insertShiftClose; only an
     * "OK" result goes on to the EDC settle, shift reload and sync steps.
     */
    public final String closeShift(Shift shift) {
        if (shift == null) {
            return "SHIFT null";
        }
        // One Calendar snapshot keeps endDate, hourEnd and minuteEnd on the same instant.
        Calendar calendar = Calendar.getInstance();
        shift.setEndDate(calendar.getTimeInMillis());
        shift.setHourEnd(calendar.get(Calendar.HOUR_OF_DAY));
        shift.setMinuteEnd(calendar.get(Calendar.MINUTE));
        shift.setStatus("close");
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        UserSession userSession = App.getInstance().getLocalDataStore();
        shift.setCompanyUid(sessionInfo.getCompanyUid());
        shift.setStoreUid(sessionInfo.getStoreUid());
        shift.setBrandUid(sessionInfo.getBrandUid());
        shift.setDeviceClose(sessionInfo.getDeviceCode());
        shift.setUserClose(userSession.getEmail());
        App.getInstance();
        String result = DataLogDataSource.getInstance().insertShiftClose(shift);
        // A failed insert puts the in-memory status back to "opening", so the caller's object
        // still reads as open, and returns the failure text without starting any sync.
        if (!"OK".equals(result)) {
            shift.setStatus("opening");
            AnalyticsLogger.logRetryBillRollback("closeShift", "insertShiftClose");
            return result;
        }
        // The settle record is queued for cloud sync only in tracking sale mode 2 with a non-empty
        // pin code, serialized with the app's Gson.
        if (sessionInfo.getStoreConfig().isTrackingSaleMode2()) {
            String pinCode = sessionInfo.getPinCode();
            if (!TextUtils.isEmpty(pinCode)) {
                EdcSettleRecord edcSettleRecord = new EdcSettleRecord(sessionInfo.getDeviceId(), sessionInfo.getStoreId(), pinCode);
                CloudSyncScheduler.enqueueCloudSync("EDC_SETTLE_V2", App.getInstance().getGson().toJson(edcSettleRecord));
            }
        }
        this.refreshShift();
        PaymentFacade.requestRefresh();
        if (!SynService.startDeviceSync()) {
            SynService.startSyncService(App.getInstance());
        }
        return result;
    }

    public final Shift getShift() {
        return this.currentShift;
    }

    /**
     * Unlike getShift, this falls back to ShiftDao.getOpenShift, which is not filtered by
     * employee, and it does not store the result in currentShift.
     */
    public final Shift getShiftOrLatest() {
        Shift shift = this.currentShift;
        if (shift != null) return shift;
        return ShiftDao.getInstance(App.getInstance()).getOpenShift();
    }

    public final void checkShiftOpen(Activity activity, boolean force, ShiftDialogListener shiftDialogListener) {
        UserSession userSession = App.getInstance().getLocalDataStore();
        // Continues only for a user who may view shifts.
        if (!userSession.hasPermission("SHIFT.VIEW")) return;
        // currentShift is reloaded on every call, so the dialog decisions below use the stored
        // state rather than an earlier cached shift.
        ShiftDao shiftDao = ShiftDao.getInstance(App.getInstance());
        Shift shift = this.currentShift = shiftDao.getOpenShiftByEmployee(userSession.getEmail());
        // This parses as (force || (shift == null && hasPermission("SHIFT.REUSE"))) ?
        // !hasOpenShift() : true. So when either holds, the method continues only if no
        // shift is open.
        if (!(force || (shift == null && userSession.hasPermission("SHIFT.REUSE") ? !shiftDao.hasOpenShift() : true))) return;
        Shift current = this.currentShift;
        // With no shift, a live activity gets the open prompt; a finishing or destroyed activity
        // cannot show a dialog, so the listener's onConfirm is called directly.
        if (current == null && activity != null) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                Dialog dialog = new ShiftOpenPromptDialog(this, activity, shiftDialogListener);
                dialog.setCancelable(false);
                dialog.show();
                return;
            }
            shiftDialogListener.onConfirm();
            return;
        }
        if (current == null || activity == null) return;
        long now = System.currentTimeMillis();
        // Worked example: a shift started 40 hours ago gives elapsed 144,000,000 ms, above
        // 129,600,000, so the close dialog is shown; a shift started 30 hours ago (108,000,000 ms)
        // falls through to the day check.
        long elapsed = now - this.currentShift.getStartDate();
        StoreConfig storeConfig = PosHelper.storeConfig();
        // Shift open for more than 36 hours
        if (elapsed > 129600000L) {
            // Builds the close text, the shift label with the short id, the gio_mo_ca label with
            // the start time, and the time label with now, each on its own line.
            StringBuilder builder = TextJoiner.join(App.getInstance().getStringRes(R.string.shift_close_message), "\n");
            PosHelper.appendLabel(R.string.shift, ": ", builder);
            StringBuilder builder1 = TextJoiner.join(builder.append(this.currentShift.getShortShiftId()).toString(), "\n");
            PosHelper.appendLabel(R.string.gio_mo_ca, ": ", builder1);
            String message = TextJoiner.join(builder1.append(DateUtils.formatDateTimeText(this.currentShift.getStartDate())).toString(), "\n")
                    .append(App.getInstance().getStringRes(R.string.time)).append(": ")
                    .append(DateUtils.formatDateTimeText(now)).toString();
            // The wrapping listener runs shiftDialogListener.onConfirm and then
            // CateActivity.openShift once the dialog reports a force close.
            this.showShiftDialog((BaseActivity) activity, message, new ShiftCloseConfirmListener(this, shiftDialogListener, activity), false);
            return;
        }
        // The day check runs only when isCloseShiftAutoLogoutFlag(1) holds; otherwise a shift
        // under 36 hours is accepted with no dialog.
        if (!storeConfig.isCloseShiftAutoLogoutFlag(1)) return;
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(this.currentShift.getStartDate());
        Calendar calendar = Calendar.getInstance();
        // Comparing only the day is enough here because shifts
        // older than 36 hours already returned above.
        if (startCalendar.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) return;
        this.showShiftDialog((BaseActivity) activity, App.getInstance().getStringRes(R.string.require_close_shift_inday), new ShiftCloseConfirmListenerAlt(this, shiftDialogListener, activity), false);
    }

    /**
     * Requires a non-null currentShift, because its start date is read unguarded. Returns false
     * after asking for a close when the shift is over 36 hours old, or, with
     * isCloseShiftAutoLogoutFlag(1), when it started on another day of the year; otherwise it
     * returns true. A false result stands even if showShiftDialog declines to show the dialog.
     */
    public final boolean isShiftValid(Activity activity) {
        StoreConfig storeConfig = PosHelper.storeConfig();
        if (System.currentTimeMillis() - this.currentShift.getStartDate() > 129600000L) {
            this.showShiftDialog((BaseActivity) activity, "", new ShiftCateNavigator(this, activity), false);
            return false;
        }
        if (!storeConfig.isCloseShiftAutoLogoutFlag(1)) return true;
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(this.currentShift.getStartDate());
        Calendar calendar = Calendar.getInstance();
        if (startCalendar.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) return true;
        this.showShiftDialog((BaseActivity) activity, App.getInstance().getStringRes(R.string.require_close_shift_inday), new ShiftCateNavigatorAlt(this, activity), false);
        return false;
    }

    public final void loadCurrentShift() {
        this.currentShift = ShiftDao.getInstance(App.getInstance()).getOpenShiftByEmployee(App.getInstance().getLocalDataStore().getEmail());
    }

    public final void refreshShift() {
        this.currentShift = ShiftDao.getInstance(App.getInstance()).getOpenShiftByEmployee(App.getInstance().getLocalDataStore().getEmail());
    }

    /**
     * Nothing is shown when there is no current shift or the activity is null, finishing or
     * destroyed. A failure from show() is printed and swallowed, so callers cannot tell whether
     * the dialog appeared.
     */
    public final void showShiftDialog(BaseActivity baseActivity, String message, ShiftDialogListener shiftDialogListener, boolean cancelable) {
        if (this.currentShift == null) return;
        if (baseActivity == null) return;
        if (baseActivity.isFinishing()) return;
        if (baseActivity.isDestroyed()) return;
        Dialog dialog = new ShiftCloseDialog(this, baseActivity, message, shiftDialogListener);
        dialog.setCancelable(cancelable);
        try {
            dialog.show();
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }
}
