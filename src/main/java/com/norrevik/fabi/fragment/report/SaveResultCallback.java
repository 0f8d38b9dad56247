/*
 * A general listener whose integer type, set at construction, decides how an error is reported.
 * Type 5 toasts the server error message, 12 toasts the exception message, 11 and 28 print the
 * stack trace, and 9 returns at once. Every other type returns without output the user can see. A
 * success reply must be a DmItemOfResponse, because the cast runs before the type switch.
 */
package com.norrevik.fabi.fragment.report;

import app.net.response.DmItemOfResponse;

import app.holder.report.CategoryGroupListener;
import app.holder.report.ItemReportListener;

import com.norrevik.fabi.fragment.dialog.ListCallback;
import com.norrevik.fabi.holder.deposit.DepositGroupListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.service.FabiParentService;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;

public final class SaveResultCallback
        implements ItemReportListener, CategoryGroupListener,
        SuccessListener, ErrorListener,
        ListCallback, DepositGroupListener {

    /**
     * This value is fixed for the object's lifetime, and the same code chooses branches in both
     * onError and onResponse.
     */
    public final int callbackType;

    public SaveResultCallback(int type) {
        this.callbackType = type;
    }

    @Override
    public void onListLoaded(ArrayList list) {
    }

    @Override
    public void onError(ApiException err) {
        switch (this.callbackType) {
            case 5:
                // Type 5 shows getErrorMessage, while type 12 shows getMessage. These are two
                // different ApiException accessors, so keep each type's accessor when editing.
                ToastUtil.showToastText(err.getErrorMessage());
                return;
            case 9: {
                return;
            }
            case 11:
                // Type 11 writes the trace to the error stream and shows nothing to the user.
                err.printStackTrace();
                return;
            case 12:
                ToastUtil.showToastText(err.getMessage());
                return;
            case 14: {
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                err.getMessage();
                return;
            }
            case 15: {
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                err.getMessage();
                return;
            }
            case 16: {
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                err.getMessage();
                return;
            }
            case 17: {
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                err.getMessage();
                return;
            }
            case 18: {
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                err.getMessage();
                return;
            }
            case 19: {
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                err.getMessage();
                return;
            }
            case 20: {
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                err.getMessage();
                return;
            }
            case 21: {
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                err.getMessage();
                return;
            }
            case 22: {
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                err.getMessage();
                return;
            }
            case 23: {
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                err.getMessage();
                return;
            }
            case 24: {
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                err.getMessage();
                return;
            }
            case 25: {
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                err.getMessage();
                return;
            }
            case 26: {
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                err.getMessage();
                return;
            }
            case 27: {
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                err.getMessage();
                return;
            }
            // Of the codes from 14 upward, only type 28 also prints the stack trace.
            case 28: {
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                err.printStackTrace();
                err.getMessage();
                return;
            }
            // Default covers codes 4 and below, 6 to 8, 10, 13, and anything above 28.
            default: {
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                err.getMessage();
                return;
            }
        }
    }

    @Override
    public void onResponse(Object response) {
        // The cast runs before the switch, so a response of any other type throws
        // ClassCastException whatever the callback type, including type 3.
        DmItemOfResponse result = (DmItemOfResponse) response;
        switch (this.callbackType) {
            case 3:
                break;
            default: {
                break;
            }
        }
    }
}
