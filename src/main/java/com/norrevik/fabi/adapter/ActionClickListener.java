/*
 * One click listener class that serves several screens. The int kind picks which static handler
 * runs, and target and payload are cast to the types that handler expects. Callers such as the
 * service log adapters build one instance per bound view. Each instance sets its kind, target and
 * payload once in the constructor and never changes them.
 */
package com.norrevik.fabi.adapter;

import android.view.View;

import app.report2.ShiftReport;
import com.norrevik.fabi.bussiness.util.AppUpdateChecker;
import com.norrevik.fabi.fragment.adcampaigns.DialogAdCampaignsFragment;
import com.norrevik.fabi.fragment.report.ReportOverViewFragment;
import com.norrevik.fabi.holder.combo.DayHolder;
import com.norrevik.fabi.model.adcampaigns.CampaignContent;
import com.norrevik.fabi.model.item.ClockSyncRecord;
import com.norrevik.fabi.model.item.ItemOptions;
import com.norrevik.fabi.model.other.DayPower;
import com.norrevik.fabi.model.other.HourPower;
import com.norrevik.fabi.model.paymentmethold.PaymentRecord;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Kinds 0 to 6 each map to one handler. Any other value falls through to the default branch.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public ActionClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object payload = this.payload;
        Object target = this.target;
        // The casts in each case throw ClassCastException if target or payload do not match the
        // types for that kind. The creator must pair them correctly.
        switch (kind) {
            case 0:
                ItemServiceLogAdapter.onItemClicked((ItemServiceLogAdapter) target, (ClockSyncRecord) payload);
                break;
            case 1:
                ItemServiceLogGroupAdapter.onGroupClicked((ItemServiceLogGroupAdapter) target, (ItemOptions) payload);
                break;
            case 2:
                QrReconLogAdapter.dispatchItemClick((QrReconLogAdapter) target, (PaymentRecord) payload);
                break;
            case 3:
                ((AppUpdateChecker) target).forceExit((androidx.appcompat.app.AlertDialog) payload);
                break;
            case 4:
                DialogAdCampaignsFragment.onCampaignClicked((DialogAdCampaignsFragment) target, (CampaignContent) payload);
                break;
            case 5:
                ReportOverViewFragment.printReport((ReportOverViewFragment) target, (ShiftReport) payload);
                break;
            case 6:
                DayHolder.toggleDay((DayHolder) target, (DayPower) payload);
                break;
            // Any kind other than 0 to 6 goes here. It uses the DayHolder in app.viewholder, not
            // the one in holder.combo used by kind 6, and expects an HourPower payload.
            default:
                app.viewholder.DayHolder.toggleDay((app.viewholder.DayHolder) target, (HourPower) payload);
        }
    }
}
