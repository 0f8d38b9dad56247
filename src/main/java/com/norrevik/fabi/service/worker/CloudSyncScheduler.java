package com.norrevik.fabi.service.worker;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SyncQueueDao;

/**
 * Queues feature payloads for the cloud (worker_sync_queue) and has CloudSyncWorker upload them
 * once the device is online; App also runs the worker every 15 minutes.
 */
public final class CloudSyncScheduler {

    private CloudSyncScheduler() {
    }

    /** The worker runs only with a network connection. */
    public static Constraints buildConstraints() {
        return new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
    }

    /**
     * Keeps the payload in the queue, then asks for one upload run; a run already waiting takes
     * it along.
     */
    public static void enqueueCloudSync(String featureType, String jsonPayload) {
        SyncQueueDao.getInstance().enqueue(featureType, jsonPayload);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CloudSyncWorker.class)
                .setConstraints(buildConstraints())
                .build();
        WorkManager.getInstance(App.getInstance())
                .enqueueUniqueWork("cloud_sync_once", ExistingWorkPolicy.KEEP, request);
    }
}
