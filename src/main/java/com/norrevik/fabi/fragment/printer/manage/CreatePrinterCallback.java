/*
 * One callback object serves six listener roles for the printer form. A USB device choice, a KDS
 * picker choice, a loaded session list and a position menu click are each forwarded to a static
 * CreatePrinterFragment method together with the held fragment. onError dismisses the fragment's
 * progress and shows a network-error toast built from the exception.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.hardware.usb.UsbDevice;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.SearchPickerCallback;
import com.norrevik.fabi.dialog.SearchPickerDialog;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import printer.holder.CreatePrinterListener;
import printer.holder.UsbDeviceListener;
import app.net.response.SessionInfoListResponse;
import text.TextJoiner;

public final class CreatePrinterCallback implements SuccessListener, ErrorListener, UsbDeviceListener, SearchPickerCallback, CreatePrinterListener, PopupMenu.OnMenuItemClickListener {
    /** Controls which branch onError() executes. */
    public final int action;
    public final CreatePrinterFragment fragment;

    public CreatePrinterCallback(CreatePrinterFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onDeviceSelected(UsbDevice usbDevice) {
        CreatePrinterFragment.onUsbDeviceSelected(fragment, usbDevice);
    }

    @Override
    public void onItemPicked(SearchPickerDialog.SearchPickerItem searchPickerItem) {
        CreatePrinterFragment.onKdsDevicePicked(fragment, searchPickerItem);
    }

    @Override
    public void onError(ApiException apiException) {
        String stringResource;

        // Case 1 and the default take the same two steps, so onError ends the same way for any
        // action value. Each dismisses progress first and then loads the error_network string.
        switch (action) {
            case 1:
                fragment.dismissProgress();
                stringResource = App.getInstance().getStringRes(R.string.error_network);
                break;
            default:
                fragment.dismissProgress();
                stringResource = App.getInstance().getStringRes(R.string.error_network);
        }

        // The network error text and ": " go through TextJoiner.join, and the result is passed to
        // PosHelper.toastWithError with the exception.
        PosHelper.toastWithError(apiException, TextJoiner.join(stringResource, ": "));
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        CreatePrinterFragment.onPositionSelected(fragment, menuItem);

        // The fragment handles the selected item first. The method then returns false, which tells
        // PopupMenu the click was not consumed.
        return false;
    }

    @Override
    public void onResponse(Object responseObject) {
        // The response is cast to SessionInfoListResponse without a check, so any other type throws
        // ClassCastException.
        CreatePrinterFragment.onKdsDevicesLoaded(fragment, (SessionInfoListResponse) responseObject);
    }
}
