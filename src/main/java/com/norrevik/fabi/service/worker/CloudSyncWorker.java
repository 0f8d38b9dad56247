package com.norrevik.fabi.service.worker;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norrevik.fabi.service.pdanet.MaintenanceTask;

/**
 * Uploads the pending cloud sync records (MaintenanceTask's upload job) on WorkManager's thread.
 */
public class CloudSyncWorker extends Worker {

    public CloudSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        new MaintenanceTask(10).run();
        return Result.success();
    }
}
