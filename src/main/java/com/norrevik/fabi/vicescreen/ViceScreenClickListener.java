/*
 * Routes clicks from DualScreenActivity's buttons by the kind given at construction. The kinds
 * cover saving the text size, checking the POS connection, going back, picking a video, playing,
 * hiding the image, and stopping. Every other kind, including 6, falls to stop.
 */
package com.norrevik.fabi.vicescreen;

import android.content.Intent;
import android.view.View;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.util.ShowDialogTask;
import com.norrevik.fabi.util.ToastUtil;

public final class ViceScreenClickListener implements View.OnClickListener {
    public final int kind;
    public final DualScreenActivity activity;


    public ViceScreenClickListener(DualScreenActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }


    @Override
    public void onClick(View button) {
        switch (this.kind) {
            case 0:
                DualScreenActivity.saveTextSize(activity);
                break;
            case 1:

                // The "connecting" dialog is shown first. The connection check then runs on a
                // TaskManager worker through ViceScreenTask kind 1, which posts its result back to
                // the UI thread.
                activity.runOnUiThread(new ShowDialogTask(activity, activity.getString(R.string.device_connect), false));
                TaskManager.getInstance().execute(new ViceScreenTask(activity, 1));
                break;
            case 2:
                activity.onBackPressed();
                break;
            case 3:
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("video/*");
                    // The literal 4 must match DualScreenActivity.videoPickRequest, or
                    // onActivityResult ignores the picked video.
                    activity.startActivityIfNeeded(intent, 4);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToastText("Error:" + App.getInstance().getStringRes(R.string.mess_gallary));
                }
                break;
            case 4:
                DualScreenActivity.playVideo(activity);
                break;
            case 5:
                DualScreenActivity.hideImage(activity);
                break;
            default:
                DualScreenActivity.stopVideo(activity);
        }
    }


}
