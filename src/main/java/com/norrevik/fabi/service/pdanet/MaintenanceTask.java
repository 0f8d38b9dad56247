/*
 * Runnable that does one background job, picked by the action code fixed at construction. Codes 0
 * to 7 each make one call: a table broadcast event, a socket or delivery alert, a permission
 * toast, a scale dialog dismissal, Controler.ResetPos, or the process observer setup. Code 8 does
 * nothing and code 9 reads the periodic cloud sync work entries. Any other code drains the pending
 * cloud sync queue, deleting each record once it uploads or once its retries run out.
 */
package com.norrevik.fabi.service.pdanet;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.delihub.DeliveryAlertManager;
import com.norrevik.fabi.bussiness.o2o.O2oAlertBusiness;
import com.norrevik.fabi.database.SyncQueueDao;
import com.norrevik.fabi.model.eventbus.ActionDataLocationEvent;
import com.norrevik.fabi.model.sync.DmCloudSyncRecord;
import com.norrevik.fabi.service.worker.CloudSyncUploader;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ToastUtil;
import com.mf.mpos.pub.Controler;
import com.snowplowanalytics.core.session.ProcessObserver;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import org.greenrobot.eventbus.EventBus;

public final class MaintenanceTask implements Runnable {
    public final int action;

    public MaintenanceTask(int action) {
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: {
                // PdanetController posts this with code 0 one second after its last
                // scheduleBroadcast call, so a burst of calls gives one event.
                ActionDataLocationEvent event =new ActionDataLocationEvent("PDA_BROAD_TABLE");
                EventBus.getDefault().post(event);
                return;
            }
            case 1: {
                String socketTag = SocketEventHandler2.OUT_OF_STOCK;
                O2oAlertBusiness.getInstance().triggerAlert("socket");
                return;
            }
            case 2: {
                String deliveryTag = SocketEventHandler2.OUT_OF_STOCK;
                DeliveryAlertManager.getInstance().checkAndAlert();
                return;
            }
            case 3: {
                String permissionTag = SocketEventHandler2.OUT_OF_STOCK;
                ToastUtil.showToastResId(R.string.mess_permission);
                return;
            }
            // Codes 4 and 5 post the same dismiss event.
            case 4: AppEvents.postDialog("DIALOG_SINGLE_SCALE_DISMISS");
              return;
            case 5: AppEvents.postDialog("DIALOG_SINGLE_SCALE_DISMISS");
                return;
            case 6: {
                Controler.ResetPos();
                return;
            }
              case 7: {
                  ProcessObserver.Companion.initialize(App.getInstance());
                return;
            }
            case 8: {
                return;
            }
            // Reads the queued cloud sync jobs. Any exception here is swallowed, so a failed read
            // ends the task without effect.
            case 9: try {
                // The Future's get() blocks the running thread until WorkManager returns the
                // entries for that unique work name.
                List<WorkInfo> queuedJobs = WorkManager.getInstance(App.getInstance()).getWorkInfosForUniqueWork("cloud_sync_periodic").get();
                if (queuedJobs != null && !queuedJobs.isEmpty()) {
                    for (WorkInfo job : queuedJobs) {
                        Objects.toString(job.getState());
                        Objects.toString(job.getId());
                    }
                }
            } catch (Exception e) {
                // ignore
            }
                return;
            default: {
                try {
                    // A failure to open the queue or read the pending list ends the drain at once,
                    // and every record stays for the next run.
                    SyncQueueDao queueDao = SyncQueueDao.getInstance();
                    ArrayList<DmCloudSyncRecord> pendingRecords = queueDao.getPending();
                    int recordsToSync = pendingRecords.size();
                    for (DmCloudSyncRecord record : pendingRecords) {
                        try {
                            // Records are uploaded one at a time in the order getPending returns
                            // them. An IOException leaves the record and its count untouched for a
                            // later run, while any other exception counts as a failed attempt
                            // under the same limit.
                            CloudSyncUploader.UploadResult result = CloudSyncUploader.upload(record);
                            if (result == CloudSyncUploader.UploadResult.SUCCESS) {
                                queueDao.deleteById(record.getId());
                            } else {
                                // The database count is raised, but the local record still holds
                                // the old value, hence the +1. For example, a record read with
                                // retry count 4 gives 5 here and is deleted, while one read with 3
                                // gives 4 and stays.
                                queueDao.incrementRetryCount(record.getId());
                                int nextRetryCount = record.getRetryCount() + 1;
                                // give up on a record after five failed attempts
                                if (nextRetryCount >= 5) {
                                    queueDao.deleteById(record.getId());
                                }
                            }
                        } catch (IOException e) {
                        } catch (Exception e) {
                            queueDao.incrementRetryCount(record.getId());
                            int nextRetryCount = record.getRetryCount() + 1;
                            if (nextRetryCount >= 5) {
                                queueDao.deleteById(record.getId());
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

}
