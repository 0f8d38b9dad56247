/*
 * Two-button alert tied to a DialogCheckInFragment, with its header and message taken from string
 * resources through App. Cancel makes the fragment's info-user view visible and closes the alert.
 * OK closes the alert, logs the member-creation analytics event, opens member creation on the
 * fragment and then hides that same view.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;
import android.view.View;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class CheckInMemberDialog extends AlertActionDialog
{

    public CheckInMemberDialog(DialogCheckInFragment dialogcheckinfragment, Context context)
    {
        super(context);
        fragment = dialogcheckinfragment;
    }

    @Override
    public final String getHeaderText()
    {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText()
    {
        return App.getInstance().getStringRes(R.string.mess_find_member);
    }

    @Override
    public final void onCancel()
    {
        DialogCheckInFragment.getInfoUserView(fragment).setVisibility(View.VISIBLE);
        dismiss();
    }

    @Override
    public final void onOk()
    {
        dismiss();
        AnalyticsLogger.logSimpleEvent(AnalyticsLogger.createMemberEvent);
        fragment.openCreateMember();
        DialogCheckInFragment.getInfoUserView(fragment).setVisibility(View.GONE);
    }

    /**
     * The fragment whose info-user view and create-member flow the two buttons act on. It is set
     * once in the constructor.
     */
    final DialogCheckInFragment fragment;
}
