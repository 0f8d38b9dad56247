/*
 * Handles the actions on one printer row of the manage screen. View and delete are gated by a
 * permission check, and delete opens a DeletePrinterDialog. A test print takes one of three
 * routes: a KDS check dialog, a PRINT_TEST command sent through the local server, or a direct
 * SynService print.
 */
package com.norrevik.fabi.fragment.printer.manage;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.KdsCheckDialog;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.api.LocalServerClient;

import java.util.ArrayList;

import app.config.PosSettings;
import app.config2.PrinterDevice2;
import printer.holder.PrinterManageListener;

public class PrinterManageActionListener implements PrinterManageListener {
    final PrinterManageFragment fragment;

    public PrinterManageActionListener(PrinterManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onViewPrinter(PrinterDevice2 printer) {
        // Runs only when PosHelper.hasPermission accepts "POS_PRINTER.VIEW"; otherwise PosHelper.toast shows
        // R.string.mess_permission.
        if (PosHelper.hasPermission("POS_PRINTER.VIEW")) {
            CateActivity.openCreatePrinter(fragment.getActivity(), printer);
            // The fragment is marked as having a create screen pending only after the screen has
            // been opened.
            PrinterManageFragment.markCreatePending(fragment);
            return;
        }
        PosHelper.toast(R.string.mess_permission);
    }

    @Override
    public final void onDeletePrinter(PrinterDevice2 printer) {
        // The delete permission is checked on its own, so a user may hold view without delete or
        // delete without view.
        if (PosHelper.hasPermission("POS_PRINTER.DELETE")) {
            PrinterManageFragment fragment = this.fragment;
            new DeletePrinterDialog(fragment, fragment.getActivity(), printer).show();
            return;
        }
        PosHelper.toast(R.string.mess_permission);
    }

    @Override
    public final void onPrintTest(PrinterDevice2 printer) {
        PosSettings settings = PosHelper.settings();
        // A KDS printer opens the check dialog whenever device type two is off, whatever its other
        // flags are.
        if (printer.isKdsConnection() && !settings.isDeviceTypeTwo()) {
            new KdsCheckDialog(this.fragment.getActivity(), printer).show();
            return;
        }
        // The local-server route needs all four conditions: device type two, an order printer, not
        // a label printer and Wi-Fi. For example, a label printer on Wi-Fi falls through to the
        // direct print.
        if (settings.isDeviceTypeTwo() && printer.isPrintOrder() && !printer.isLabelPrint() && printer.isWifi()) {
            PrinterManageFragment fragment = this.fragment;
            // Send the test print through the local server
            LocalServerClient localServerApi = App.getInstance().getLocalServerApi();
            SocketMessage localServerSocketMessage = PosHelper.commandMessage("PRINT_TEST");
            ArrayList<PrinterDevice2> printerList = new ArrayList<>();
            printerList.add(printer);
            localServerSocketMessage.setPrinterList(printerList);
            // Progress is shown before sending. PrintTestCallback dismisses it on both the reply
            // and the error path.
            fragment.showProgress(fragment.getActivity());
            localServerApi.send(localServerSocketMessage, new PrintTestCallback(fragment));
            return;
        }
        // Every remaining case prints directly through SynService.startPrinterTest.
        this.fragment.getActivity();
        SynService.startPrinterTest(printer);
    }
}
