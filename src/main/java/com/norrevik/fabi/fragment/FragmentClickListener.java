package com.norrevik.fabi.fragment;

import android.view.View;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.util.AppUpdateChecker;
import com.norrevik.fabi.database.RevisionDao;
import com.norrevik.fabi.fragment.dialog.DialogVersionFragment;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ToastUtil;

/**
 * The buttons of InfoFragment: 0 back, 1 reload all data, 2 resend pending logs, 3 check for an
 * update, 4 sync now, 5 version list, 6 refresh the PDA connection info, 7 error report.
 */
public final class FragmentClickListener implements View.OnClickListener {
    public final InfoFragment fragment;
    public final int action;

    public FragmentClickListener(InfoFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                fragment.activity.onBackPressFinishHidenKey(view);
                break;
            case 1:
                // The time is stored before the refresh, so the button is dimmed by the same click.
                RevisionDao.getInstance(null).resetLocalRevisions();
                AppEvents.startSyncService();
                fragment.preferences.putLong("TIME_RELOAD_ALL", System.currentTimeMillis());
                ToastUtil.showToastResId(R.string.loading);
                fragment.refreshReloadAllButton();
                AnalyticsLogger.logEvent("POS_RELOAD_ALL_DATA");
                break;
            case 2:
                SynService.startPendingSync();
                break;
            case 3:
                AppUpdateChecker.dismissDialog();
                AppUpdateChecker.checkAndShow(fragment.activity, fragment.activityResultLauncher);
                break;
            case 4:
                ToastUtil.showToastResId(R.string.syncing);
                fragment.preferences.putLong("TIME_DELAY_SYN", 0L);
                SynService.startSyncService(fragment.activity);
                AnalyticsLogger.logEvent("POS_SYN_DATA");
                break;
            case 5:
                new DialogVersionFragment().show(fragment.activity.getSupportFragmentManager(), fragment.tag);
                break;
            case 6:
                fragment.updatePdaConnectionInfo();
                break;
            default:
                InfoFragment.sendErrorReport(fragment);
                break;
        }
    }
}
