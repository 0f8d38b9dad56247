/*
 * Handles clicks on the payment overlay that FabiParentService shows. The kind chooses between a
 * button that only dismisses the overlay and one that also starts an activity from the service
 * context.
 */
package com.norrevik.fabi.service;

import android.content.Intent;
import android.view.View;

import com.norrevik.fabi.activities.CateActivity;

public final class ServiceClickListener implements View.OnClickListener {
    public final int kind;
    public final FabiParentService service;

    public ServiceClickListener(FabiParentService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void onClick(View view) {
        // Both kinds dismiss the dialog first. Kind 0 stops there, and any other kind then opens
        // CateActivity with TYPE_DIALOG_MOMO.
        switch (this.kind) {
            case 0: {
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                this.service.hidePaymentOverlay();
                return;
            }
            default: {
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                this.service.hidePaymentOverlay();
                Intent intent = new Intent(this.service, CateActivity.class);
                intent.putExtra("TYPE", CateActivity.TYPE_DIALOG_MOMO);
                // The intent is started from a Service, not an Activity, and Android rejects
                // startActivity from a non-activity context unless FLAG_ACTIVITY_NEW_TASK is set.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.service.startActivity(intent);
                return;
            }
        }
    }
}
