/*
 * Shows one PrinterDevice2 in the printer-by-store list: a name line, a type line and a background
 * that depends on the POS device type. Taps on the device text go through DeviceClickListener with
 * action 0 to onActionClick, which hands the bound printer to the PrinterByStoreCallback. Row taps
 * use action 1 and reach the no-op onNameClick, and long presses go through LongClickDispatcher.
 */
package printer.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.LongClickDispatcher;
import com.norrevik.fabi.fragment.printer.manage.PrinterByStoreCallback;
import com.norrevik.fabi.holder.RecyclerItemHolder;

import app.adapter.PrinterByStoreAdapter;

import app.config.PosSettings;
import app.config2.PrinterDevice2;

public class PrinterDeviceHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;


    private TextView nameText;
    private PrinterDevice2 printer;
    private PrinterByStoreAdapter state;
    private PrinterDeviceListener listener;
    private TextView typeText;
    private TextView deviceText;
    private RelativeLayout layout;


    public PrinterDeviceHolder(Context context, View itemView, PrinterByStoreAdapter adapter, PrinterDeviceListener listener) {
        super(context, itemView);
        this.listener = listener;
        this.state = adapter;

        View view = getView();
        this.nameText = (TextView) view.findViewById(R.id.name_printer);
        this.typeText = (TextView) view.findViewById(R.id.type_printer);
        this.deviceText = (TextView) view.findViewById(R.id.device_name);
        this.layout = (RelativeLayout) view.findViewById(R.id.layout_printer);
        // Action 0 makes this view select the printer; the row view below uses action 1, which
        // does nothing.
        this.deviceText.setOnClickListener(new DeviceClickListener(this, 0));
        view.setOnClickListener(new DeviceClickListener(this, 1));
        view.setOnLongClickListener(new LongClickDispatcher(this, 16));
    }

    public static void onNameClick(PrinterDeviceHolder holder) {
        // Clicking the item itself does nothing here
    }

    public static void onLayoutClick(PrinterDeviceHolder holder) {
        // Long clicks do nothing here
    }

    /**
     * The listener must be a PrinterByStoreCallback or the cast throws; before bind the printer
     * passed is null.
     */
    public static void onActionClick(PrinterDeviceHolder holder) {
        PrinterDeviceListener listener = holder.listener;
        PrinterDevice2 printer = holder.printer;
        ((PrinterByStoreCallback) listener).onPrinterSelected(printer);
    }

    public final void bind(Object entry) {
        PrinterDevice2 printerDevice2 = (PrinterDevice2) entry;
        this.printer = printerDevice2;
        // KDS connections leave the name text untouched, so a recycled row keeps the name from its
        // earlier binding.
        if(!"KDS".equals(printerDevice2.getConnectionType())){
            // Two lines: the localized label with the printer name, then the device code on its
            // own line.
            String Name = context.getResources().getString(R.string.name_printer)+": "+printerDevice2.getPrinterName()+"\n"+printerDevice2.getDeviceCode();
            this.nameText.setText(Name);
        }
        if ("PRINT_HS".equals(printerDevice2.getType())) {
            if ("KDS".equals(printerDevice2.getConnectionType())) {
                StringBuilder builder = new StringBuilder();
                // The builder is first filled by PosHelper.appendLabel from the string resource
                // and the " - " separator, then the display name is appended to it.
                PosHelper.appendLabel(R.string.kds, " - ", builder);
                // Uses the field, which holds the same object that was assigned just above.
                this.typeText.setText(builder.append(printer.getDisplayName()).toString());
            } else {
                StringBuilder builder = new StringBuilder();
                PosHelper.appendLabel(R.string.printer_hs, " - ", builder);
                this.typeText.setText(builder.append(printer.getDisplayName()).toString());
            }
        } else if ("PRINT_LABLE".equals(printerDevice2.getType())) {
            StringBuilder builder = new StringBuilder();
            PosHelper.appendLabel(R.string.printer_label, " - ", builder);
            this.typeText.setText(builder.append(printer.getDisplayName()).toString());

        }
        PosSettings settings = App.getInstance().getPosConfig().getSettings();

        // Only device type 2 can show the highlighted border, and only for printers that print
        // orders and are neither label printers nor KDS connections; every other case gets the
        // plain border.
        if (settings.getDeviceType() == 2) {
            if (printerDevice2.isPrintOrder() && !printerDevice2.isLabelPrint() && !printerDevice2.isKdsConnection()) {
                this.layout.setBackgroundResource(R.drawable.border_printer_client_order);
            } else {
                this.layout.setBackgroundResource(R.drawable.border_text_color_text_36);
            }
        } else {
            this.layout.setBackgroundResource(R.drawable.border_text_color_text_36);
        }
    }

}
