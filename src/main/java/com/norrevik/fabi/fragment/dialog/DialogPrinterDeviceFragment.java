/*
 * Shows a list of printer devices and passes a chosen one to the export barcode screen for
 * printing. newInstance sets the device list and the FragmentHost. onCreateView binds the views,
 * and onViewCreated sets the header and attaches a PrinterLabelAdapter over the devices.
 * onPrinterSelected casts the host's target to ExportBarcodeFragment, calls printItems with the
 * chosen device and dismisses.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.debt.SupportClickListener;
import com.norrevik.fabi.fragment.exportbarcode.ExportBarcodeFragment;
import com.norrevik.fabi.util.KeyboardUtils;

import callback.FragmentHost;
import app.adapter.PrinterLabelAdapter;
import app.config2.PrinterDevice2;

import java.util.ArrayList;

public class DialogPrinterDeviceFragment extends BaseDialogFragment {
    protected static final String TAG = DialogPrinterDeviceFragment.class.getName();

    private ArrayList<PrinterDevice2> devices = new ArrayList<>();
    private FragmentHost listener;
    private RecyclerView listChangeLog;
    private TextView errorMessage, tvHeader;
    private ImageView ivBack;
    private View view;
    private PrinterLabelAdapter adapter;

    public static DialogPrinterDeviceFragment newInstance(ArrayList<PrinterDevice2> printerDevices, FragmentHost fragmentHost) {
        DialogPrinterDeviceFragment fragment = new DialogPrinterDeviceFragment();
        // The caller's list reference is stored and handed to the adapter; the empty initial list
        // applies only to instances not built here.
        fragment.devices = printerDevices;
        fragment.listener = fragmentHost;
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dialog_printer_device, null);
        tvHeader = (TextView) view.findViewById(R.id.header_text);
        ivBack = (ImageView) view.findViewById(R.id.btn_icon1);
        // messageView and contentView are fields of BaseDialogFragment; the message view starts
        // hidden.
        messageView = (TextView) view.findViewById(R.id.setting_more);
        messageView.setVisibility(View.GONE);
        contentView = view.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        listChangeLog = (RecyclerView) view.findViewById(R.id.list_sale_change_log);
        listChangeLog.setLayoutManager(new LinearLayoutManager(activity));
        errorMessage = (TextView) view.findViewById(R.id.error);
        return view;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The keyboard is hidden using the inflated root kept in the view field, not the dialog's
        // own view.
        KeyboardUtils.hideKeyboard(activity, this.view);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        PosHelper.setText(tvHeader, R.string.select_printer);
        ivBack.setOnClickListener(new DialogClickListener(this, 5));
        messageView.setOnClickListener(new SupportClickListener(0));

        adapter = new PrinterLabelAdapter(activity, devices, new MultiTargetDialogListener(this, 6));
        listChangeLog.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        // A translucent dark background replaces the default window background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static void onPrinterSelected(DialogPrinterDeviceFragment dialog, PrinterDevice2 item) {
        // The host's target must be an ExportBarcodeFragment; any other target makes this cast
        // throw ClassCastException.
        ExportBarcodeFragment printer = (ExportBarcodeFragment) ((FragmentHost) dialog.listener).target;
        printer.printItems(item);
        // The dialog closes only after printItems has returned.
        dialog.dismiss();
    }
}
