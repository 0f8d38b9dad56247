/*
 * One object serves as several callbacks for CreatePrinterPosMiniFragment: USB device choice,
 * connection-type choice, API errors and popup-menu item clicks each forward to a static method of
 * that fragment. Only the menu handler reads the action code, so the same class serves both the
 * print-type popup and the placement popup.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.hardware.usb.UsbDevice;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;

import app.config2.ConnectionInfo;
import printer.holder.CreatePosMiniListener;
import printer.holder.UsbDeviceListener;
import text.TextJoiner;

public final class PrinterMiniCallback implements CreatePosMiniListener, UsbDeviceListener, PopupMenu.OnMenuItemClickListener, ErrorListener {
    public final int action;
    public final CreatePrinterPosMiniFragment fragment;

    public PrinterMiniCallback(CreatePrinterPosMiniFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onDeviceSelected(UsbDevice device) {
        CreatePrinterPosMiniFragment.selectUsbDevice(fragment, device);
    }

    @Override
    public void onConnectTypeSelected(ConnectionInfo info) {
        CreatePrinterPosMiniFragment.onPrinterTypeSelected(fragment, info);
    }

    @Override
    public void onError(ApiException exception) {
        fragment.dismissProgress();
        PosHelper.toastWithError(exception, TextJoiner.concat(App.getInstance().getStringRes(R.string.error_network), ": "));
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Code 2 belongs to the print-type menu; every other code is treated as the placement
        // menu.
        switch (action) {
            case 2:
                CreatePrinterPosMiniFragment.onPrintTypeSelected(fragment, item);
                break;
            default:
                CreatePrinterPosMiniFragment.onPlacementSelected(fragment, item);
                break;
        }
        // Returning false reports the click to PopupMenu as not consumed.
        return false;
    }
}
