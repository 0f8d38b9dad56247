/*
 * Shows one PrinterDevice2 as a "printer: name" row in a printer picker dialog. A tap sends the
 * bound printer to DialogPrinterDeviceFragment.onPrinterSelected, taking the fragment from the
 * listener's own listener field.
 */
package printer.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.dialog.DialogPrinterDeviceFragment;
import com.norrevik.fabi.fragment.dialog.MultiTargetDialogListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;

import app.adapter.PrinterLabelAdapter;

import app.config2.PrinterDevice2;

import app.source.ClickDispatcher;

public class PrinterSelectHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;
    private TextView nameText;
    private PrinterDevice2 printer;
    private PrinterLabelAdapter state;
    private PrinterDialogListener listener;

    public PrinterSelectHolder(Context context, View itemView, PrinterLabelAdapter adapter, PrinterDialogListener listener) {
        super(context, itemView);
        this.listener = listener;
        this.state = adapter;

        View view = getView();
        this.nameText = (TextView) view.findViewById(R.id.name_printer);

        // The whole row is the tap target.
        view.setOnClickListener(new ClickDispatcher(this, 27));
    }

    public static void onItemClick(PrinterSelectHolder holder) {
        PrinterDialogListener listener = holder.listener;
        PrinterDevice2 printer = holder.printer;
        // The listener must be a MultiTargetDialogListener whose listener is a
        // DialogPrinterDeviceFragment, otherwise a cast throws; a tap before bind passes null.
        DialogPrinterDeviceFragment.onPrinterSelected((DialogPrinterDeviceFragment) ((MultiTargetDialogListener) listener).listener, printer);
    }


    public final void bind(Object entry) {
        PrinterDevice2 printerDevice2 = (PrinterDevice2) entry;
        this.printer = printerDevice2;
        // For a printer named "Kitchen" this is the localized "printer" label followed by ":
        // Kitchen".
        String Name = context.getResources().getString(R.string.printer)+": "+printerDevice2.getPrinterName();
        this.nameText.setText(Name);
    }

}
